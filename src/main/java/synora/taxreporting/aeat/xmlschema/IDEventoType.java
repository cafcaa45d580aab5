/*
 * Holds the three values identifying an event and writes them as consecutive XML child elements
 * with no wrapper; ExportacionRegEventoPeriodoType wraps this output for the first and last events
 * of a period.
 */
package synora.taxreporting.aeat.xmlschema;

public class IDEventoType {
    public TipoEventoType TipoEvento;
    public XsdDateTime FechaHoraHusoEvento;
    public String HuellaEvento;

    public String serialize() {
        String xml = "";
        xml += "<TipoEvento>" + TipoEvento.serialize() + "</TipoEvento>\n";
        xml += "<FechaHoraHusoEvento>" + FechaHoraHusoEvento.serialize() + "</FechaHoraHusoEvento>\n";
        xml += "<HuellaEvento>" + Utils.e(HuellaEvento) + "</HuellaEvento>\n";
        return xml;
    }
}
