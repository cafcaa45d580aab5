/*
 * Every two hours, reads VERI*FACTU record counts through AeatUtils.fetchStats and may show a
 * warning listing unsent records, wrong-environment records, rejected records and records accepted
 * with errors. Which counts raise the warning depends on whether this TPV is the principal one:
 * the principal reacts to five kinds of problem, and a secondary TPV reacts only to old unsent
 * records. The thread blocks on a semaphore until the user closes the dialog, so the two-hour wait
 * starts only after the dialog is dismissed.
 */
package synora.taxreporting.aeat.threads;

import java.sql.Connection;
import java.util.concurrent.Semaphore;

import synora.TpvApplication;
import synora.callbacks.DelphiCallbacks;
import synora.taxreporting.aeat.AeatIntegration;
import synora.taxreporting.aeat.AeatUtils;
import synora.utils.AlertDialogUtils;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.Os;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.SemaphoreUtils;
import fenmerex.common.utils.ThreadUtils;

/**
 * Thread que avisa de errores si hay registros con error al subir.
 * */
public class AeatAvisarErroresThread extends Thread {
	TpvApplication app;
	AeatIntegration aeatIntegration;
	
	public AeatAvisarErroresThread(TpvApplication app, AeatIntegration aeatIntegration) {
		this.app = app;
		this.aeatIntegration = aeatIntegration;
		setName("AEAT Avisar Errores Thread");
	}
	
	@Override
	public void run() {
		Connection con = null;
		long ultimoAvisoSinExportar = 0;
		while (true) {
			try {
				con = app.mysql();
				AeatUtils.FetchStatsResult result = AeatUtils.fetchStats(app, con);
				
				// The decision uses the "Antiguos" and split counts, but the text below reports
				// the totals sinSubirSinErrores and rechazadoConErrores.
				boolean mostrarEnPrincipal =
						(result.sinSubirSinErroresAntiguos > 0) ||
								(result.rechazadoConErroresNoReintentables > 0) ||
								(result.aceptadoConErrores > 0) ||
								(result.rechazadoConErroresReintentablesAntiguos > 0) ||
								(result.conEntornoDistinto > 0);

				// Si este tpv no es el principal no se muestran los avisos del tpv principal.
				if (!app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
					mostrarEnPrincipal = false;
				}
				
				// Si se usa una licencia compartida solo se mostrará si hay errores sin subir.
				boolean mostrarEnSecundario = result.sinSubirSinErroresAntiguos > 0;

				// Si estamos usando un certificado propio en este tpv NO mostramos ningún mensaje en modo "tpv secundario" porque el tpv principal ya lo mostrará.
				if (app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
					mostrarEnSecundario = false;
				}
				
				if (mostrarEnPrincipal || mostrarEnSecundario) {
					String msg = "IMPORTANTE:\n\n";

					if (result.sinSubirSinErrores > 0) {
						msg += "Tiene " + result.sinSubirSinErrores + " ficheros VERI*FACTU sin subir al servidor de VERI*FACTU.\n";
					}

					if (result.conEntornoDistinto > 0) {
						msg += "Tiene " + result.conEntornoDistinto + " ficheros VERI*FACTU sin subir creados para un entorno distinto al configurado.\n";
					}

					if (result.rechazadoConErrores > 0) {
						msg += "Tiene " + result.rechazadoConErrores + " ficheros VERI*FACTU rechazados.\n";
					}
					
					if (result.aceptadoConErrores > 0) {
						msg += "Tiene " + result.aceptadoConErrores + " ficheros VERI*FACTU aceptados pero con errores.\n";
					}

					msg += "\nDebe corregir este problema.\n\nPor favor contacte con su servicio técnico.";

					// Whichever dialog action runs releases the permit, so acquireUninterrupted
					// holds this thread until the user answers.
					Semaphore sem = new Semaphore(0);
					// On non-Windows systems the dialog is a confirm whose accept action opens the
					// VERI*FACTU screen through DelphiCallbacks; on Windows it is a plain warning.
					if (!Os.WINDOWS) { // No Windows
						msg += "\n\n¿Quiere ver los errores?";
						AlertDialogUtils.confirm(msg,
							() -> {
								if (!Os.WINDOWS) {
									DelphiCallbacks.verPantallaVerifactu();
								}

								sem.release();
							}, () -> {
								sem.release();
							});
					} else { // Windows
						AlertDialogUtils.warning(msg, () -> {
							sem.release();
						});
					}
					SemaphoreUtils.acquireUninterrupted(sem);
				}
			} catch (Exception e) {
				GLog.e("Error comprobando si hay ficheros verifactu con errores al subir", e);
				
				// Connection errors are only logged, so a database outage does not raise a dialog
				// every cycle; other failures show a warning and block until it is closed.
				if (!MysqlUtils.isMysqlConnectionError(e)) {
					Semaphore sem = new Semaphore(0);
					
					AlertDialogUtils.warning(
							"Error comprobando si hay ficheros verifactu con errores al subir, contacte con su servicio técnico.",
							() -> { sem.release(); }
					);
					
					SemaphoreUtils.acquireUninterrupted(sem);
				}
			}
			ThreadUtils.sleep(2*60*60*1000);
		}
	}
}
