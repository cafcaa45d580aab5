/*
 * Holds a country code, an ID type and an identifier, which serialize writes as wrapper-less XML
 * children and parse reads back from a DOM element by local name.
 */
package synora.taxreporting.aeat.xmlschema;

import org.w3c.dom.Node;

public class IDOtroType {
    public String CodigoPais;
    public PersonaFisicaJuridicaIDTypeType IDType;
    public String ID;

    public String serialize() {
        String xml = "";
        xml += "<CodigoPais>" + Utils.text(CodigoPais, 2) + "</CodigoPais>\n";
        // IDType is dereferenced, so a null value throws NullPointerException.
        xml += "<IDType>" + IDType.serialize() + "</IDType>\n";
        xml += "<ID>" + Utils.text(ID, 20) + "</ID>\n";
        return xml;
    }

    public static IDOtroType parse(Node node) {
        IDOtroType r = new IDOtroType();

        for (int i=0; i < node.getChildNodes().getLength(); i++) {
            Node n = node.getChildNodes().item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            String tag = n.getLocalName();

            if (tag.equals("CodigoPais")) {
                // Neither CodigoPais nor ID is trimmed, so surrounding whitespace in the source
                // XML is kept in the field.
                r.CodigoPais = n.getTextContent();
            }

            if (tag.equals("IDType")) {
                // The untrimmed text goes to PersonaFisicaJuridicaIDTypeType.parse, so whitespace
                // around the code reaches that parser unchanged.
                r.IDType = PersonaFisicaJuridicaIDTypeType.parse(n.getTextContent());
            }

            if (tag.equals("ID")) {
                r.ID = n.getTextContent();
            }
        }

        return r;
    }
}
