/*
 * Holds three values and writes them as consecutive XML child elements with no enclosing element,
 * so the caller supplies the wrapper; EncadenamientoEventoType puts this output inside
 * EventoAnterior.
 */
package synora.taxreporting.aeat.xmlschema;

public class EncadenamientoEventoAnteriorType {
    public TipoEventoType TipoEvento;
    public XsdDateTime FechaHoraHusoGenEvento;
    public String HuellaEvento;

    public String serialize() {
        String xml = "";
        xml += "<TipoEvento>" + TipoEvento.serialize() + "</TipoEvento>\n";
        // TipoEvento and FechaHoraHusoGenEvento are dereferenced directly, so either being null
        // throws NullPointerException.
        xml += "<FechaHoraHusoGenEvento>" + FechaHoraHusoGenEvento.serialize() + "</FechaHoraHusoGenEvento>\n";
        xml += "<HuellaEvento>" + Utils.e(HuellaEvento) + "</HuellaEvento>\n";
        return xml;
    }
}
