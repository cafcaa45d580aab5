/*
 * Sends this point of sale's pending VERI*FACTU invoice records to the tax agency in real-time
 * mode. run loads the certificate and HTTP client once, then loops: it counts pending records,
 * sends a batch of up to 1000 when one is due, fires ON_RECORD_SENT_EVENT, and waits on
 * ON_NEW_RECORD_EVENT for at most ten seconds. The count query and the send query share the
 * connection and statement fields. proximoEnvioTimestamp, set after each send, decides when the
 * next batch is due. estado exposes the current phase; a missing certificate or any non-connection
 * error ends the thread.
 */
package synora.taxreporting.aeat.threads;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import synora.TpvApplication;
import synora.schema.tpv.AeatRegistroFacturacion;
import synora.schema.tpv.AeatRegistroFacturacionEstado;
import synora.schema.tpv.Empresa;
import synora.taxreporting.aeat.AeatConsultaUtils;
import synora.taxreporting.aeat.AeatEntorno;
import synora.taxreporting.aeat.AeatEnvioUtils;
import synora.taxreporting.aeat.AeatIntegration;
import synora.taxreporting.aeat.AeatModalidad;
import synora.taxreporting.aeat.AeatUtils;
import synora.taxreporting.common.LoadedCertificate;
import synora.utils.AlertDialogUtils;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.ThreadUtils;

public class AeatEnvioVoluntarioThread extends Thread {
	/**
	 * Upper bound on each wait, so the pending count is checked again at least every ten seconds.
	 */
	public static final int INTERVALO_ENTRE_COMPROBACIONES_PARA_ENVIAR_MS = 10*1000;
	public static final int TIEMPO_ESPERA_POR_ERROR_MS = 3*1000;
	/**
	 * Batch size for one request; once this many records are pending, a send also starts before
	 * proximoEnvioTimestamp.
	 */
	public static final int MAX_REGISTROS_A_ENVIAR = 1000;
	
	TpvApplication app;
	AeatIntegration aeatIntegration;
	LoadedCertificate cert;
	OkHttpClient httpClient;
	Connection con;
	Statement stmt;
	/**
	 * Epoch milliseconds before which a send is not due unless a full batch is pending; it starts
	 * at 0, so the first pending records go out immediately.
	 */
	public long proximoEnvioTimestamp;
	
	public enum Estado { INACTIVO, INACTIVO_POR_ERROR_FATAL, INICIALIZANDO, ENVIANDO, ESPERANDO, ESPERANDO_POR_ERROR }
	public Estado estado = Estado.INACTIVO;
	
	public AeatEnvioVoluntarioThread(TpvApplication app, AeatIntegration aeatIntegration) {
		this.app = app;
		this.aeatIntegration = aeatIntegration;
		setName("AEAT Envio Voluntario Thread");
	}
	
