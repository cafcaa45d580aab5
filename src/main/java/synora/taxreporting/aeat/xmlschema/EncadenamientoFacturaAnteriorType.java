/*
 * Carries four values that serialize turns into XML child elements, in fixed order and with no
 * wrapper, and that parse reads back from the children of a DOM element. EncadenamientoFacturaType
 * calls both methods: it wraps this output in RegistroAnterior and hands that element to parse.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;

import org.w3c.dom.Node;

public class EncadenamientoFacturaAnteriorType {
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

    public static EncadenamientoFacturaAnteriorType parse(Node node) {
        EncadenamientoFacturaAnteriorType r = new EncadenamientoFacturaAnteriorType();
        // Only element children are examined, so whitespace text and comments between tags are
        // skipped.
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            // Tags are matched by local name, which ignores namespace prefixes; this needs a
            // namespace-aware DOM, because getLocalName returns null for nodes built without one
            // and tag.equals would then throw.
            String tag = n.getLocalName();
            String text = n.getTextContent().trim();

            // Unknown tags are ignored, a missing tag leaves its field null, and a repeated tag
            // overwrites the earlier value.
            if (tag.equals("IDEmisorFactura")) {
                r.IDEmisorFactura = text;
            } else if (tag.equals("NumSerieFactura")) {
                r.NumSerieFactura = text;
            } else if (tag.equals("FechaExpedicionFactura")) {
                r.FechaExpedicionFactura = Utils.parse_Fecha(text);
            } else if (tag.equals("Huella")) {
                r.Huella = text;
            }
        }

        return r;
    }
}
