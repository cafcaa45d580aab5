/*
 * Every three hours, finds the expiry date of the VERI*FACTU certificate and shows a blocking
 * warning if that date is within 30 days or already past. On the principal TPV the date comes from
 * the locally imported certificate. On a secondary TPV it comes from the shared-licence
 * parameters, whose keys "cer" and "cer_caduc_fecha" match those that AeatCompartirLicenciaThread
 * emits, and it is parsed with the same SQL datetime format used there to write it. Until a date
 * is available the inner loop retries each minute. Any exception is swallowed, and the thread
 * waits for the next three-hour cycle.
 */
package synora.taxreporting.aeat.threads;

import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import synora.TpvApplication;
import synora.taxreporting.aeat.AeatCertificateUtils;
import synora.taxreporting.aeat.AeatIntegration;
import synora.taxreporting.common.LoadedCertificate;
import synora.utils.AlertDialogUtils;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.utils.ThreadUtils;

/** Thread que avisará si el certificado esta apunto de caducar */
public class AeatAvisarSiCertificadoCaducaThread extends Thread {
	TpvApplication app;
	AeatIntegration aeatIntegration;	
	boolean terminated;

	public AeatAvisarSiCertificadoCaducaThread(TpvApplication app, AeatIntegration aeatIntegration) {
		this.app = app;
		this.aeatIntegration = aeatIntegration;
		setName("AEAT Avisar Si Certificado Caduca Thread");
	}

	@Override
	public void run() {

		FastDateFormat format = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
		
		while (true) {
			try {
				Date fechaCaducidad;

				// The loop is left only through the break once fechaCaducidad is set; each
				// continue comes after a one-minute sleep.
				while (true) {
					// Si este es el tpv principal, leemos el certificado importado en local.
					if (app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
						if (!AeatCertificateUtils.aeatHayCertificadoImportado()) {
							ThreadUtils.sleep(60*1000);
							continue;
						}

						@NotNull LoadedCertificate cert = AeatCertificateUtils.aeatCargarCertificadoImportado();
						fechaCaducidad = cert.certificate.getNotAfter();
					} else {
						// En modo "tpv secundario", leemos los datos del principal de los parametros de licencia compartida VERIFACTU.
						if (!aeatIntegration.hayLicenciaCompartida()) {
							ThreadUtils.sleep(60*1000);
							continue;
						}
						
						// Both keys are read while holding the map's monitor, including during the
						// one-minute waits.
						synchronized (app.aeatIntegration.licenciaCompartidaParams) {
							if (!Objects.equals(app.aeatIntegration.licenciaCompartidaParams.get("cer"), "1")) {
								// El tpv principal no tiene cargado ningun certificado.
								ThreadUtils.sleep(60*1000);
								continue;
							}
							
							// Leer fecha caducidad del certificado.
							String fechaStr = app.aeatIntegration.licenciaCompartidaParams.get("cer_caduc_fecha");
							if (fechaStr == null) {
								// Esperamos 1 minuto y volvemos a empezar
								ThreadUtils.sleep(60*1000);
								continue;
							}

							fechaCaducidad = MysqlUtils.SQL_DATETIME_FORMAT.parse(fechaStr);
						}
					}

					// Salir del bucle.
					break;
				}

				String delTpvPrincipal = " del TPV principal";

				final Date now = new Date();
				final Semaphore sem = new Semaphore(0);

				// Obtener horas que quedan para caducar.
				final int hoursUntilExpiration = (int) TimeUnit.HOURS.convert(fechaCaducidad.getTime() - now.getTime(), TimeUnit.MILLISECONDS);

				// At more than 720 hours (30 days) nothing is shown this cycle.
				if (hoursUntilExpiration <= 30*24 /* 1 mes */) {
					if (hoursUntilExpiration >= 24) {
						AlertDialogUtils.warning("Su certificado electrónico para VERI*FACTU" + delTpvPrincipal + " caducará en " + (hoursUntilExpiration / 24) + " días.\n\n" +
								"Debe renovarlo para poder continuar cumpliendo con los requisitos de VERI*FACTU.\n" +
								"Si no lo renueva, NO SE PODRÁN ENVIAR FACTURAS A HACIENDA.\n" +
								"\n" +
								"Por favor contacte con su servicio técnico.\n" +
								"\n" +
								"Su certificado caducará el: " + format.format(fechaCaducidad),
							() -> { sem.release(); });
						// Blocks until the dialog callback releases the semaphore, so warnings
						// never pile up; an InterruptedException here goes to the outer catch like
						// any other error.
						sem.acquire();
					} else if (fechaCaducidad.getTime() > now.getTime()){
						AlertDialogUtils.warning("Su certificado electrónico para VERI*FACTU" + delTpvPrincipal + " caducará en " + hoursUntilExpiration + " horas.\n\n" +
								"Debe renovarlo para poder continuar cumpliendo con los requisitos de VERI*FACTU.\n" +
								"Si no lo renueva, NO SE PODRÁN ENVIAR FACTURAS A HACIENDA.\n" +
								"\n" +
								"Por favor contacte con su servicio técnico.\n" +
								"\n" +
								"Su certificado caducará el: " + format.format(fechaCaducidad),
							() -> { sem.release(); });
						sem.acquire();
					} else {
						AlertDialogUtils.warning("Su certificado electrónico para VERI*FACTU" + delTpvPrincipal + " ha caducado.\n\n" +
								"Puede emitir facturas, pero no se podrán enviar a Hacienda que lo renueve.\n" +
								"Por lo tanto NO esta cumpliendo sus obligaciones según el RD 1007/2023.\n" +
								"\n" +
								"Por favor contacte con su servicio técnico.\n" +
								"\n" +
								"Su certificado caducó el: " + format.format(fechaCaducidad),
							() -> { sem.release(); });
						sem.acquire();
					}
				}
			} catch (final Exception ignored) {
			}
			
			// The three-hour wait runs after every cycle, whether a warning was shown, nothing was
			// due, or an exception was swallowed.
			ThreadUtils.sleep(3*60*60*1000); // Esperar 3 horas
		}
	}
}
