/*
 * Holds eight public boolean options for the incidents screen. All are false until a caller sets
 * them.
 */
package synora.pantallaincidenciasfacturas;

import fenmerex.common.annotations.Export;

@Export
public class PantallaIncidenciasFacturasController_OpcionesMas {
	@SuppressWarnings("SpellCheckingInspection")
	public boolean mostrarFicheroRegistro;
	public boolean mostrarErrorAlSubir;
	public boolean mostrarPeticionRespuestaSubida;
	public boolean emitirRegistroAlta;
	public boolean emitirRegistroAnulacion;
	public boolean emitirRegistroSubsanacion;
	public boolean reintentarSubida;
	public boolean comprobarEnvioDuplicadoAeat;
}
