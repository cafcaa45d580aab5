/*
 * Holds one preview row per sale as display strings filled by previsualizar. The rectified date,
 * client and total are empty when they match the original.
 */
package synora.pantallarectificacionmasiva;

import fenmerex.common.annotations.Export;

@Export
public class PantallaRectificacionMasivaController_FilaVenta {
	public int ventaId;
	public String serieYNumeroOriginal;
	public String serieYNumeroRectificado;
	public String fechaOperacionOriginal;
	public String fechaOperacionRectificada;
	public String clienteOriginal;
	public String clienteRectificado;
	public String totalOriginal;
	public String totalRectificado;
}
