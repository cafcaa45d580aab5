/*
 * Every ten minutes, while aeatIntegration.hayLicenciaPropia holds, publishes this TPV's
 * VERI*FACTU status as a shared licence through LicenciaCompartidaUtils. The status covers whether
 * the local template check passes, whether a certificate is imported, whether it has expired, and
 * its expiry date. The flag is checked only before each cycle.
 */
package synora.taxreporting.aeat.threads;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;

import synora.TpvApplication;
import synora.taxreporting.aeat.AeatCertificateUtils;
import synora.taxreporting.aeat.AeatIntegration;
import synora.utils.LicenciaCompartidaUtils;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.ThreadUtils;

/** Thread que emitirá una licencia VERI*FACTU compartida para los demás tpv.
 * */
public class AeatCompartirLicenciaThread extends Thread {
	TpvApplication app;
	AeatIntegration aeatIntegration;
	
	public AeatCompartirLicenciaThread(TpvApplication app, AeatIntegration aeatIntegration) {
		this.app = app;
		this.aeatIntegration = aeatIntegration;
		setName("AEAT Compartir Licencia Thread");
	}
	
	@Override
	public void run() {
		while (aeatIntegration.hayLicenciaPropia) {
			try {
				Connection con = app.mysql();

				final HashMap<String,String> params = new HashMap<>();
				// Every value is the string "1" or "0", except "cer_caduc_fecha", which is left
				// out entirely when there is no date, so readers must allow for its absence.
				params.put("imp", aeatIntegration.comprobarPlantillasParaVerifactuEnLocal(false) ? "1" : "0");
				params.put("cer", AeatCertificateUtils.aeatHayCertificadoImportado() ? "1" : "0");
				params.put("cer_caduc", AeatCertificateUtils.aeatCertificadoImportadoEstaCaducado() ? "1" : "0");

				// Fecha de la caducidad.
				final Date fechaCaducidad = AeatCertificateUtils.aeatCertificadoImportadoFechaCaducidad();
				if (fechaCaducidad != null) {
					params.put("cer_caduc_fecha", MysqlUtils.SQL_DATETIME_FORMAT.format(fechaCaducidad));
				}
				
				LicenciaCompartidaUtils.emitirLicenciaCompartida(
						app, con, app.params.ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA, "VERIFACTU", params);
			} catch (Exception e) {
				GLog.e("Error compartiendo licencia Verifactu", e);
			}
			ThreadUtils.sleep(10*60*1000);
		}
	}
}
