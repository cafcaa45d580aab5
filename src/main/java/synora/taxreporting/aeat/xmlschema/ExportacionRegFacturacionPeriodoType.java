/*
 * Holds the summary of an invoice-record export period and writes its nine values, in fixed order,
 * as XML child elements with no wrapper. Timestamps and record identifiers come from their own
 * serialize methods, counts are written directly, amounts go through Utils.imp12_2, and the flag
 * goes through Utils.print_Sn.
 */
package synora.taxreporting.aeat.xmlschema;

public class ExportacionRegFacturacionPeriodoType {
    public XsdDateTime FechaHoraHusoInicioPeriodoExport;
    public XsdDateTime FechaHoraHusoFinPeriodoExport;
    public IDFacturaEventoType RegistroFacturacionInicialPeriodo;
    public IDFacturaEventoType RegistroFacturacionFinalPeriodo;
    public int NumeroDeRegistrosFacturacionAltaExportados;
    /**
     * The sums are doubles, so totals built by adding many amounts carry binary floating-point
     * rounding before they are formatted.
     */
    public double SumaCuotaTotalAlta;
    public double SumaImporteTotalAlta;
    public int NumeroDeRegistrosFacturacionAnulacionExportados;
    public boolean RegistrosFacturacionExportadosDejanDeConservarse;

    public String serialize() {
        String xml = "";
        // Every object field must be set, because a null one throws NullPointerException here or
        // on the next few lines.
        xml += "<FechaHoraHusoInicioPeriodoExport>" + FechaHoraHusoInicioPeriodoExport.serialize() + "</FechaHoraHusoInicioPeriodoExport>\n";
        xml += "<FechaHoraHusoFinPeriodoExport>" + FechaHoraHusoFinPeriodoExport.serialize() + "</FechaHoraHusoFinPeriodoExport>\n";
        xml += "<RegistroFacturacionInicialPeriodo>" + RegistroFacturacionInicialPeriodo.serialize() + "</RegistroFacturacionInicialPeriodo>\n";
        xml += "<RegistroFacturacionFinalPeriodo>" + RegistroFacturacionFinalPeriodo.serialize() + "</RegistroFacturacionFinalPeriodo>\n";
        // Counts are concatenated as plain decimal text, so 7 becomes "7" and an unset count
        // appears as "0".
        xml += "<NumeroDeRegistrosFacturacionAltaExportados>" + NumeroDeRegistrosFacturacionAltaExportados + "</NumeroDeRegistrosFacturacionAltaExportados>\n";
        xml += "<SumaCuotaTotalAlta>" + Utils.imp12_2(SumaCuotaTotalAlta) + "</SumaCuotaTotalAlta>\n";
        xml += "<SumaImporteTotalAlta>" + Utils.imp12_2(SumaImporteTotalAlta) + "</SumaImporteTotalAlta>\n";
        xml += "<NumeroDeRegistrosFacturacionAnulacionExportados>" + NumeroDeRegistrosFacturacionAnulacionExportados + "</NumeroDeRegistrosFacturacionAnulacionExportados>\n";
        xml += "<RegistrosFacturacionExportadosDejanDeConservarse>" + Utils.print_Sn(RegistrosFacturacionExportadosDejanDeConservarse) + "</RegistrosFacturacionExportadosDejanDeConservarse>\n";
        return xml;
    }
}
