/*
 * Reads the top-level submission response from a DOM node and dispatches each direct child element
 * to a field or sub-parser by its local name. Repeated RespuestaLinea elements are each parsed by
 * RespuestaExpedidaType.parse and appended in document order. Other elements overwrite their field
 * if repeated. Missing optional parts keep their defaults: null, an empty header object, or 0.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

// RespuestaRegFactuSistemaFacturacion
public class RespuestaRegFactuSistemaFacturacionType {

	@Nullable
	public String CSV; // Opcional
	@Nullable
	public DatosPresentacionType DatosPresentacion; // Opcional
	/**
	 * Starts as an empty header, so it is non-null even when the response has no Cabecera element.
	 */
	public CabeceraType Cabecera = new CabeceraType();
	/**
	 * Stays 0 when TiempoEsperaEnvio is absent; a present value is trimmed and parsed, throwing
	 * NumberFormatException on non-numeric text.
	 */
	public int TiempoEsperaEnvio;
	public EstadoEnvioType EstadoEnvio;

	// Una entrada por cada RespuestaLinea recibida
	public List<RespuestaExpedidaType> RespuestaLinea = new ArrayList<RespuestaExpedidaType>();

	public static RespuestaRegFactuSistemaFacturacionType parse(Node node) {
		RespuestaRegFactuSistemaFacturacionType result = new RespuestaRegFactuSistemaFacturacionType();
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE)
				continue;

			if (child.getLocalName().equals("CSV")) {
				result.CSV = child.getTextContent();
			}
			if (child.getLocalName().equals("DatosPresentacion")) {
				result.DatosPresentacion = DatosPresentacionType.parse(child);
			}
			if (child.getLocalName().equals("Cabecera")) {
				result.Cabecera = CabeceraType.parse(child);
			}
			if (child.getLocalName().equals("TiempoEsperaEnvio")) {
				result.TiempoEsperaEnvio = Integer.parseInt(child.getTextContent().trim());
			}
			if (child.getLocalName().equals("EstadoEnvio")) {
				// Passed without trimming, unlike EstadoRegistro in the per-line parser.
				result.EstadoEnvio = EstadoEnvioType.parse(child.getTextContent());
			}
			if (child.getLocalName().equals("RespuestaLinea")) {
				// Appended rather than assigned, so three RespuestaLinea elements yield three
				// entries in document order.
				result.RespuestaLinea.add(RespuestaExpedidaType.parse(child));
			}
		}
		return result;
	}

}
