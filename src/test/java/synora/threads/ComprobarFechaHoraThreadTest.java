package synora.threads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import synora.TpvApplication;
import synora.utils.FechaServer;

import rallera.common.utils.MysqlUtils;
import stubs.cloud.FechaServerStandIn;
import testutil.TestDb;

/** J25: the date check against the date server and the database clock. */
public class ComprobarFechaHoraThreadTest {
	static final String DB = "t_infra_fecha";
	static FechaServerStandIn fechaServer;
	static TpvApplication app;

	@BeforeClass
	public static void arrancar() throws Exception {
		System.loadLibrary("delphihost");
		TestDb.create(DB).close();
		fechaServer = new FechaServerStandIn(0);
		fechaServer.start();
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
		MysqlUtils.executeSql(con, "SET timestamp = UNIX_TIMESTAMP() - 3600");
		hilo.pendingOffsetFetch = true;
		assertFalse(hilo.comprobarHoraMaquina());
		assertTrue(String.valueOf(hilo.databaseTimeToRealTimeOffsetMs), Math.abs(hilo.databaseTimeToRealTimeOffsetMs - 3600_000) < 60_000);
		assertTrue(String.valueOf(hilo.wallTimeToRealTimeOffsetMs), Math.abs(hilo.wallTimeToRealTimeOffsetMs) < 60_000);

		// once corrected, the next check fetches again and passes
		MysqlUtils.executeSql(con, "SET timestamp = DEFAULT");
		assertTrue(hilo.comprobarHoraMaquina());
	}
}
