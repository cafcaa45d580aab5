/*
 * Builds empty DOM documents and turns DOM nodes into UTF-8 XML text, using the JDK's default
 * parser and transformer. getRenderableXml ties these together: a renderable serializes itself
 * into a fresh document, and the element it returns is printed without an XML declaration. Checked
 * parser and transformer exceptions are rethrown as IllegalStateException.
 */
package org.x3y.ainformes.template;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SerializeUtils {

    public static Document xmlCreateDocument() {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // declaration written as <?xml version="1.0" encoding="UTF-8"?>, without standalone="no"
            document.setXmlStandalone(true);
            return document;
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String xmlNodeToString(Node node) {
        return xmlNodeToString(node, false);
    }

    public static String xmlNodeToString(Node node, boolean omitXmlDeclaration) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Fragments meant for embedding drop the declaration; the one-argument overload keeps
            // it.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (TransformerException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String xmlNodeChildrenToString(Node node) {
        StringBuilder text = new StringBuilder();
        NodeList nl = node.getChildNodes();
        // Each child node, text included, is printed on its own without a declaration, so the
        // parent's own tags are left out: for <a>x<b/></a> the result is x<b/>.
        for (int i = 0; i < nl.getLength(); i++) {
            text.append(xmlNodeToString(nl.item(i), true));
        }
        return text.toString();
    }

    public static String getRenderableXml(Renderable renderable) {
        return xmlNodeToString(renderable.serialize(xmlCreateDocument()), true);
    }
}
