/*
 * Catalogue of event types, each with a two-digit code and a Spanish description; serialize writes
 * the code and parse maps a code back to its constant.
 */
package synora.taxreporting.aeat.xmlschema;

public enum TipoEventoType {
	E01("01", "Inicio del funcionamiento del sistema informático como «NO VERI*FACTU»"),
	E02("02", "Fin del funcionamiento del sistema informático como «NO VERI*FACTU»"),
	E03("03", "Lanzamiento del proceso de detección de anomalías en los registros de facturación"),
	E04("04", "Detección de anomalías en la integridad, inalterabilidad y trazabilidad de registros de facturación"),
	E05("05", "Lanzamiento del proceso de detección de anomalías en los registros de evento"),
	E06("06", "Detección de anomalías en la integridad, inalterabilidad y trazabilidad de registros de evento"),
	E07("07", "Restauración de copia de seguridad, cuando ésta se gestione desde el propio sistema informático de facturación"),
	E08("08", "Exportación de registros de facturación generados en un periodo"),
	E09("09", "Exportación de registros de evento generados en un periodo"),
	E10("10", "Registro resumen de eventos"),
	E90("90", "Otros tipos de eventos a registrar voluntariamente por la persona o entidad productora del sistema informático");
	
	public final String id;
	public final String descripcion;
	
	TipoEventoType(String id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}
	
	/**
	 * E10.serialize() gives "10", not the constant name "E10".
	 */
	public String serialize() {
		return id;
	}
	
	/**
	 * Linear scan over values(). A code with no exact match, including null or one with extra
	 * spaces, throws IllegalArgumentException rather than returning null.
	 */
	public static TipoEventoType parse(String id) {
		for (TipoEventoType value : values())
			if (value.id.equals(id))
				return value;

		throw new IllegalArgumentException();
	}
}
