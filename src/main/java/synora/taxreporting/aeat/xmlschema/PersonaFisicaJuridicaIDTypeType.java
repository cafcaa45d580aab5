/*
 * Lists the seven kinds of identification document, each with a two-character code that serialize
 * returns and parse matches exactly.
 */
package synora.taxreporting.aeat.xmlschema;

public enum PersonaFisicaJuridicaIDTypeType {
	NIF_ESPANYOL("01", "NIF español"),
	NIF_IVA("02", "Número IVA/VAT europeo"),
	PASAPORTE("03", "Pasaporte"),
	ID_EN_PAIS_RESIDENCIA("04", "Documento oficial de identificación expedido por el país o territorio de residencia"),
	CERTIFICADO_RESIDENCIA("05", "Certificado de residencia"),
	OTRO_DOCUMENTO_PROBATORIO("06", "Otro documento probatorio"), 
	NO_CENSADO("07", "No censado");

	public final String id;
	public final String descripcion;

	PersonaFisicaJuridicaIDTypeType(String pId, String pDescripcion) {
		this.id = pId;
		this.descripcion = pDescripcion;
	}

	public String serialize() {
		return this.id;
	}

	/**
	 * Scans values() in order. A null, padded or unknown value such as "08" matches no id and
	 * throws IllegalArgumentException without a message.
	 */
	public static PersonaFisicaJuridicaIDTypeType parse(String value) {
		for (PersonaFisicaJuridicaIDTypeType x : PersonaFisicaJuridicaIDTypeType.values()) {
			if (x.id.equals(value)) return x;
		}
		throw new IllegalArgumentException();
	}
}
