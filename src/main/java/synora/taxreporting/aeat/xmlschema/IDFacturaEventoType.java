/*
 * Writes four values as wrapper-less XML child elements, with the same tags and Utils calls as
 * EncadenamientoFacturaAnteriorType; this type has no parse, and
 * ExportacionRegFacturacionPeriodoType uses it for the first and last records of a period.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;

public class IDFacturaEventoType {
    public String IDEmisorFactura;
    public String NumSerieFactura;
    public Date FechaExpedicionFactura;
    public String Huella;

    public String serialize() {
        String xml = "";
        xml += "<IDEmisorFactura>" + Utils.nif(IDEmisorFactura) + "</IDEmisorFactura>\n";
        xml += "<NumSerieFactura>" + Utils.text(NumSerieFactura, 60) + "</NumSerieFactura>\n";
        xml += "<FechaExpedicionFactura>" + Utils.print_Fecha(FechaExpedicionFactura) + "</FechaExpedicionFactura>\n";
        xml += "<Huella>" + Utils.text(Huella, 64) + "</Huella>\n";
        return xml;
    }
}
