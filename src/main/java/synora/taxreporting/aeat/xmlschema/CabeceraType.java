/*
 * Converts the header of a register submission between a DOM node and XML text. parse walks the
 * element children of a node and fills the public fields, serialize writes them back in schema
 * order, and equals and hashCode compare the same six fields. The schema's choice between
 * RemisionVoluntaria and RemisionRequerimiento is held as two _present flags. IDVersion is neither
 * read nor written by this class. ObligadoEmision starts as an empty object, so serialize can run
 * on a fresh instance.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;
import java.util.Objects;

import org.w3c.dom.Node;

/*
<xs:complexType name="CabeceraType">
  <xs:sequence>
    <xs:element name="IDVersion" type="sfLR:IDVersionType" fixed="1.0"/>
    <xs:element name="ObligadoEmision" type="sf:PersonaFisicaJuridicaESType"/>
    <xs:choice>
      <xs:element name="RemisionVoluntaria">
        <xs:complexType>
          <xs:sequence>
            <xs:element name="FechaFinVeriFactu" type="sfLR:FechaFinVeriFactuType" minOccurs="0"/>
            <xs:element name="Incidencia" type="sfLR:SiNoType" fixed="N"/>
          </xs:sequence>
        </xs:complexType>
      </xs:element>
      <xs:element name="RemisionRequerimiento">
        <xs:complexType>
          <xs:sequence>
            <xs:element minOccurs="1" maxOccurs="1" name="RefRequerimiento" type="sf:TextMax40Type"/>
          </xs:sequence>
        </xs:complexType>
      </xs:element>
    </xs:choice>
  </xs:sequence>
</xs:complexType>
 */
public class CabeceraType {

    // <xs:element name="ObligadoEmision" type="sf:PersonaFisicaJuridicaESType"/>
    public PersonaFisicaJuridicaESType ObligadoEmision = new PersonaFisicaJuridicaESType();

    // <xs:element name="RemisionVoluntaria">
    public boolean RemisionVoluntaria_present;
    // <xs:element name="FechaFinVeriFactu" type="sfLR:FechaFinVeriFactuType" minOccurs="0"/>
    public Date RemisionVoluntaria_FechaFinVeriFactu;
    // <xs:element name="Incidencia" type="SiNoType" fixed="N"/>
    public boolean RemisionVoluntaria_Incidencia;

    // <xs:element name="RemisionRequerimiento">
    public boolean RemisionRequerimiento_present;
    // <xs:element minOccurs="1" maxOccurs="1" name="RefRequerimiento" type="sf:TextMax40Type"/>
    public String RemisionRequerimiento_RefRequerimiento;

