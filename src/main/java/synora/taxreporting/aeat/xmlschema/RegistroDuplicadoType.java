/*
 * Reads a duplicate-record entry from a DOM node: each known child element fills one field, and
 * other children are ignored.
 */
package synora.taxreporting.aeat.xmlschema;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

public class RegistroDuplicadoType {
	public String IdPeticionRegistroDuplicado;
	public EstadoRegistroSFType EstadoRegistroDuplicado;
	@Nullable	public Integer CodigoErrorRegistro;
	@Nullable public String DescripcionErrorRegistro;
	
	public static RegistroDuplicadoType parse(Node node) {
		RegistroDuplicadoType result = new RegistroDuplicadoType();
		
		for (int i=0; i<node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			if (child.getLocalName().equals("IdPeticionRegistroDuplicado")) result.IdPeticionRegistroDuplicado = child.getTextContent();
			if (child.getLocalName().equals("EstadoRegistroDuplicado")) result.EstadoRegistroDuplicado = EstadoRegistroSFType.parse(child.getTextContent().trim());
			if (child.getLocalName().equals("CodigoErrorRegistro")) result.CodigoErrorRegistro = Integer.parseInt(child.getTextContent().trim());
			if (child.getLocalName().equals("DescripcionErrorRegistro")) result.DescripcionErrorRegistro = child.getTextContent();
		}
		
		return result;
	}
}
