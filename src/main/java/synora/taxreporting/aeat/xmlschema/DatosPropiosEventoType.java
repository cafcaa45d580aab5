/*
 * Writes the event-specific data block of an event record as XML text. Each of the seven optional
 * parts, when non-null, is wrapped in an element of the same name and filled by that part's own
 * serialize method. All fields start null, so an untouched instance serializes to an empty string.
 * The order of the if blocks follows the schema sequence, so moving a block changes the element
 * order in the output. Nothing here limits how many parts are set; every non-null part is written.
 * There is no parse method, so this type is only written, never read.
 */
package synora.taxreporting.aeat.xmlschema;

/*
<xs:complexType name="DatosPropiosEventoType">
  <xs:sequence>
    <xs:element name="LanzamientoProcesoDeteccionAnomaliasRegFacturacion" type="ccc:LanzamientoProcesoDeteccionAnomaliasRegFacturacionType" minOccurs="0"/>
    <xs:element name="DeteccionAnomaliasRegFacturacion" type="ccc:DeteccionAnomaliasRegFacturacionType" minOccurs="0"/>

    <xs:element name="LanzamientoProcesoDeteccionAnomaliasRegEvento" type="ccc:LanzamientoProcesoDeteccionAnomaliasRegEventoType" minOccurs="0"/>
    <xs:element name="DeteccionAnomaliasRegEvento" type="ccc:DeteccionAnomaliasRegEventoType" minOccurs="0"/>

    <xs:element name="ExportacionRegFacturacionPeriodo" type="ccc:ExportacionRegFacturacionPeriodoType" minOccurs="0"/>
    <xs:element name="ExportacionRegEventoPeriodo" type="ccc:ExportacionRegEventoPeriodoType" minOccurs="0"/>

    <xs:element name="ResumenEventos" type="ccc:ResumenEventosType" minOccurs="0"/>

  </xs:sequence>
</xs:complexType>
 */
public class DatosPropiosEventoType {

    // <xs:element name="LanzamientoProcesoDeteccionAnomaliasRegFacturacion" type="LanzamientoProcesoDeteccionAnomaliasRegFacturacionType" minOccurs="0"/>
    public LanzamientoProcesoDeteccionAnomaliasRegFacturacionType LanzamientoProcesoDeteccionAnomaliasRegFacturacion;
    // <xs:element name="DeteccionAnomaliasRegFacturacion" type="DeteccionAnomaliasRegFacturacionType" minOccurs="0"/>
    public DeteccionAnomaliasRegFacturacionType DeteccionAnomaliasRegFacturacion;

    // <xs:element name="LanzamientoProcesoDeteccionAnomaliasRegEvento" type="LanzamientoProcesoDeteccionAnomaliasRegEventoType" minOccurs="0"/>
    public LanzamientoProcesoDeteccionAnomaliasRegEventoType LanzamientoProcesoDeteccionAnomaliasRegEvento;
    // <xs:element name="DeteccionAnomaliasRegEvento" type="DeteccionAnomaliasRegEventoType" minOccurs="0"/>
    public DeteccionAnomaliasRegEventoType DeteccionAnomaliasRegEvento;

    // <xs:element name="ExportacionRegFacturacionPeriodo" type="ExportacionRegFacturacionPeriodoType" minOccurs="0"/>
    public ExportacionRegFacturacionPeriodoType ExportacionRegFacturacionPeriodo;
    // <xs:element name="ExportacionRegEventoPeriodo" type="ExportacionRegEventoPeriodoType" minOccurs="0"/>
    public ExportacionRegEventoPeriodoType ExportacionRegEventoPeriodo;

    // <xs:element name="ResumenEventos" type="ResumenEventosType" minOccurs="0"/>
    public ResumenEventosType ResumenEventos;

    /**
     * Output is a flat run of elements with no enclosing tag; the caller adds the parent element.
     */
    public String serialize() {
        String xml = "";

        // <xs:element name="LanzamientoProcesoDeteccionAnomaliasRegFacturacion" type="LanzamientoProcesoDeteccionAnomaliasRegFacturacionType" minOccurs="0"/>
        if (LanzamientoProcesoDeteccionAnomaliasRegFacturacion != null) {
            // This element comes first in the sequence and must stay ahead of the
            // anomaly-detection block below.
            xml += "<LanzamientoProcesoDeteccionAnomaliasRegFacturacion>\n";
            xml += LanzamientoProcesoDeteccionAnomaliasRegFacturacion.serialize();
            xml += "</LanzamientoProcesoDeteccionAnomaliasRegFacturacion>\n";
        }

        // <xs:element name="DeteccionAnomaliasRegFacturacion" type="DeteccionAnomaliasRegFacturacionType" minOccurs="0"/>
        if (DeteccionAnomaliasRegFacturacion != null) {
            // Written independently of the previous part; both appear when both fields are set.
            xml += "<DeteccionAnomaliasRegFacturacion>\n";
            xml += DeteccionAnomaliasRegFacturacion.serialize();
            xml += "</DeteccionAnomaliasRegFacturacion>\n";
        }

        // <xs:element name="LanzamientoProcesoDeteccionAnomaliasRegEvento" type="LanzamientoProcesoDeteccionAnomaliasRegEventoType" minOccurs="0"/>
        if (LanzamientoProcesoDeteccionAnomaliasRegEvento != null) {
            // The event-side pair mirrors the billing-record pair above and follows it in the
            // schema order.
            xml += "<LanzamientoProcesoDeteccionAnomaliasRegEvento>\n";
            xml += LanzamientoProcesoDeteccionAnomaliasRegEvento.serialize();
            xml += "</LanzamientoProcesoDeteccionAnomaliasRegEvento>\n";
        }

        // <xs:element name="DeteccionAnomaliasRegEvento" type="DeteccionAnomaliasRegEventoType" minOccurs="0"/>
        if (DeteccionAnomaliasRegEvento != null) {
            // Only the opening and closing tags come from here; the anomaly type and optional
            // details come from the part's own serialize.
            xml += "<DeteccionAnomaliasRegEvento>\n";
            xml += DeteccionAnomaliasRegEvento.serialize();
            xml += "</DeteccionAnomaliasRegEvento>\n";
        }

        // <xs:element name="ExportacionRegFacturacionPeriodo" type="ExportacionRegFacturacionPeriodoType" minOccurs="0"/>
        if (ExportacionRegFacturacionPeriodo != null) {
            // The two export parts come after the anomaly parts in the sequence.
            xml += "<ExportacionRegFacturacionPeriodo>\n";
            xml += ExportacionRegFacturacionPeriodo.serialize();
            xml += "</ExportacionRegFacturacionPeriodo>\n";
        }

        // <xs:element name="ExportacionRegEventoPeriodo" type="ExportacionRegEventoPeriodoType" minOccurs="0"/>
        if (ExportacionRegEventoPeriodo != null) {
            // Placed after ExportacionRegFacturacionPeriodo so the two exports keep schema order
            // when both are set.
            xml += "<ExportacionRegEventoPeriodo>\n";
            xml += ExportacionRegEventoPeriodo.serialize();
            xml += "</ExportacionRegEventoPeriodo>\n";
        }

        // <xs:element name="ResumenEventos" type="ResumenEventosType" minOccurs="0"/>
        if (ResumenEventos != null) {
            // ResumenEventos is the last element of the sequence, so any new optional part belongs
            // above this block.
            xml += "<ResumenEventos>\n";
            xml += ResumenEventos.serialize();
            xml += "</ResumenEventos>\n";
        }

        // Empty when every field is null.
        return xml;
    }

}
