package synora.pantallaincidenciasfacturas;

import org.jetbrains.annotations.NotNull;

import fenmerex.common.annotations.Export;

@Export
public class PantallaIncidenciasFacturasController_Linea {
	public boolean selected; // usado para la selección de varios registros

	public String fuente; // "FACTURAS", "FACTURAS_S3", "TICKETS_S3"
	public int id; // en FACTURAS = parte 'n_parte', en FACTURAS_S3 = factura_s3 'id', en TICKETS_S3 = tickets_s3 'id'

	/**
	 * Never null. A line whose state has not been classified shows as DESCONOCIDO.
	 */
	public @NotNull PantallaIncidenciasFacturasController_ColorLinea color = PantallaIncidenciasFacturasController_ColorLinea.DESCONOCIDO;
	public String serieYNumero;
	public String fechaRegistro;
	public String fechaExpedicion;
	public String total;
	public String tipoTaxReporting;
	/**
	 * An int defaults to 0, so an R3 line reports 0 here.
	 */
	public int taxReportingId; // facturas_s3 'id' / tickets_s3 'id', valor válido si es tipo S3; si es tipo R3 no tiene valor asignado
	public String exportado;
	public String subido; // resumen de subida al SII/VERI*FACTU

	public boolean anulado;
	public boolean subsanado;
	public boolean rectificadoPorSustitucion;
	// Puede ser una anulación por diferencia (R2) o una factura original que fue anulada con una factura R2
	public boolean anuladoOAnulacionPorDiferencia;

	/**
	 * Devuelve un valor que sirva para seleccionar ese registro en la tabla de incidencias.
	 */
	public String selector() {
		// For fuente "FACTURAS", id 123, tipo "S3" and taxReportingId 45 this gives
		// "FACTURAS_123_S3_45". Without tipoTaxReporting it gives "FACTURAS_123". An R3 line gives
		// "..._R3_0" because taxReportingId was never assigned.
		String selector = fuente + "_" + id;
		if (tipoTaxReporting != null && tipoTaxReporting.length() > 0)
			selector += "_" + tipoTaxReporting + "_" + taxReportingId;
		return selector;
	}
}
