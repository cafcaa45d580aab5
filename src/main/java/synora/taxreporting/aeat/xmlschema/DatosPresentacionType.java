package synora.taxreporting.aeat.xmlschema;

import java.util.Date;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

/*
<xs:complexType name="DatosPresentacionType">
  <xs:sequence>
    <xs:element name="NIFPresentador" type="ccc:NIFType"/>
    <xs:element name="TimestampPresentacion" type="sfLR:TimeStampType"/>
    <xs:element minOccurs="0" name="IdPeticion" type="sfLR:IdPeticionType"/>
  </xs:sequence>
</xs:complexType>
 */
public class DatosPresentacionType {

    // <xs:element name="NIFPresentador" type="ccc:NIFType"/>
    public String NIFPresentador; // max 9

    // <xs:element name="TimestampPresentacion" type="sfLR:TimeStampType"/>
    public Date TimestampPresentacion;

    // <xs:element minOccurs="0" name="IdPeticion" type="sfLR:IdPeticionType"/>
    public @Nullable String IdPeticion; // max 20

    /**
     * Only TimestampPresentacion is trimmed before parsing, so NIFPresentador and IdPeticion keep
     * any surrounding whitespace. Absent elements leave their field null, and a repeated element
     * overwrites the earlier one. Names are matched on local name, so the DOM must be
     * namespace-aware.
     */
    public static DatosPresentacionType parse(Node node) {
        DatosPresentacionType result = new DatosPresentacionType();

        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // <xs:element name="NIFPresentador" type="NIFType"/>
                if (child.getLocalName().equals("NIFPresentador"))
                    result.NIFPresentador = child.getTextContent(); // no pasa nada si no es exactamente 9

                // <xs:element name="TimestampPresentacion" type="TimeStampType"/>
                if (child.getLocalName().equals("TimestampPresentacion"))
                    result.TimestampPresentacion = XsdDateTime.parse(child.getTextContent().trim()).date;

                // <xs:element minOccurs="0" name="IdPeticion" type="IdPeticionType"/>
                if (child.getLocalName().equals("IdPeticion"))
                    result.IdPeticion = child.getTextContent(); // no pasa nada si no es exactamente 20
            }
        }

        return result;
    }

}
