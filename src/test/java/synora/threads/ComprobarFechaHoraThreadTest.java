/*
 * Starts a local date server on a free port, points FechaServer at it and builds an app on a fresh
 * database. The test starts the app's date-check thread and waits until it sleeps after its first
 * fetch, then expects the clock check to pass. Next it moves the MySQL session clock back one
 * hour, forces a new offset fetch, and expects the check to fail. The warning text appended to the
 * host's error file must show the one-hour gap. Finally it restores the session clock and expects
 * the check to pass again.
 */
package synora.threads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import synora.TpvApplication;
import synora.utils.FechaServer;

import rallera.common.utils.MysqlUtils;
import stubs.cloud.FechaServerStandIn;
import testutil.TestDb;

/** The date check against the date server and the database clock. */
public class ComprobarFechaHoraThreadTest {
	static final String DB = "t_infra_fecha";
	static FechaServerStandIn fechaServer;
	static TpvApplication app;

	@BeforeClass
	public static void arrancar() throws Exception {
		System.loadLibrary("delphihost");
		TestDb.create(DB).close();
		// Port 0 lets the system choose a free port; the chosen URL is read back with getUrl.
		fechaServer = new FechaServerStandIn(0);
		fechaServer.start();
		// The field is static, so every FechaServer call in this JVM from here on goes to the
		// local server.
		FechaServer.APP_ROOT_URL = fechaServer.getUrl();

		app = TestDb.app(DB, 1, 1, "PASO1", "1.0");
	}

	@AfterClass
	public static void parar() {
		if (fechaServer != null)
			fechaServer.stop();
	}

	@Test
	public void avisaDeUnRelojDesviado() throws Exception {
		ComprobarFechaHoraThread hilo = app.comprobarFechaHoraThread;
		hilo.setDaemon(true);
		hilo.start();
		// the thread fetches the offsets once, then sleeps half an hour
		for (int i = 0; i < 200 && !Arrays.toString(hilo.getStackTrace()).contains("ThreadUtils.sleep"); i++)
			Thread.sleep(50);
		assertTrue(hilo.comprobarHoraMaquina());

		// this till's database clock goes one hour behind
		Connection con = app.mysql();
		// SET timestamp changes NOW() only for this session, so the database clock runs 3600 s
		// behind while the machine clock stays untouched.
		MysqlUtils.executeSql(con, "SET timestamp = UNIX_TIMESTAMP() - 3600");
		// Forces the next check to fetch the offsets again instead of reusing those from the first
		// fetch.
		hilo.pendingOffsetFetch = true;
		File avisos = new File(System.getenv("DELPHIHOST_MOSTRAR_ERROR_FICHERO"));
		// The file's current length is saved so that only the text appended by the failing check
		// is parsed below.
		int antes = (int) avisos.length();
		assertFalse(hilo.comprobarHoraMaquina());
		// the warning shows the database clock one hour behind the real time
		byte[] b = Files.readAllBytes(avisos.toPath());
		String aviso = new String(b, antes, b.length - antes, StandardCharsets.UTF_8);
		FastDateFormat formato = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss Z");
		long horaBd = formato.parse(StringUtils.substringBetween(aviso, "Hora de la base de datos: ", "\n")).getTime();
		long horaReal = formato.parse(StringUtils.substringBetween(aviso, "Hora real: ", "\n")).getTime();
		// Real time minus database time must be 3 600 000 ms, give or take one minute.
		assertTrue(aviso, Math.abs(horaReal - horaBd - 3600_000) < 60_000);
		assertTrue(String.valueOf(hilo.databaseTimeToRealTimeOffsetMs), Math.abs(hilo.databaseTimeToRealTimeOffsetMs - 3600_000) < 60_000);
		// The machine clock was not moved, so its offset to real time must stay within a minute of
		// zero.
		assertTrue(String.valueOf(hilo.wallTimeToRealTimeOffsetMs), Math.abs(hilo.wallTimeToRealTimeOffsetMs) < 60_000);

		// once corrected, the next check fetches again and passes
		MysqlUtils.executeSql(con, "SET timestamp = DEFAULT");
		assertTrue(hilo.comprobarHoraMaquina());
	}
}
