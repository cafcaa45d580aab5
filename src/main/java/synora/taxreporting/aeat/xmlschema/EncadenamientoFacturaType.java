/*
 * Holds the chaining choice for an invoice record and converts it to and from XML. serialize
 * writes either PrimerRegistro or a wrapped RegistroAnterior, and parse rebuilds both fields from
 * a DOM element, delegating the nested element to EncadenamientoFacturaAnteriorType.parse.
 */
package synora.taxreporting.aeat.xmlschema;

import org.w3c.dom.Node;

public class EncadenamientoFacturaType {
    public boolean PrimerRegistro;
    public EncadenamientoFacturaAnteriorType RegistroAnterior;

    public String serialize() {
        String xml = "";

        if (PrimerRegistro) {
            xml += "<PrimerRegistro>" + Utils.print_Sn(PrimerRegistro) + "</PrimerRegistro>\n";
        } else {
            // A false flag requires RegistroAnterior; without it this throws instead of writing
            // nothing.
            if (RegistroAnterior == null) {
                throw new IllegalStateException();
            }

            xml += "<RegistroAnterior>" + RegistroAnterior.serialize() + "</RegistroAnterior>\n";
        }

        return xml;
    }

    public static EncadenamientoFacturaType parse(Node node) {
        EncadenamientoFacturaType r = new EncadenamientoFacturaType();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            String tag = n.getLocalName();
            String text = n.getTextContent().trim();

            if (tag.equals("PrimerRegistro")) {
                // Only the exact trimmed text "S" sets the flag; any other text, or an absent
                // element, leaves it false.
                r.PrimerRegistro = text.equals("S");
            } else if (tag.equals("RegistroAnterior")) {
                // The child element itself is passed down, so the nested parse reads its
                // grandchildren.
                r.RegistroAnterior = EncadenamientoFacturaAnteriorType.parse(n);
            }
        }

        return r;
    }
}
