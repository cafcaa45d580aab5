/*
 * Checks that ServidorImpresionThread processes queued print requests. Two rows are put into
 * impresion: a kitchen request for an existing sale and a gift-ticket request. The log paths are
 * then pointed at a temporary directory and the thread runs briefly against the app, with the
 * cocina channel at TRACE. Afterwards the test reads every cocina log file for the end message of
 * each request and expects the impresion table to be empty.
 */
package synora.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Collection;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import synora.Logs;
import synora.TpvApplication;

import fenmerex.common.RunConfig;
import fenmerex.common.log.LogChannel;
import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;
import testutil.TestDb;

/** The print server takes the kitchen requests from the impresion table. */
public class ServidorImpresionThreadTest {
	static final String DB = "t_infra_impresion";

	@Test
	public void procesaLasPeticionesDeCocina() throws Exception {
		try (Connection con = TestDb.create(DB)) {
			// Sale 77 exists for request 5; request 6 points at document 78, which has no sale
			// row, and must still be processed.
			MysqlUtils.executeSql(con, "INSERT INTO p1011997 SET n_parte = 77");
			MysqlUtils.executeSql(con, "INSERT INTO impresion SET id = 5, id_doc = 77, tipo = 1, puesto = 1");
			MysqlUtils.executeSql(con, "INSERT INTO impresion SET id = 6, id_doc = 78, tipo = 4, puesto = 1");
		}
		File tmp = Files.createTempDirectory("t_infra_impresion").toFile();
		// The static RunConfig paths are set before the app is created, so logs are written under
		// the temporary directory.
		RunConfig.tpvDirPath = tmp.getPath();
		RunConfig.rootLogsDirPath = new File(tmp, "logs").getPath();
		RunConfig.productShortName = "tpv";

		TpvApplication app = TestDb.app(DB, 1, 1, "PASO1", "1.0");

		// TRACE lets the per-request end messages reach the cocina log; INFO is restored
		// afterwards.
		Logs.cocina.setLogLevel(LogChannel.TRACE);
		ServidorImpresionThread hilo = new ServidorImpresionThread(app);
		// As a daemon the thread cannot keep the JVM alive if the interrupt does not stop it
		// within the 5 s join.
		hilo.setDaemon(true);
		hilo.start();
		Thread.sleep(300);
		hilo.interrupt();
		hilo.join(5000);
		// Flushes buffered log output before the files are read.
		LogChannel.flush();
		Logs.cocina.setLogLevel(LogChannel.INFO);

		StringBuilder log = new StringBuilder();
		// Searches the logs directory recursively and joins every cocina.*.log file.
		Collection<File> ficheros = FileUtils.listFiles(new File(RunConfig.rootLogsDirPath), null, true);
		for (File f : ficheros)
			if (f.getName().startsWith("cocina.") && f.getName().endsWith(".log"))
				log.append(FileUtils.readFileToString(f, StandardCharsets.UTF_8));
		String s = log.toString();
		assertTrue(ficheros.toString(), s.contains("Fin procesamiento tarea de impresión (id = 5, id_doc = 77, tipo = PETICION_COCINA(1))"));
		assertTrue(s.contains("Fin procesamiento tarea de impresión (id = 6, id_doc = 78, tipo = TICKET_REGALO(4))"));
		try (Connection con = TestDb.connect(DB)) {
			// Both requests must be removed from the queue once processed.
			assertEquals(0, ResultSetUtils.count(con.createStatement().executeQuery("SELECT * FROM impresion")));
		}
	}
}
