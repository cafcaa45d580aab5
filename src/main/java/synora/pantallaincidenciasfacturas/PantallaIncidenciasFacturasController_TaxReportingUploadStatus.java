/*
 * Pairs an error flag with the label text for one upload status. Both are set by the constructor.
 */
package synora.pantallaincidenciasfacturas;

import fenmerex.common.annotations.Export;

@Export
public class PantallaIncidenciasFacturasController_TaxReportingUploadStatus {
	public boolean isError;
	public String label;

	public PantallaIncidenciasFacturasController_TaxReportingUploadStatus(boolean isError, String label) {
		this.isError = isError;
		this.label = label;
	}
}
