/*
 * Builds the parsed result for one response line by walking the node's direct children and
 * dispatching on each element's local name. Text nodes and unknown elements are skipped. Elements
 * that are absent leave their fields null, and a repeated element overwrites the earlier value.
 * getLocalName is only reliable on namespace-aware DOM nodes, so the input should come from a
 * namespace-aware parser.
 */
package synora.taxreporting.aeat.xmlschema;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

public class RespuestaExpedidaType {


	public IDFacturaType IDFactura;
	public String RefExterna;
	public EstadoRegistroType EstadoRegistro;
	/**
	 * Null when the response carried no error code.
	 */
	@Nullable
	public Integer CodigoErrorRegistro;
	@Nullable
	public String DescripcionErrorRegistro;
	@Nullable
	public RegistroDuplicadoType RegistroDuplicado;



	/**
	 * Non-element children such as whitespace text are skipped before any name check, so only
	 * element nodes reach getLocalName.
	 */
	public static RespuestaExpedidaType parse(Node node) {
		RespuestaExpedidaType result = new RespuestaExpedidaType();
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if (child.getLocalName().equals("IDFactura")) {
				result.IDFactura = IDFacturaType.parse(child);
			}
			if (child.getLocalName().equals("RefExterna")) {
				result.RefExterna = child.getTextContent();
			}
			if (child.getLocalName().equals("EstadoRegistro")) {
				// The text is trimmed before EstadoRegistroType.parse, so surrounding whitespace
				// in the element is ignored.
				result.EstadoRegistro = EstadoRegistroType.parse(child.getTextContent().trim());
			}
			if (child.getLocalName().equals("CodigoErrorRegistro")) {
				// Integer.parseInt throws NumberFormatException if the trimmed text is not a
				// decimal integer.
				result.CodigoErrorRegistro = Integer.parseInt(child.getTextContent().trim());
			}
			if (child.getLocalName().equals("DescripcionErrorRegistro")) {
				result.DescripcionErrorRegistro = child.getTextContent();
			}
			if (child.getLocalName().equals("RegistroDuplicado")) {
				result.RegistroDuplicado = RegistroDuplicadoType.parse(child);
			}

		}
		return result;
	}

}
