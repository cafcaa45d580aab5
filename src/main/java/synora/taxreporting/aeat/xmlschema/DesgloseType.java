/*
 * Holds the tax breakdown lines as a list. serialize writes one DetalleDesglose element per entry
 * in list order, and parse appends one entry per matching child in document order. An empty list
 * serializes to an empty string.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/*
<xs:complexType name="DesgloseType">
  <xs:sequence>
    <xs:element maxOccurs="unbounded" name="DetalleDesglose" type="ccc:DetalleType"/>
  </xs:sequence>
</xs:complexType>
 */
public class DesgloseType {

    // <xs:element maxOccurs="unbounded" name="DetalleDesglose" type="ccc:DetalleType"/>
    public List<DetalleType> DetalleDesglose = new ArrayList<>();

    public String serialize() {
        String xml = "";

        // <xs:element maxOccurs="unbounded" name="DetalleDesglose" type="ccc:DetalleType"/>
        for (DetalleType detalle : DetalleDesglose) {
            // Each entry is wrapped here, and its inner elements come from DetalleType.serialize.
            xml += "<DetalleDesglose>\n";
            xml += detalle.serialize();
            xml += "</DetalleDesglose>\n";
        }

        return xml;
    }

    public static DesgloseType parse(Node node) {
        DesgloseType result = new DesgloseType();

        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {

                // <xs:element maxOccurs="unbounded" name="DetalleDesglose" type="ccc:DetalleType"/>
                if (child.getLocalName().equals("DetalleDesglose"))
                    result.DetalleDesglose.add(DetalleType.parse(child));

            }
        }

        return result;
    }

}
