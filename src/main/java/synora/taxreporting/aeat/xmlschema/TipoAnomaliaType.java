/*
 * Catalogue of anomaly types, each carrying a two-digit code used in XML and a Spanish
 * description. serialize emits only the code, and parse scans the constants for an exact code
 * match.
 */
package synora.taxreporting.aeat.xmlschema;

public enum TipoAnomaliaType {
	A01("01", "Integridad - Huella"),
	A02("02", "Integridad - Firma"),
	A03("03", "Integridad - Otros"),
	A04("04", "Trazabilidad-cadena-registro - Reg. no primero pero con reg. anterior no anotado o inexistente"),
	A05("05", "Trazabilidad-cadena-registro - Reg. no último pero con reg. posterior no anotado o inexistente"),
	A06("06", "Trazabilidad-cadena-registro - Otros"),
	A07("07", "Trazabilidad-cadena-huella - Huella del reg. no se corresponde con la 'huella del reg. anterior' almacenada en el registro posterior"),
	A08("08", "Trazabilidad-cadena-huella - Campo 'huella del reg. anterior' no se corresponde con la huella del reg. anterior"),
	A09("09", "Trazabilidad-cadena-huella - Otros"),
	A10("10", "Trazabilidad-cadena - Otros"),
	A11("11", "Trazabilidad-fechas - Fecha-hora anterior a la fecha del reg. anterior"),
	A12("12", "Trazabilidad-fechas - Fecha-hora posterior a la fecha del reg. posterior"),
	A13("13", "Trazabilidad-fechas - Reg. con fecha-hora de generación posterior a la fecha-hora actual del sistema"),
	A14("14", "Trazabilidad-fechas - Otros"),
	A15("15", "Trazabilidad - Otros"),
	A90("90", "Otros");
	
	public final String id;
	/**
	 * Not used by serialize or parse.
	 */
	public final String descripcion;
	
	TipoAnomaliaType(String id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}
	
	public String serialize() {
		return id;
	}
	
	/**
	 * Matching is exact string equality against the code, not the constant name. parse("04")
	 * returns A04, while "4" or "A04" throw IllegalArgumentException, as does null, which equals
	 * no code.
	 */
	public static TipoAnomaliaType parse(String id) {
		for (TipoAnomaliaType value : values())
			if (value.id.equals(id))
				return value;

		throw new IllegalArgumentException();
	}
}
