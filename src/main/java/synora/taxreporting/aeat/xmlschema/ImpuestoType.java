package synora.taxreporting.aeat.xmlschema;

public enum ImpuestoType {
	/** Impuesto sobre el Valor Añadido (IVA)*/
	IVA("01", "Impuesto sobre el Valor Añadido (IVA)"),

	/** Impuesto sobre la Producción, los Servicios y la Importación (IPSI) de Ceuta y Melilla*/
	IPSI_CEUTA_MELILLA("02", "Impuesto sobre la Producción, los Servicios y la Importación (IPSI) de Ceuta y Melilla"),

	/** Impuesto General Indirecto Canario (IGIC)*/
	IGIC("03", "Impuesto General Indirecto Canario (IGIC)"),

	/** Otros */
	OTROS("05", "Otros");
	
	public final String id;
	public final String descripcion;

	ImpuestoType(String pId, String pDescripcion) {
		this.id = pId;
		this.descripcion = pDescripcion;
	}

	public String serialize() {
		return id;
	}
	/**
	 * Exact match on the code. "04" has no constant, so it throws like any unknown or null code,
	 * and the message includes the value received.
	 */
	public static ImpuestoType parse(String id) {
		for (ImpuestoType type : ImpuestoType.values()) {
			if (type.id.equals(id)) return type;
		}
		throw new IllegalArgumentException("ImpuestoType no encontrado: " + id + "");
	}
}
