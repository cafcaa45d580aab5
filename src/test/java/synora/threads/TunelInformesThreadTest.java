/*
 * Seeds a database with one print row, starts a local web app with two accounts and a tunnel
 * server on port 11001, and points the tunnel thread at 127.0.0.1. The first test logs in, starts
 * the tunnel thread, waits until the till has published its MySQL route, then opens a JDBC
 * connection through the tunnel's report port and reads the seeded row. The second test expects
 * the thread to stop by itself and set noHayPermisoParaCambiarDatosConexion, both for a login made
 * with the last flag false and for an unknown token.
 */
package synora.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import synora.TpvApplication;
import synora.utils.FuncionesSueltas;
import synora.utils.IniciarSesionInformesWebResult;
import synora.webapp.BratatixWebAppService;

import rallera.common.utils.MysqlUtils;
import stubs.cloud.TunnelStandIn;
import stubs.cloud.WebAppStandIn;
import testutil.TestDb;

/** A report client's MySQL connection goes through the cloud tunnel and the till to MariaDB. */
public class TunelInformesThreadTest {
	static final String DB = "t_infra_tunel";
	static WebAppStandIn webApp;
	static TunnelStandIn tunel;
	static TpvApplication app;

	@BeforeClass
	public static void arrancar() throws Exception {
		try (Connection con = TestDb.create(DB)) {
			// This id_doc is the value the report query must return through the tunnel.
			MysqlUtils.executeSql(con, "INSERT INTO impresion SET id_doc = 4321, tipo = 1");
		}
		webApp = new WebAppStandIn(0);
		// Two accounts: the first logs in with the last flag true in the routing test, the second
		// with false in the permission test.
		webApp.addUsuario("ana", "secreta", 7, 3, "Bar Uno");
		webApp.addUsuario("luis", "otra", 8, 4, "Bar Dos");
		webApp.start();
		BratatixWebAppService.APP_BASE_URL = webApp.getUrl();
		// the tunnel port is fixed: wait while another run holds it
		for (int i = 0; tunel == null; i++) {
			try {
				tunel = new TunnelStandIn(11001, webApp);
			} catch (BindException e) {
				if (i == 120)
					throw e;
				Thread.sleep(500);
			}
		}
		tunel.start();
		TunelInformesThread.HOST = "127.0.0.1";

		app = TestDb.app(DB, 1, 1, "PASO1", "1.0");
	}

	@AfterClass
	public static void parar() {
		if (tunel != null)
			tunel.stop();
		if (webApp != null)
			webApp.stop();
	}

	@Test
	public void consultaDeInformesAtraviesaElTunel() throws Exception {
		IniciarSesionInformesWebResult login = FuncionesSueltas.iniciarSesionInformesWeb("ana", "secreta", "PASO1", true);
		assertNotNull(login.error, login.token);
		TunelInformesThread hilo = new TunelInformesThread(app, login.token);
		hilo.setDaemon(true);
		hilo.start();
		// Waits at most 100 × 100 ms (10 s) for the tunnel to record the route the till sent.
		for (int i = 0; i < 100 && tunel.ruta == null; i++)
			Thread.sleep(100);
		assertNotNull("el TPV no ha enrutado sus conexiones MySQL", tunel.ruta);
		assertEquals(DB, tunel.ruta.mysqlDatabaseName);

		// Connects with the database name, user and password the till published. DATABASE() in the
		// query confirms the connection reached the test database.
		String url = "jdbc:mysql://127.0.0.1:" + tunel.getReportPort() + "/" + tunel.ruta.mysqlDatabaseName + "?useSSL=false";
		try (Connection informes = DriverManager.getConnection(url, tunel.ruta.mysqlUsername, tunel.ruta.mysqlPassword);
				ResultSet rs = informes.createStatement().executeQuery("SELECT id_doc, DATABASE() FROM impresion")) {
			assertTrue(rs.next());
			assertEquals(4321, rs.getInt(1));
			assertEquals(DB, rs.getString(2));
		}
		// The flag stays false when the route was accepted.
		assertFalse(hilo.noHayPermisoParaCambiarDatosConexion);
	}

	@Test
	public void sinPermisoDeLaNubeElTunelSeDetiene() throws Exception {
		// a token whose passKey the organization never allowed to route its connections
		IniciarSesionInformesWebResult login = FuncionesSueltas.iniciarSesionInformesWeb("luis", "otra", "PASO1", false);
		assertNotNull(login.error, login.token);
		TunelInformesThread hilo = new TunelInformesThread(app, login.token);
		hilo.setDaemon(true);
		hilo.start();
		// The thread must end on its own within 10 s; isAlive confirms it did not merely time out.
		hilo.join(10000);
		assertFalse(hilo.isAlive());
		assertTrue(hilo.noHayPermisoParaCambiarDatosConexion);

		// and a token the cloud never gave
		hilo = new TunelInformesThread(app, "token-inventado");
		hilo.setDaemon(true);
		hilo.start();
		hilo.join(10000);
		// For the unknown token only the flag is checked, not whether the thread has ended.
		assertTrue(hilo.noHayPermisoParaCambiarDatosConexion);
	}
}
