package synora.taxreporting.aeat.xmlschema;

/*
<xs:complexType name="DeteccionAnomaliasRegEventoType">
  <xs:sequence>
    <xs:element name="TipoAnomalia" type="ccc:TipoAnomaliaType"/>
    <xs:element minOccurs="0" name="OtrosDatosAnomalia" type="ccc:TextMax100Type"/>
    <xs:element minOccurs="0" name="RegEventoAnomalo" type="ccc:IDEventoType"/>
  </xs:sequence>
</xs:complexType>
 */
public class DeteccionAnomaliasRegEventoType {

    // <xs:element name="TipoAnomalia" type="ccc:TipoAnomaliaType"/>
    public TipoAnomaliaType TipoAnomalia;

    // <xs:element minOccurs="0" name="OtrosDatosAnomalia" type="ccc:TextMax100Type"/>
    public String OtrosDatosAnomalia; // max 100

    // <xs:element minOccurs="0" name="RegEventoAnomalo" type="ccc:IDEventoType"/>
    public IDEventoType RegEventoAnomalo;

    /**
     * TipoAnomalia is required and must be set, or serialize throws NullPointerException.
     * OtrosDatosAnomalia goes through Utils.text with 100, matching the TextMax100 limit. The
     * output of RegEventoAnomalo sits on the same line as its tags.
     */
    public String serialize() {
        String xml = "";

        // <xs:element name="TipoAnomalia" type="ccc:TipoAnomaliaType"/>
        xml += "<TipoAnomalia>" + TipoAnomalia.serialize() + "</TipoAnomalia>\n";

        // <xs:element minOccurs="0" name="OtrosDatosAnomalia" type="ccc:TextMax100Type"/>
        if (OtrosDatosAnomalia != null) xml += "<OtrosDatosAnomalia>" + Utils.text(OtrosDatosAnomalia, 100) + "</OtrosDatosAnomalia>\n";

        // <xs:element minOccurs="0" name="RegEventoAnomalo" type="ccc:IDEventoType"/>
        if (RegEventoAnomalo != null) xml += "<RegEventoAnomalo>" + RegEventoAnomalo.serialize() + "</RegEventoAnomalo>\n";

        return xml;
    }

}
