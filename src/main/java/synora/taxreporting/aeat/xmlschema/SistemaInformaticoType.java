/*
 * Maps the billing software's identification block to and from XML. serialize writes child
 * elements in a fixed order, escaping and length-checking each text through Utils, and parse fills
 * a new instance from a DOM element's children. Identity is written as NIF when it is set,
 * otherwise as a nested IDOtro, and the three flags are written as S or N.
 */
package synora.taxreporting.aeat.xmlschema;

import org.w3c.dom.Node;

public class SistemaInformaticoType {
	/** Max 120 chars */
	public String NombreRazon;
	
	/** The NIF must be 9-chars long (without "-"). It is mutually exclusive with IDOtro. */
	public String NIF;
	
	/** Alternative identification, mutually exclusive with NIF */
	public IDOtroType IDOtro;
	
	/** Max 30 chars */
	public String NombreSistemaInformatico;
	
	/** Max 2 chars */
	public String IdSistemaInformatico;
	
	/** Max 50 chars */
	public String Version;
	
	/** Max 100 chars */
	public String NumeroInstalacion;
	
	public boolean TipoUsoPosibleSoloVerifactu;
	public boolean TipoUsoPosibleMultiOT;
	public boolean IndicadorMultiplesOT;
	
	/**
	 * Returns only the inner elements, with no enclosing tag, each on its own line. A null text
	 * field becomes an empty element. A value longer than its limit makes Utils.text throw
	 * IllegalArgumentException, so no partial XML is returned.
	 */
	public String serialize() {
		String xml = "";
		
		xml += "<NombreRazon>" + Utils.text(NombreRazon, 120) + "</NombreRazon>\n";
		// NIF wins when both identifiers are set, so IDOtro is then dropped; with neither set,
		// serialization fails with IllegalStateException.
		if (NIF != null) {
			xml += "<NIF>" + Utils.nif(NIF) + "</NIF>\n";
		} else if (IDOtro != null) {
			xml += "<IDOtro>\n";
			xml += IDOtro.serialize();
			xml += "</IDOtro>\n";
		} else {
			throw new IllegalStateException();
		}
		
		xml += "<NombreSistemaInformatico>" + Utils.text(NombreSistemaInformatico, 30) + "</NombreSistemaInformatico>\n";
		xml += "<IdSistemaInformatico>" + Utils.text(IdSistemaInformatico, 2) + "</IdSistemaInformatico>\n";
		xml += "<Version>" + Utils.text(Version, 50) + "</Version>\n";
		xml += "<NumeroInstalacion>" + Utils.text(NumeroInstalacion, 100) + "</NumeroInstalacion>\n";
		
		xml += "<TipoUsoPosibleSoloVerifactu>" + Utils.print_Sn(TipoUsoPosibleSoloVerifactu) + "</TipoUsoPosibleSoloVerifactu>\n";
		xml += "<TipoUsoPosibleMultiOT>" + Utils.print_Sn(TipoUsoPosibleMultiOT) + "</TipoUsoPosibleMultiOT>\n";
		xml += "<IndicadorMultiplesOT>" + Utils.print_Sn(IndicadorMultiplesOT) + "</IndicadorMultiplesOT>\n";
		
		return xml;
	}
	
	/**
	 * Child elements are matched by local name, so a namespace prefix does not matter; unknown
	 * elements and non-element nodes are skipped. A missing element leaves its field null or
	 * false, and a repeated element keeps the last value.
	 */
	public static SistemaInformaticoType parse(Node node) {
		SistemaInformaticoType result = new SistemaInformaticoType();
		
		for (int i = 0 ; i < node.getChildNodes().getLength() ; i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				String localName = child.getLocalName();
				String content = child.getTextContent().trim();
				if (localName.equals("NombreRazon")) {
					result.NombreRazon = content;
				} else if (localName.equals("NIF")) {
					result.NIF = content;
				} else if (localName.equals("IDOtro")) {
					result.IDOtro = IDOtroType.parse(child);
				} else if (localName.equals("NombreSistemaInformatico")) {
					result.NombreSistemaInformatico = content;
				} else if (localName.equals("IdSistemaInformatico")) {
					result.IdSistemaInformatico = content;
				} else if (localName.equals("Version")) {
					result.Version = content;
				} else if (localName.equals("NumeroInstalacion")) {
					result.NumeroInstalacion = content;
				} else if (localName.equals("TipoUsoPosibleSoloVerifactu")) {
					// Only an exact S gives true; N, a lowercase s or an empty element all give
					// false.
					result.TipoUsoPosibleSoloVerifactu = content.equals("S");
				} else if (localName.equals("TipoUsoPosibleMultiOT")) {
					result.TipoUsoPosibleMultiOT = content.equals("S");
				} else if (localName.equals("IndicadorMultiplesOT")) {
					result.IndicadorMultiplesOT = content.equals("S");
				}
			}
		}		
		
		return result;
	}
}
