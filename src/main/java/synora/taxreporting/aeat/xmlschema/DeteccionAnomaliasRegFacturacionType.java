package synora.taxreporting.aeat.xmlschema;

/*
<xs:complexType name="DeteccionAnomaliasRegFacturacionType">
  <xs:sequence>
    <xs:element name="TipoAnomalia" type="ccc:TipoAnomaliaType"/>
    <xs:element minOccurs="0" name="OtrosDatosAnomalia" type="ccc:TextMax100Type"/>
    <xs:element minOccurs="0" name="RegistroFacturacionAnomalo" type="ccc:IDFacturaType"/>
  </xs:sequence>
</xs:complexType>
 */
public class DeteccionAnomaliasRegFacturacionType {

    // <xs:element name="TipoAnomalia" type="ccc:TipoAnomaliaType"/>
    public TipoAnomaliaType TipoAnomalia;

    // <xs:element minOccurs="0" name="OtrosDatosAnomalia" type="ccc:TextMax100Type"/>
    public String OtrosDatosAnomalia; // max 100

    // <xs:element minOccurs="0" name="RegistroFacturacionAnomalo" type="ccc:IDFacturaType"/>
    public IDFacturaType RegistroFacturacionAnomalo;

    /**
     * Same layout as the event variant, but the last optional element is
     * RegistroFacturacionAnomalo. TipoAnomalia must be set, or serialize throws
     * NullPointerException. OtrosDatosAnomalia is passed through Utils.text with the TextMax100
     * limit of 100.
     */
    public String serialize() {
        String xml = "";

        // <xs:element name="TipoAnomalia" type="ccc:TipoAnomaliaType"/>
        xml += "<TipoAnomalia>" + TipoAnomalia.serialize() + "</TipoAnomalia>\n";

        // <xs:element minOccurs="0" name="OtrosDatosAnomalia" type="ccc:TextMax100Type"/>
        if (OtrosDatosAnomalia != null) xml += "<OtrosDatosAnomalia>" + Utils.text(OtrosDatosAnomalia, 100) + "</OtrosDatosAnomalia>\n";

        // <xs:element minOccurs="0" name="RegistroFacturacionAnomalo" type="ccc:IDFacturaType"/>
        if (RegistroFacturacionAnomalo != null) xml += "<RegistroFacturacionAnomalo>" + RegistroFacturacionAnomalo.serialize() + "</RegistroFacturacionAnomalo>\n";

        return xml;
    }

}
