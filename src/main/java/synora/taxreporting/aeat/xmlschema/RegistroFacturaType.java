package synora.taxreporting.aeat.xmlschema;

import java.util.List;

/*
<element name="RegFactuSistemaFacturacion">
  <complexType>
    <sequence>
      <element name="Cabecera" type="sf:CabeceraType"/>
      <element name="RegistroFactura" type="sfLR:RegistroFacturaType" maxOccurs="1000"/>
    </sequence>
  </complexType>
</element>
 */
public class RegistroFacturaType {

    // <element name="Cabecera" type="sf:CabeceraType"/>
    public CabeceraType Cabecera = new CabeceraType();

    // <element name="RegistroFactura" type="sfLR:RegistroFacturaType" maxOccurs="1000"/>
    // XML de RegistroAlta / RegistroAnulacion tal y como se guardaron (pueden estar firmados, no se re-serializan)
    public List<String> RegistroFactura;

    public String serializeAsSoapRequest() {
        if (RegistroFactura.size() > 1000)
            throw new IllegalArgumentException("Maximo 1000 registros por envio");
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<soap:Envelope ").append(Utils.XMLNS_PREFIX_SOAP).append(">\n");
        xml.append("<soap:Header/>\n");
        xml.append("<soap:Body>\n");
        xml.append("<sfLR:RegFactuSistemaFacturacion ").append(Utils.XMLNS_DEFAULT_SF).append(Utils.XMLNS_PREFIX_SFLR).append(">\n"); // un espacio antes del >
        xml.append("<sfLR:Cabecera>\n");
        xml.append(Cabecera.serialize());
        xml.append("</sfLR:Cabecera>\n");
        for (String registro : RegistroFactura) {
            xml.append("<sfLR:RegistroFactura>\n");
            xml.append(Utils.removeXmlHeader(registro));
            xml.append("</sfLR:RegistroFactura>\n");
        }
        xml.append("</sfLR:RegFactuSistemaFacturacion>\n");
        xml.append("</soap:Body>\n");
        xml.append("</soap:Envelope>\n");
        return xml.toString();
    }
}
