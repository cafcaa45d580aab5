/*
 * Converts a rectification amount breakdown between XML text and fields. The two required amounts
 * are plain doubles and the optional recargo amount is a nullable Double. serialize formats each
 * amount with Utils.imp12_2 in schema order, and parse reads each amount back with
 * Double.parseDouble.
 */
package synora.taxreporting.aeat.xmlschema;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

/*
<xs:complexType name="DesgloseRectificacionType">
  <xs:sequence>
    <xs:element name="BaseRectificada" type="ccc:ImporteSinSignoType"/>
    <xs:element name="CuotaRectificada" type="ccc:ImporteSinSignoType"/>
    <xs:element minOccurs="0" name="CuotaRecargoRectificado" type="ccc:ImporteSinSignoType"/>
  </xs:sequence>
</xs:complexType>
 */
public class DesgloseRectificacionType {

    // <xs:element name="BaseRectificada" type="ccc:ImporteSinSignoType"/>
    public double BaseRectificada; // positivo

    // <xs:element name="CuotaRectificada" type="ccc:ImporteSinSignoType"/>
    public double CuotaRectificada; // positivo

    // <xs:element minOccurs="0" name="CuotaRecargoRectificado" type="ccc:ImporteSinSignoType"/>
    public @Nullable Double CuotaRecargoRectificado; // positivo

    /**
     * Both required amounts are always written, so an unset field appears as its default 0.0;
     * CuotaRecargoRectificado is left out when null.
     */
    public String serialize() {
        String xml = "";

        // <xs:element name="BaseRectificada" type="ImporteSinSignoType"/>
        xml += "<BaseRectificada>" + Utils.imp12_2(BaseRectificada) + "</BaseRectificada>\n";

        // <xs:element name="CuotaRectificada" type="ImporteSinSignoType"/>
        xml += "<CuotaRectificada>" + Utils.imp12_2(CuotaRectificada) + "</CuotaRectificada>\n";

        // <xs:element minOccurs="0" name="CuotaRecargoRectificado" type="ImporteSinSignoType"/>
        if (CuotaRecargoRectificado != null)
            xml += "<CuotaRecargoRectificado>" + Utils.imp12_2(CuotaRecargoRectificado) + "</CuotaRecargoRectificado>\n";

        return xml;
    }

    /**
     * Unknown child elements are skipped, and a missing required element leaves its amount at 0.0.
     */
    public static DesgloseRectificacionType parse(Node node) {
        DesgloseRectificacionType result = new DesgloseRectificacionType();

        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Read once per child so that each name test below reuses the same values.
                String localName = child.getLocalName();
                // Trimming keeps surrounding whitespace from breaking Double.parseDouble; text
                // that is not a number makes parse throw NumberFormatException.
                String content = child.getTextContent().trim();

                // <xs:element name="BaseRectificada" type="ccc:ImporteSinSignoType"/>
                if (localName.equals("BaseRectificada")) result.BaseRectificada = Double.parseDouble(content);

                // <xs:element name="CuotaRectificada" type="ccc:ImporteSinSignoType"/>
                if (localName.equals("CuotaRectificada")) result.CuotaRectificada = Double.parseDouble(content);

                // <xs:element minOccurs="0" name="CuotaRecargoRectificado" type="ccc:ImporteSinSignoType"/>
                if (localName.equals("CuotaRecargoRectificado")) result.CuotaRecargoRectificado = Double.parseDouble(content);

            }
        }

        // When an element repeats, the last occurrence wins because each match overwrites the
        // field.
        return result;
    }

}
