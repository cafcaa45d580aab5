/*
 * Holds a party identified either by NIF or by an IDOtro element. parse fills the fields from DOM
 * child elements, and serialize writes the name plus exactly one of the two identifiers.
 */
package synora.taxreporting.aeat.xmlschema;

import org.w3c.dom.Node;

public class PersonaFisicaJuridicaType {
	/** Nombre, apellidos ó razón social */
	public String NombreRazon;	
	/** NIF */
	public String NIF;
	/** IDOtro */
	public IDOtroType IDOtro;
	
	public String serialize() {
		String xml = "";
		xml += "<NombreRazon>" + Utils.text(NombreRazon, 120) + "</NombreRazon>\n";
		// The else branch covers both cases where there is not exactly one identifier: both set,
		// and neither set. So a party with no NIF and no IDOtro also throws, even though the
		// message speaks of both.
		if (NIF != null && IDOtro == null) {
			xml += "<NIF>" + Utils.nif(this.NIF) + "</NIF>\n";
		} else if (IDOtro != null && NIF == null) {
			xml += "<IDOtro>" + IDOtro.serialize() + "</IDOtro>\n";			
		} else {
			throw new IllegalStateException("NIF y IDOtro indicados, solo se debe indicar uno");
		}
		return xml;
	}
	
	public static PersonaFisicaJuridicaType parse(Node node) {
		PersonaFisicaJuridicaType result = new PersonaFisicaJuridicaType();
		
		for (int i=0; i<node.getChildNodes().getLength(); i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE) continue;

			String localName = child.getLocalName();
			if (localName.equals("NombreRazon")) result.NombreRazon = child.getTextContent();
			if (localName.equals("NIF")) result.NIF = child.getTextContent();
			if (localName.equals("IDOtro")) result.IDOtro = IDOtroType.parse(child);
		}
		return result;
	}
}
