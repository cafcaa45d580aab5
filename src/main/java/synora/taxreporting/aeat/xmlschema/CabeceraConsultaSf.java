package synora.taxreporting.aeat.xmlschema;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

/*
<xs:complexType name="CabeceraConsultaSf">
  <xs:sequence>
    <xs:element minOccurs="0" name="IDVersion" type="ccc:IDVersionType"/>
    <xs:element minOccurs="0" name="ObligadoEmision" type="ccc:PersonaFisicaJuridicaESType"/>
    <xs:element minOccurs="0" name="Destinatario" type="ccc:PersonaFisicaJuridicaESType"/>
    <xs:element minOccurs="0" name="IndicadorRepresentante" type="ccc:SiNoType"/>
  </xs:sequence>
</xs:complexType>
 */
public class CabeceraConsultaSf {

    // <xs:element minOccurs="0" name="IDVersion" type="ccc:IDVersionType"/>
    public String IDVersion; // max 3

    // <xs:element minOccurs="0" name="ObligadoEmision" type="ccc:PersonaFisicaJuridicaESType"/>
    public @Nullable PersonaFisicaJuridicaESType ObligadoEmision;

    // <xs:element minOccurs="0" name="Destinatario" type="ccc:PersonaFisicaJuridicaESType"/>
    public @Nullable PersonaFisicaJuridicaESType Destinatario;

    // <xs:element minOccurs="0" name="IndicadorRepresentante" type="ccc:SiNoType"/>
    public @Nullable Boolean IndicadorRepresentante;

    /**
     * Writes the elements in the order the xs:sequence lists them, because reordering the appends
     * produces XML the schema rejects. IDVersion is written unconditionally. The other three
     * elements appear only when their field is non-null.
     */
    public String serialize() {
        StringBuilder xml = new StringBuilder();

        // <xs:element minOccurs="0" name="IDVersion" type="ccc:IDVersionType"/>
        xml.append("<IDVersion>").append(Utils.e(IDVersion)).append("</IDVersion>\n");

        // <xs:element minOccurs="0" name="ObligadoEmision" type="ccc:PersonaFisicaJuridicaESType"/>
        if (ObligadoEmision != null) {
            // The nested serialize returns only the inner elements, so the wrapper tags are added
            // here.
            xml.append("<ObligadoEmision>\n");
            xml.append(ObligadoEmision.serialize());
            xml.append("</ObligadoEmision>\n");
        }

        // <xs:element minOccurs="0" name="Destinatario" type="ccc:PersonaFisicaJuridicaESType"/>
        if (Destinatario != null) {
            xml.append("<Destinatario>\n");
            xml.append(Destinatario.serialize());
            xml.append("</Destinatario>\n");
        }

        // <xs:element minOccurs="0" name="IndicadorRepresentante" type="ccc:SiNoType"/>
        if (IndicadorRepresentante != null)
            xml.append("<IndicadorRepresentante>").append(Utils.print_Sn(IndicadorRepresentante)).append("</IndicadorRepresentante>\n");

        return xml.toString();
    }

    /**
     * Reads only element children and matches them on local name, so any namespace prefix is
     * ignored. getLocalName is null for nodes from a parser that is not namespace-aware, which
     * would make the equals calls throw, so the DOM must be built namespace-aware. Absent elements
     * leave their field null, and a repeated element overwrites the earlier value.
     */
    public static CabeceraConsultaSf parse(Node node) {
        CabeceraConsultaSf result = new CabeceraConsultaSf();

        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // <xs:element minOccurs="0" name="IDVersion" type="IDVersionType"/>
                if (child.getLocalName().equals("IDVersion"))
                    result.IDVersion = child.getTextContent(); // no pasa nada si no es exactamente 3

                // <xs:element minOccurs="0" name="ObligadoEmision" type="ccc:PersonaFisicaJuridicaESType"/>
                if (child.getLocalName().equals("ObligadoEmision"))
                    result.ObligadoEmision = PersonaFisicaJuridicaESType.parse(child);

                // <xs:element minOccurs="0" name="Destinatario" type="ccc:PersonaFisicaJuridicaESType"/>
                if (child.getLocalName().equals("Destinatario"))
                    result.Destinatario = PersonaFisicaJuridicaESType.parse(child);

                // <xs:element minOccurs="0" name="IndicadorRepresentante" type="ccc:SiNoType"/>
                if (child.getLocalName().equals("IndicadorRepresentante"))
                    result.IndicadorRepresentante = Utils.parse_Sn(child.getTextContent());
            }
        }

        return result;
    }

}
