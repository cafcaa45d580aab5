/*
 * Splits a DOM SOAP envelope into the child elements of its header and body. Names are matched by
 * local name, so any namespace prefix or SOAP version works. parse walks the envelope's direct
 * children and, for a Header or Body child, keeps only its element children, skipping text and
 * comment nodes.
 */
package synora.soap;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
    public List<Element> Header = new ArrayList<>();
    public List<Element> Body = new ArrayList<>();

    /**
     * Lee un sobre SOAP 1.1 o 1.2 por nombre local. Nunca lanza: si no es un sobre, Body queda vacío.
     */
    public static SoapEnvelope parse(Element envelope) {
        SoapEnvelope result = new SoapEnvelope();
        if (envelope == null || !"Envelope".equals(localName(envelope))) {
            return result;
        }
        for (Node child = envelope.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if ("Header".equals(localName(child))) {
                // If the envelope has several Header or Body children, a later one replaces the
                // list taken from an earlier one.
                result.Header = elementChildren(child);
            } else if ("Body".equals(localName(child))) {
                result.Body = elementChildren(child);
            }
        }
        return result;
    }

    private static List<Element> elementChildren(Node node) {
        List<Element> result = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) child);
            }
        }
        return result;
    }

    private static String localName(Node node) {
        // getLocalName is null for nodes built without namespace awareness, so the prefix up to
        // the last colon is cut from the node name instead, e.g. soap:Body gives Body.
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName().replaceFirst("^.*:", "");
    }
}
