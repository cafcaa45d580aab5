/*
 * Same layout as the event-record class, but for invoicing records: four check flags, each with an
 * optional Integer count. serialize writes them into one unwrapped XML string in flag-then-count
 * order, with no newlines between elements.
 */
package synora.taxreporting.aeat.xmlschema;

public class LanzamientoProcesoDeteccionAnomaliasRegFacturacionType {
	/**
	 * Primitive flags cannot be null, so an unset flag serializes as whatever Utils.print_Sn gives
	 * for false; a caller must set each flag for a check that was actually run.
	 */
	public boolean RealizadoProcesoSobreIntegridadHuellasRegFacturacion;
	/**
	 * Boxed Integer so that absence can be told apart from zero: null means the count element is
	 * left out.
	 */
	public Integer NumeroDeRegistrosFacturacionProcesadosSobreIntegridadHuellas;
	public boolean RealizadoProcesoSobreIntegridadFirmasRegFacturacion;
	public Integer NumeroDeRegistrosFacturacionProcesadosSobreIntegridadFirmas;
	public boolean RealizadoProcesoSobreTrazabilidadCadenaRegFacturacion;
	public Integer NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadCadena;
	public boolean RealizadoProcesoSobreTrazabilidadFechasRegFacturacion;
	public Integer NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadFechas;
	
	/**
	 * Builds the fragment by concatenation in the order Huellas, Firmas, Cadena, Fechas, so moving
	 * a block changes the element order in the output. With all counts set, for example to 10, the
	 * result has eight elements; with all counts null it has four.
	 */
	public String serialize() {
		String xml = "";

		xml += "<RealizadoProcesoSobreIntegridadHuellasRegFacturacion>" + Utils.print_Sn(this.RealizadoProcesoSobreIntegridadHuellasRegFacturacion) + "</RealizadoProcesoSobreIntegridadHuellasRegFacturacion>";

		if (this.NumeroDeRegistrosFacturacionProcesadosSobreIntegridadHuellas != null) {
			xml += "<NumeroDeRegistrosFacturacionProcesadosSobreIntegridadHuellas>" + this.NumeroDeRegistrosFacturacionProcesadosSobreIntegridadHuellas + "</NumeroDeRegistrosFacturacionProcesadosSobreIntegridadHuellas>";
		}

		xml += "<RealizadoProcesoSobreIntegridadFirmasRegFacturacion>" + Utils.print_Sn(this.RealizadoProcesoSobreIntegridadFirmasRegFacturacion) + "</RealizadoProcesoSobreIntegridadFirmasRegFacturacion>";

		if (this.NumeroDeRegistrosFacturacionProcesadosSobreIntegridadFirmas != null) {
			xml += "<NumeroDeRegistrosFacturacionProcesadosSobreIntegridadFirmas>" + this.NumeroDeRegistrosFacturacionProcesadosSobreIntegridadFirmas + "</NumeroDeRegistrosFacturacionProcesadosSobreIntegridadFirmas>";
		}

		xml += "<RealizadoProcesoSobreTrazabilidadCadenaRegFacturacion>" + Utils.print_Sn(this.RealizadoProcesoSobreTrazabilidadCadenaRegFacturacion) + "</RealizadoProcesoSobreTrazabilidadCadenaRegFacturacion>";

		if (this.NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadCadena != null) {
			xml += "<NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadCadena>" + this.NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadCadena + "</NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadCadena>";
		}

		xml += "<RealizadoProcesoSobreTrazabilidadFechasRegFacturacion>" + Utils.print_Sn(this.RealizadoProcesoSobreTrazabilidadFechasRegFacturacion) + "</RealizadoProcesoSobreTrazabilidadFechasRegFacturacion>";

		if (this.NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadFechas != null) {
			xml += "<NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadFechas>" + this.NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadFechas + "</NumeroDeRegistrosFacturacionProcesadosSobreTrazabilidadFechas>";
		}

		return xml;
	}

}