	@Override
	public void run() {
		cert = aeatIntegration.cert;
		if (cert == null) {
			estado = Estado.INACTIVO_POR_ERROR_FATAL;
			return;
		}
		
		estado = Estado.INICIALIZANDO;
		
		try {
			httpClient = AeatUtils.initHttpClient(cert);
		} catch (Exception e) {
			GLog.e("Error en thread envio voluntario AEAT", e);
			AlertDialogUtils.warning("Error en thread envio voluntario AEAT: " + e.toString());
			estado = Estado.INACTIVO_POR_ERROR_FATAL;
			return;
		}
		
		while (true) {
			try {
				// Opens the connection and the statement used by both queries on the first pass,
				// and again after a connection error has set con to null.
				if (MysqlUtils.isClosed(con)) {
					con = app.mysql();
					stmt = con.createStatement();
				}
				
				boolean debeHacerEnvio = verSiDebeHacerEnvio();
				
				if (debeHacerEnvio) {
					estado = Estado.ENVIANDO;
					hacerEnvio();
					AeatIntegration.ON_RECORD_SENT_EVENT.fire();
				}
			} catch (Exception e) {
				// Connection errors keep the thread alive: the connection is dropped and rebuilt
				// on the next pass after three seconds.
				if (MysqlUtils.isMysqlConnectionError(e)) {
					GLog.w("Error de conexion en thread envio voluntario AEAT", e);
					MysqlUtils.closeQuietly(con);
					con = null;
					estado = Estado.ESPERANDO_POR_ERROR;
					ThreadUtils.sleep(TIEMPO_ESPERA_POR_ERROR_MS);
					continue;
				} else {
					GLog.e("Error en thread envio voluntario AEAT", e);
					AlertDialogUtils.warning("Error en thread envio voluntario AEAT: " + e.toString());
					MysqlUtils.closeQuietly(con);
					con = null;
					estado = Estado.INACTIVO_POR_ERROR_FATAL;
					return;
				}
			}
			
			try {
				estado = Estado.ESPERANDO;
				// The wait is capped at ten seconds. With the next send 25 s away it waits 10 s;
				// with it 4 s away it waits 4 s; when the time has already passed (waitMs ≤ 0) it
				// waits 10 s.
				long waitMs = proximoEnvioTimestamp - System.currentTimeMillis();
				if (waitMs <= 0) waitMs = INTERVALO_ENTRE_COMPROBACIONES_PARA_ENVIAR_MS;
				if (waitMs > INTERVALO_ENTRE_COMPROBACIONES_PARA_ENVIAR_MS) waitMs = INTERVALO_ENTRE_COMPROBACIONES_PARA_ENVIAR_MS;
				AeatIntegration.ON_NEW_RECORD_EVENT.waitOnMonitor(waitMs);
			} catch (Exception e) {
				GLog.e("Error en thread envio voluntario AEAT", e);
			}
		}
	}

	/**
	 * Returns true only when records match filtroEnvio and either at least MAX_REGISTROS_A_ENVIAR
	 * are pending or proximoEnvioTimestamp has passed. For example, 5 pending with the next send
	 * 30 s away gives false, and 1000 pending gives true at once.
	 */
	private boolean verSiDebeHacerEnvio() throws SQLException {
		final AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_VERIFACTU;
		final AeatEntorno entorno = aeatIntegration.entornoActual();
		
		final String filtro = filtroEnvio(modalidad, entorno);
		
		final String sql = "SELECT COUNT(*) FROM aeat_registros_facturacion WHERE (" + filtro + ") ";
		
		final ResultSet rsCount = stmt.executeQuery(sql);
		// COUNT(*) yields one row, so an empty result is treated as an unexpected state.
		if (ResultSetUtils.empty(rsCount)) {
			throw new IllegalStateException();
		}
		
		int numRegistrosPendientesDeEnviar = 0;
		while (rsCount.next()) {
			numRegistrosPendientesDeEnviar += rsCount.getInt(1);
		}
		rsCount.close();
		
		boolean result = false;
		
		if (numRegistrosPendientesDeEnviar > 0) {
			if (numRegistrosPendientesDeEnviar >= MAX_REGISTROS_A_ENVIAR) {
				result = true;
			}
			
			if (System.currentTimeMillis() > proximoEnvioTimestamp) {
				result = true;
			}
		}
		
		return result;
	}

