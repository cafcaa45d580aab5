/*
 * Builds the outgoing text of a billing-system query. serializeAsSoapRequest wraps serialize in a
 * SOAP envelope and a con:ConsultaFactuSistemaFacturacion element that declares three schema
 * namespaces. serialize writes Cabecera, FiltroConsulta and the optional DatosAdicionalesRespuesta
 * block in schema order. Cabecera and FiltroConsulta start as empty objects and the two Boolean
 * flags start null. There is no parse method, so this type is only written, never read.
 */
package synora.taxreporting.aeat.xmlschema;

import org.jetbrains.annotations.Nullable;

/*
<xs:complexType name="ConsultaFactuSistemaFacturacionType">
  <xs:sequence>
    <xs:element name="Cabecera" type="ccc:CabeceraConsultaSf"/>
    <xs:element name="FiltroConsulta" type="FiltroConsultaType"/>
    <xs:element minOccurs="0" name="DatosAdicionalesRespuesta">
      <xs:complexType>
        <xs:sequence>
          <xs:element minOccurs="0" name="MostrarNombreRazonEmisor" type="ccc:SiNoType"/>
          <xs:element minOccurs="0" name="MostrarSistemaInformatico" type="ccc:SiNoType"/>
        </xs:sequence>
      </xs:complexType>
    </xs:element>
  </xs:sequence>
</xs:complexType>
 */
public class ConsultaFactuSistemaFacturacionType {

    // <xs:element name="Cabecera" type="ccc:CabeceraConsultaSf"/>
    public CabeceraConsultaSf Cabecera = new CabeceraConsultaSf();

    // <xs:element name="FiltroConsulta" type="FiltroConsultaType"/>
    public FiltroConsultaType FiltroConsulta = new FiltroConsultaType();

    // <xs:element minOccurs="0" name="DatosAdicionalesRespuesta">
    // <xs:element minOccurs="0" name="MostrarNombreRazonEmisor" type="ccc:SiNoType"/>
    public @Nullable Boolean DatosAdicionalesRespuesta_MostrarNombreRazonEmisor;
    // <xs:element minOccurs="0" name="MostrarSistemaInformatico" type="ccc:SiNoType"/>
    public @Nullable Boolean DatosAdicionalesRespuesta_MostrarSistemaInformatico;

    /**
     * The result is a whole document starting with an XML declaration of UTF-8, so the caller must
     * send the bytes in UTF-8 for the declaration to hold.
     */
    public String serializeAsSoapRequest() {
        String xml = "";
        xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        xml += "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n";
        xml += "<soap:Header/>\n";
        xml += "<soap:Body>\n";
        // The default namespace here is the SuministroInformacion schema, so the unprefixed
        // elements written by Cabecera and FiltroConsulta fall into it, while con: elements belong
        // to the ConsultaLR schema.
        xml += "<con:ConsultaFactuSistemaFacturacion xmlns=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroInformacion.xsd\"  xmlns:sfLR=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroLR.xsd\" xmlns:con=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/ConsultaLR.xsd\" >\n"; // un espacio antes del >
        // The body elements go inside the query element, so serialize must not add its own XML
        // declaration.
        xml += serialize();
        xml += "</con:ConsultaFactuSistemaFacturacion>\n";
        xml += "</soap:Body>\n";
        xml += "</soap:Envelope>\n";
        return xml;
    }

    /**
     * Produces only the inner elements, without the envelope, so it can also be embedded by other
     * callers.
     */
    public String serialize() {
        StringBuilder xml = new StringBuilder();

        // <xs:element name="Cabecera" type="ccc:CabeceraConsultaSf"/>
        xml.append("<con:Cabecera>\n");
        // Cabecera is written without a null check, so replacing it with null makes serialize
        // throw.
        xml.append(Cabecera.serialize());
        xml.append("</con:Cabecera>\n");

        // <xs:element name="FiltroConsulta" type="FiltroConsultaType"/>
        xml.append("<con:FiltroConsulta>\n");
        xml.append(FiltroConsulta.serialize());
        xml.append("</con:FiltroConsulta>\n");

        // <xs:element minOccurs="0" name="DatosAdicionalesRespuesta">
        if (DatosAdicionalesRespuesta_MostrarNombreRazonEmisor != null || DatosAdicionalesRespuesta_MostrarSistemaInformatico != null) {
            // The block is written only when at least one flag is non-null; for example
            // MostrarNombreRazonEmisor true with the other null gives a block with a single child.
            xml.append("<con:DatosAdicionalesRespuesta>\n");

            // <xs:element minOccurs="0" name="MostrarNombreRazonEmisor" type="ccc:SiNoType"/>
            if (DatosAdicionalesRespuesta_MostrarNombreRazonEmisor != null)
                xml.append("<con:MostrarNombreRazonEmisor>").append(Utils.print_Sn(DatosAdicionalesRespuesta_MostrarNombreRazonEmisor)).append("</con:MostrarNombreRazonEmisor>\n");

            // <xs:element minOccurs="0" name="MostrarSistemaInformatico" type="ccc:SiNoType"/>
            if (DatosAdicionalesRespuesta_MostrarSistemaInformatico != null)
                xml.append("<con:MostrarSistemaInformatico>").append(Utils.print_Sn(DatosAdicionalesRespuesta_MostrarSistemaInformatico)).append("</con:MostrarSistemaInformatico>\n");

            xml.append("</con:DatosAdicionalesRespuesta>\n");
        }

        return xml.toString();
    }

}
