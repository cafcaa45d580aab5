/*
 * Holds the summary of an event-record export period and writes its six values as consecutive XML
 * child elements with no wrapper. Nested timestamps and event identifiers are rendered by their
 * own serialize methods.
 */
package synora.taxreporting.aeat.xmlschema;

public class ExportacionRegEventoPeriodoType {
    public XsdDateTime FechaHoraHusoInicioPeriodoExport;
    public XsdDateTime FechaHoraHusoFinPeriodoExport;
    public IDEventoType RegistroEventoInicialPeriodo;
    public IDEventoType RegistroEventoFinalPeriodo;
    public int NumeroDeRegEventoExportados;
    public boolean RegEventoExportadosDejanDeConservarse;

    public String serialize() {
        String xml = "";
        // All four object fields are dereferenced, so any null one throws NullPointerException
        // partway through building the string.
        xml += "<FechaHoraHusoInicioPeriodoExport>" + FechaHoraHusoInicioPeriodoExport.serialize() + "</FechaHoraHusoInicioPeriodoExport>\n";
        xml += "<FechaHoraHusoFinPeriodoExport>" + FechaHoraHusoFinPeriodoExport.serialize() + "</FechaHoraHusoFinPeriodoExport>\n";
        xml += "<RegistroEventoInicialPeriodo>" + RegistroEventoInicialPeriodo.serialize() + "</RegistroEventoInicialPeriodo>\n";
        xml += "<RegistroEventoFinalPeriodo>" + RegistroEventoFinalPeriodo.serialize() + "</RegistroEventoFinalPeriodo>\n";
        // The int is concatenated as plain decimal digits with no padding, so 42 becomes "42" and
        // the default 0 becomes "0".
        xml += "<NumeroDeRegEventoExportados>" + NumeroDeRegEventoExportados + "</NumeroDeRegEventoExportados>\n";
        xml += "<RegEventoExportadosDejanDeConservarse>" + Utils.print_Sn(RegEventoExportadosDejanDeConservarse) + "</RegEventoExportadosDejanDeConservarse>\n";
        return xml;
    }
}