	@NotNull
	private String filtroEnvio(AeatModalidad modalidad, AeatEntorno entorno) {
		String sql = "";
		sql += "puntoventa = " + app.data.puntoventaId + " ";
		sql += "AND modalidad = " + MysqlUtils.quoteString(modalidad.id) + " ";
		sql += "AND entorno = " + MysqlUtils.quoteString(entorno.id) + " ";
		sql += "AND estado IN (";
		sql += MysqlUtils.quoteString(AeatRegistroFacturacionEstado.SIN_SUBIR.id);
		sql += ("," + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id));
		sql += ("," + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.ERROR_REINTENTABLE.id));
		sql += ") ";

		return "(" + sql + ")";
	}
	
	private void hacerEnvio() throws SQLException {
		final AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_VERIFACTU;
		final AeatEntorno entorno = aeatIntegration.entornoActual();
		final boolean esCertificadoSello = app.params.ANTIFRAUDE_VERIFACTU_CERTIFICADO_SELLO.getActivo();
		final Empresa empresa = app.empresa;  
		
		if (empresa == null) {
			throw new RuntimeException("No hay datos de empresa");
		}
		
		final List<AeatRegistroFacturacion> registros = new ArrayList<>();
		
		final String filtro = filtroEnvio(modalidad, entorno);
			
		// Ordering by clave_paso and then orden_encadenamiento sends records in chaining order
		// within each key.
		String orden = "clave_paso, orden_encadenamiento";
			
		final String sql =
				"SELECT " +
				"id,tipo,n_parte,id_factura,fecha_expedicion,anio,serie,numero,numero_subsanacion,xml,fecha_creacion,orden_encadenamiento,puntoventa,clave_paso,huella,subsanado,anulado,estado,fecha_envio,codigo_error_al_subir,texto_error_al_subir,error_admisible,csv_subida,escrito_a_fichero,exportado,fecha_exportacion,entorno,modalidad,purgado,uuid_instalacion,rectificado_por_sustitucion" +
				" FROM aeat_registros_facturacion WHERE (" + filtro + ") " +
				"ORDER BY " + orden + " " +
				"LIMIT " + MAX_REGISTROS_A_ENVIAR;
		
		final ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {
			registros.add(AeatRegistroFacturacion.fromResultSet(rs));
		}
		rs.close();
		
		// Limitar a las X filas configuradas.
		while (registros.size() > MAX_REGISTROS_A_ENVIAR) {
			registros.remove(registros.size() - 1);
		}

		if (registros.size() == 0) {
			return;
		}
		
		// Se marca como incidencia si algún registro se creó hace más de 2 minutos o tuvo un error reintentable.
		boolean incidencia = false;
		// incidencia covers the whole batch. A single record created more than 120000 ms (2
		// minutes) ago, or a single retryable error, sets it.
		for (final AeatRegistroFacturacion registro : registros) {
			final Date now = new Date();
			if (now.getTime() - registro.fecha_creacion.getTime() > 2 /* minutos */ * 60 * 1000) {
				incidencia = true;
			}
			
			if (registro.estado == AeatRegistroFacturacionEstado.ERROR_REINTENTABLE) {
				incidencia = true;
			}
		}
		
		// Comprobar si hay previamente facturas en estado "subida empezada desconocido estado", en este caso hay que enviar consulta para saber si el registro se ha guardado.
		boolean haySubidaEnProceso = false;
		for (final AeatRegistroFacturacion registro : registros) {
			if (registro.estado == AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO) {
				haySubidaEnProceso = true;
				break;
			}
		}
		// Records whose earlier upload was cut off are first checked with the agency. If that
		// check fails, nothing is sent and proximoEnvioTimestamp is left as it was.
		if (haySubidaEnProceso) {

			// Consulta para saber si esa factura ya esta subida, si lo esta se actualiza su estado en la bd.

			final boolean continuar =
				AeatConsultaUtils.consultarRegistrosConSubidaInterrumpidaAHaciendaYActualizarEstado(con,
					httpClient, registros, entorno, esCertificadoSello, empresa);

			// Si no se ha podido consultar a Hacienda, no se envía nada.
			if (!continuar) {
				return;
			}

			// Para los registros actualizados quitarlos del array de registros a enviar, ya que si no se enviarían 2 veces.
			for (int i = 0; i<registros.size(); i++) {
				final AeatRegistroFacturacion registro = registros.get(i);
				if (registro.estado != AeatRegistroFacturacionEstado.SIN_SUBIR &&
						registro.estado != AeatRegistroFacturacionEstado.ERROR_REINTENTABLE) {
					registros.remove(i);
					i--;
				}
			}

			// Si ha quedado vacío, salir del envío.
			if (registros.size() == 0) {
				return;
			}
		}
		
		final AeatEnvioUtils.EnviarRegistrosResult result =
				AeatEnvioUtils.enviarRegistrosYRegistrarResultado(
					registros, entorno, esCertificadoSello, incidencia,
					httpClient, con, empresa);

		// On success, the next send waits the TiempoEsperaEnvio seconds from the reply, so 60
		// gives now + 60000 ms; any other outcome retries after one minute.
		if (result.result == AeatEnvioUtils.EnviarRegistrosResult.TipoResultado.OK) {
			this.proximoEnvioTimestamp = System.currentTimeMillis() + result.response.TiempoEsperaEnvio*1000L;
		} else {
			// Esperar 1 minuto para enviar por el error
			this.proximoEnvioTimestamp = System.currentTimeMillis() + 60*1000L;
		}
	}
}
