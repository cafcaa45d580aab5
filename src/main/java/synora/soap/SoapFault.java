/*
 * Builds a SoapFault from a fault element by copying the text content of its direct child elements
 * whose local name is faultcode, faultstring, faultactor or detail. Text nodes and other children
 * are skipped, a field stays null when its element is absent, and a repeated element overwrites
 * the earlier value; detail keeps only the flattened text of its whole subtree.
 */
package synora.soap;

import org.w3c.dom.Node;

public class SoapFault {
    public String faultcode;
    public String faultstring;
    public String faultactor;
    public String detail;

    public static SoapFault parse(Node node) {
        SoapFault result = new SoapFault();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getLocalName().equals("faultcode")) {
                    result.faultcode = child.getTextContent();
                }
                if (child.getLocalName().equals("faultstring")) {
                    result.faultstring = child.getTextContent();
                }
                if (child.getLocalName().equals("faultactor")) {
                    result.faultactor = child.getTextContent();
                }
                if (child.getLocalName().equals("detail")) {
                    result.detail = child.getTextContent();
                }
            }
        }
        return result;
    }
}
