/*
 * Holds a Spanish party's name and NIF. parse reads them from a DOM node's child elements, and
 * serialize writes them back as two newline-terminated elements through Utils.text and Utils.nif.
 */
package synora.taxreporting.aeat.xmlschema;

import org.w3c.dom.Node;

public class PersonaFisicaJuridicaESType {
	/** Nombre, apellidos ó razón social */
	public String NombreRazon;
	
	/** NIF */
	public String NIF;
	
	/**
	 * Skips non-element and unknown children. A repeated element keeps its last value, and text
	 * content is stored untrimmed.
	 */
	public static PersonaFisicaJuridicaESType parse(Node node) {
		PersonaFisicaJuridicaESType result = new PersonaFisicaJuridicaESType();
		
		for (int i=0; i<node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;
			if (child.getLocalName().equals("NombreRazon")) result.NombreRazon = child.getTextContent();
			if (child.getLocalName().equals("NIF")) result.NIF = child.getTextContent();
		}
		
		return result;
	}

	public String serialize() {
		String xml = "";
		xml += "<NombreRazon>" + Utils.text(NombreRazon, 120) + "</NombreRazon>\n";
		xml += "<NIF>" + Utils.nif(NIF) + "</NIF>\n";
		return xml;
	}
}
