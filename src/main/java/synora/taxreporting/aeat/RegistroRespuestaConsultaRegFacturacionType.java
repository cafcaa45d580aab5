/*
 * Builds one record of an invoice query answer from its DOM element. Each direct child element is
 * handed, by local name, to the parser of the matching part: invoice identifier, registration
 * data, submission data or state. Children are visited in document order, so a repeated element
 * overwrites the earlier value, and a missing one leaves its field null.
 */
package synora.taxreporting.aeat;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

import synora.taxreporting.aeat.xmlschema.DatosPresentacionType;
import synora.taxreporting.aeat.xmlschema.IDFacturaType;

//RegistroRespuestaConsultaFactuSistemaFacturacion
public class RegistroRespuestaConsultaRegFacturacionType {
    public IDFacturaType IDFactura;
    public RespuestaDatosRegistroFacturacionType DatosRegistroFacturacion;
    @Nullable
    public DatosPresentacionType DatosPresentacion;
    public EstadoRegFactuType EstadoRegistro;

    public static RegistroRespuestaConsultaRegFacturacionType parse(Node node) {
        RegistroRespuestaConsultaRegFacturacionType result = new RegistroRespuestaConsultaRegFacturacionType();
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                // Matching uses the local name, so the namespace prefix in the response does not
                // matter.
                String localName = child.getLocalName();

                if (localName.equals("IDFactura"))
                    result.IDFactura = IDFacturaType.parse(child);

                if (localName.equals("DatosRegistroFacturacion"))
                    result.DatosRegistroFacturacion = RespuestaDatosRegistroFacturacionType.parse(child);

                if (localName.equals("DatosPresentacion"))
                    result.DatosPresentacion = DatosPresentacionType.parse(child);

                if (localName.equals("EstadoRegistro"))
                    result.EstadoRegistro = EstadoRegFactuType.parse(child);
            }
        }
        return result;
    }
}
