/*
 * Writes three values as XML child elements with no wrapper and no parse counterpart, passing them
 * through the same Utils calls its sibling types use.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;

public class IDFacturaExpedidaBajaType {
    public String IDEmisorFacturaAnulada;
    public String NumSerieFacturaAnulada;
    public Date FechaExpedicionFacturaAnulada;

    public String serialize() {
        String xml = "";
        // Unlike the sibling types, no newline follows each element, so all three elements end up
        // on one line.
        xml += "<IDEmisorFacturaAnulada>" + Utils.nif(IDEmisorFacturaAnulada) + "</IDEmisorFacturaAnulada>";
        xml += "<NumSerieFacturaAnulada>" + Utils.text(NumSerieFacturaAnulada, 60) + "</NumSerieFacturaAnulada>";
        xml += "<FechaExpedicionFacturaAnulada>" + Utils.print_Fecha(FechaExpedicionFacturaAnulada) + "</FechaExpedicionFacturaAnulada>";
        return xml;
    }
}
