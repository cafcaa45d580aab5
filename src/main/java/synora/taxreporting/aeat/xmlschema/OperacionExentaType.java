package synora.taxreporting.aeat.xmlschema;

/**
 * Exemption cause codes. Each constant name equals the code written to XML.
 */
public enum OperacionExentaType {
	/** Exenta por el artículo 20 de la Ley del IVA*/
	E1("E1", "Exenta por el artículo 20 de la Ley del IVA"),
	
	/** Exenta por el artículo 21 de la Ley del IVA*/
	E2("E2", "Exenta por el artículo 21 de la Ley del IVA"),

	/** Exenta por el artículo 22 de la Ley del IVA*/
	E3("E3", "Exenta por el artículo 22 de la Ley del IVA"),

	/** Exenta por el artículo 23 y 24 de la Ley del IVA*/
	E4("E4", "Exenta por el artículo 23 y 24 de la Ley del IVA"),

	/** Exenta por el artículo 25 de la Ley del IVA*/
	E5("E5", "Exenta por el artículo 25 de la Ley del IVA"),
	
	/** Exenta por otra causa*/
	E6("E6", "Exenta por otra causa")
	;
	
	public final String id;
	public final String descripcion;

	OperacionExentaType(String pId, String pDescripcion) {
		this.id = pId;
		this.descripcion = pDescripcion;
	}
	
	public String serialize() {
		return this.id;
	}
	
	/**
	 * Exact, case-sensitive match. "e1", null or any code outside E1 to E6 throws
	 * IllegalArgumentException without a message.
	 */
	public static OperacionExentaType parse(String id) {
		for (OperacionExentaType type : OperacionExentaType.values()) {
			if (type.id.equals(id)) return type;
		}
		throw new IllegalArgumentException();
	}
	
}
