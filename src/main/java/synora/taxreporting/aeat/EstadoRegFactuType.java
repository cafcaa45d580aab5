/*
 * Reads the state part of a queried invoice record from a DOM element into a plain object. It
 * matches direct child elements by local name and skips text, comment and unrecognised nodes. A
 * missing element leaves its field null, and a repeated one keeps the last value.
 */
package synora.taxreporting.aeat;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

import synora.taxreporting.aeat.xmlschema.EstadoRegistroType;
import synora.taxreporting.aeat.xmlschema.XsdDateTime;

public class EstadoRegFactuType {
    public XsdDateTime TimestampUltimaModificacion;
    public EstadoRegistroType EstadoRegistro;
    @Nullable
    public Integer CodigoErrorRegistro;
    @Nullable
    public String DescripcionErrorRegistro;

    public static EstadoRegFactuType parse(Node node) {
        EstadoRegFactuType result = new EstadoRegFactuType();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Only the timestamp text is trimmed; the error code is parsed from the raw text,
                // so surrounding whitespace makes Integer.parseInt throw NumberFormatException.
                if (child.getLocalName().equals("TimestampUltimaModificacion"))
                    result.TimestampUltimaModificacion = XsdDateTime.parse(child.getTextContent().trim());

                if (child.getLocalName().equals("EstadoRegistro"))
                    result.EstadoRegistro = EstadoRegistroType.parse(child.getTextContent());

                if (child.getLocalName().equals("CodigoErrorRegistro"))
                    result.CodigoErrorRegistro = Integer.parseInt(child.getTextContent());

                if (child.getLocalName().equals("DescripcionErrorRegistro"))
                    result.DescripcionErrorRegistro = child.getTextContent();
            }
        }
        return result;
    }
}
