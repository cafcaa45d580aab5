/*
 * Seven fixed constants, each holding a one-letter code set by the constructor and read through
 * getCodigo.
 */
package synora.schema.tpv;

public enum FormaCobroFija {
	EFECTIVO("C"),
	DATAFONO("D"),
	CAJON_AUTOMATICO("A"),
	PENDIENTE_COBRO("P"),
	INVITACION("I"),
	CHEQUE_RESTAURANTE("Q"),
	OTROS("R");
	
	private String codigo;

	public String getCodigo() {
		return codigo;
	}

	private FormaCobroFija(String codigo) {
		this.codigo = codigo;
	}
}
