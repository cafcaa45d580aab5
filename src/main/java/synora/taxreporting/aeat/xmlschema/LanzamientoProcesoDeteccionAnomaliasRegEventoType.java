/*
 * For event records, holds a flag and an optional processed-record count for each of four checks:
 * IntegridadHuellas, IntegridadFirmas, TrazabilidadCadena and TrazabilidadFechas. serialize writes
 * them as a flat XML fragment with no wrapping element and no line breaks, so the caller supplies
 * the enclosing tag.
 */
package synora.taxreporting.aeat.xmlschema;

public class LanzamientoProcesoDeteccionAnomaliasRegEventoType {
	/**
	 * This is a primitive boolean, so it defaults to false and its element is written on every
	 * serialize even if it was never set; the Integer count below it is optional instead.
	 */
	public boolean RealizadoProcesoSobreIntegridadHuellasRegEvento;
	public Integer NumeroDeRegistrosEventoProcesadosSobreIntegridadHuellas;
	public boolean RealizadoProcesoSobreIntegridadFirmasRegEvento;
	public Integer NumeroDeRegistrosEventoProcesadosSobreIntegridadFirmas;
	public boolean RealizadoProcesoSobreTrazabilidadCadenaRegEvento;
	public Integer NumeroDeRegistrosEventoProcesadosSobreTrazabilidadCadena;
	public boolean RealizadoProcesoSobreTrazabilidadFechasRegEvento;
	public Integer NumeroDeRegistrosEventoProcesadosSobreTrazabilidadFechas;

	/**
	 * Emits the pairs in a fixed order, each flag followed by its count. A null count drops its
	 * element, while 0 still writes a count element holding 0. For example, Huellas true with
	 * count 25 and the other counts null yields four flag elements plus one count element.
	 */
	public String serialize() {
		String xml = "";

		xml += "<RealizadoProcesoSobreIntegridadHuellasRegEvento>" + Utils.print_Sn(this.RealizadoProcesoSobreIntegridadHuellasRegEvento) + "</RealizadoProcesoSobreIntegridadHuellasRegEvento>";

		if (this.NumeroDeRegistrosEventoProcesadosSobreIntegridadHuellas != null) {
			xml += "<NumeroDeRegistrosEventoProcesadosSobreIntegridadHuellas>" + this.NumeroDeRegistrosEventoProcesadosSobreIntegridadHuellas + "</NumeroDeRegistrosEventoProcesadosSobreIntegridadHuellas>";
		}

		xml += "<RealizadoProcesoSobreIntegridadFirmasRegEvento>" + Utils.print_Sn(this.RealizadoProcesoSobreIntegridadFirmasRegEvento) + "</RealizadoProcesoSobreIntegridadFirmasRegEvento>";

		if (this.NumeroDeRegistrosEventoProcesadosSobreIntegridadFirmas != null) {
			xml += "<NumeroDeRegistrosEventoProcesadosSobreIntegridadFirmas>" + this.NumeroDeRegistrosEventoProcesadosSobreIntegridadFirmas + "</NumeroDeRegistrosEventoProcesadosSobreIntegridadFirmas>";
		}

		xml += "<RealizadoProcesoSobreTrazabilidadCadenaRegEvento>" + Utils.print_Sn(this.RealizadoProcesoSobreTrazabilidadCadenaRegEvento) + "</RealizadoProcesoSobreTrazabilidadCadenaRegEvento>";

		if (this.NumeroDeRegistrosEventoProcesadosSobreTrazabilidadCadena != null) {
			xml += "<NumeroDeRegistrosEventoProcesadosSobreTrazabilidadCadena>" + this.NumeroDeRegistrosEventoProcesadosSobreTrazabilidadCadena + "</NumeroDeRegistrosEventoProcesadosSobreTrazabilidadCadena>";
		}

		xml += "<RealizadoProcesoSobreTrazabilidadFechasRegEvento>" + Utils.print_Sn(this.RealizadoProcesoSobreTrazabilidadFechasRegEvento) + "</RealizadoProcesoSobreTrazabilidadFechasRegEvento>";

		if (this.NumeroDeRegistrosEventoProcesadosSobreTrazabilidadFechas != null) {
			xml += "<NumeroDeRegistrosEventoProcesadosSobreTrazabilidadFechas>" + this.NumeroDeRegistrosEventoProcesadosSobreTrazabilidadFechas + "</NumeroDeRegistrosEventoProcesadosSobreTrazabilidadFechas>";
		}

		return xml;
	}
	


}