    /**
     * Children that match no known name are skipped, and a missing child leaves its field at the
     * default: false for the flags and Incidencia, null for the date and reference, and the empty
     * ObligadoEmision.
     */
    public static CabeceraType parse(Node node) {
        CabeceraType result = new CabeceraType();

        // The child list includes text and comment nodes, which the element-type check below
        // drops.
        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            // Matching uses local names, so namespace prefixes on the incoming tags do not affect
            // which field is filled.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // <xs:element name="ObligadoEmision" type="sf:PersonaFisicaJuridicaESType"/>
                if (child.getLocalName().equals("ObligadoEmision"))
                    result.ObligadoEmision = PersonaFisicaJuridicaESType.parse(child);

                // <xs:element name="RemisionVoluntaria">
                if (child.getLocalName().equals("RemisionVoluntaria")) {
                    // The flag is set as soon as the element is seen, so an empty
                    // RemisionVoluntaria still serializes as voluntary, with Incidencia written
                    // from its default false.
                    result.RemisionVoluntaria_present = true;

                    // Inner children are matched with equalsIgnoreCase, unlike the outer level, so
                    // a tag such as fechafinverifactu is also read.
                    for (int j=0; j<child.getChildNodes().getLength(); j++) {
                        Node child2 = child.getChildNodes().item(j);
                        if (child2.getNodeType() != Node.ELEMENT_NODE) continue;

                        // <xs:element name="FechaFinVeriFactu" type="FechaFinVeriFactuType" minOccurs="0"/>
                        if (child2.getLocalName().equalsIgnoreCase("FechaFinVeriFactu"))
                            result.RemisionVoluntaria_FechaFinVeriFactu = Utils.parse_Fecha(child2.getTextContent().trim());

                        // <xs:element name="Incidencia" type="SiNoType"/>
                        if (child2.getLocalName().equalsIgnoreCase("Incidencia"))
                            result.RemisionVoluntaria_Incidencia = Utils.parse_Sn(child2.getTextContent().trim());
                    }
                }

                // <xs:element name="RemisionRequerimiento">
                if (child.getLocalName().equals("RemisionRequerimiento")) {
                    // If a node holds both choice elements, both flags end up true; serialize then
                    // writes only RemisionVoluntaria.
                    result.RemisionRequerimiento_present = true;

                    // RefRequerimiento text is stored untrimmed, unlike the date and Incidencia
                    // values, which are trimmed before parsing.
                    for (int j=0; j<child.getChildNodes().getLength(); j++) {
                        Node child2 = child.getChildNodes().item(j);
                        if (child2.getNodeType() != Node.ELEMENT_NODE) continue;

                        // <xs:element minOccurs="1" maxOccurs="1" name="RefRequerimiento" type="sf:TextMax40Type"/>
                        if (child2.getLocalName().equalsIgnoreCase("RefRequerimiento"))
                            result.RemisionRequerimiento_RefRequerimiento = child2.getTextContent();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only the inner elements are produced; the caller supplies the enclosing Cabecera tag.
     */
    public String serialize() {
        String xml = "";

        // <xs:element name="ObligadoEmision" type="sf:PersonaFisicaJuridicaESType"/>
        xml += "<ObligadoEmision>\n";
        // ObligadoEmision must be non-null here, or a NullPointerException is thrown before any
        // choice element is written.
        xml += ObligadoEmision.serialize();
        xml += "</ObligadoEmision>\n";

        // <xs:choice>
        if (RemisionVoluntaria_present) {
            // <xs:element name="RemisionVoluntaria">
            xml += "<RemisionVoluntaria>\n";

            // <xs:element name="FechaFinVeriFactu" type="sfLR:FechaFinVeriFactuType" minOccurs="0"/>
            if (RemisionVoluntaria_FechaFinVeriFactu != null)
                xml += "<FechaFinVeriFactu>"+ Utils.print_Fecha(RemisionVoluntaria_FechaFinVeriFactu)+"</FechaFinVeriFactu>\n";

            // <xs:element name="Incidencia" type="ccc:SiNoType"/>
            xml += "<Incidencia>"+Utils.print_Sn(RemisionVoluntaria_Incidencia)+"</Incidencia>\n";

            // Incidencia is always written inside RemisionVoluntaria, while FechaFinVeriFactu
            // appears only when non-null.
            xml += "</RemisionVoluntaria>\n";

        } else if (RemisionRequerimiento_present) {
            // <xs:element name="RemisionRequerimiento">
            xml += "<RemisionRequerimiento>\n";

            // <xs:element minOccurs="1" maxOccurs="1" name="RefRequerimiento" type="sf:TextMax40Type"/>
            xml += "<RefRequerimiento>" + Utils.text(RemisionRequerimiento_RefRequerimiento, 18) + "</RefRequerimiento>\n";

            xml += "</RemisionRequerimiento>\n";

        } else throw new IllegalStateException("RemisionVoluntaria_present o RemisionRequerimiento_present debe ser true");

        // Reached only after one choice branch ran; when both flags are false the method throws
        // instead of returning a header without the choice.
        return xml;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, so an instance of a subclass never equals a CabeceraType.
        if (o == null || getClass() != o.getClass()) return false;
        CabeceraType that = (CabeceraType) o;
        // The dates are compared with Date.equals, so two headers match only when their
        // FechaFinVeriFactu values are the same instant.
        return RemisionVoluntaria_present == that.RemisionVoluntaria_present
                && RemisionVoluntaria_Incidencia == that.RemisionVoluntaria_Incidencia
                && RemisionRequerimiento_present == that.RemisionRequerimiento_present
                && Objects.equals(ObligadoEmision, that.ObligadoEmision)
                && Objects.equals(RemisionVoluntaria_FechaFinVeriFactu, that.RemisionVoluntaria_FechaFinVeriFactu)
                && Objects.equals(RemisionRequerimiento_RefRequerimiento, that.RemisionRequerimiento_RefRequerimiento);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares; any field added to one must be added to
        // the other so that equal headers keep equal hashes.
        return Objects.hash(ObligadoEmision, RemisionVoluntaria_present, RemisionVoluntaria_FechaFinVeriFactu, RemisionVoluntaria_Incidencia, RemisionRequerimiento_present, RemisionRequerimiento_RefRequerimiento);
    }

}
