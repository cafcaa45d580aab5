/*
 * Holds one preview line as display strings. previsualizar leaves a rectified field empty when it
 * equals the original, and leaves the original fields empty when line counts differ.
 */
package synora.pantallarectificacionmasiva;

import fenmerex.common.annotations.Export;

@Export
public class PantallaRectificacionMasivaController_FilaLineaVenta {
	public String descripcion;
	public String importeIvaInclOriginal;
	public String importeIvaInclRectificado;
	public String tipoIvaCodigoOriginal;
	public String tipoIvaCodigoRectificado;
	public String porcentajeTipoIvaOriginal;
	public String porcentajeTipoIvaRectificado;
	public String porcentajeTipoRecOriginal;
	public String porcentajeTipoRecRectificado;
}
