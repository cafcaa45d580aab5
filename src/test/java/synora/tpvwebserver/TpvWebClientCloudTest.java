/*
 * Starts a local web app with one account, logs in once in setup, and starts a reports API that
 * serves the folder nube and accepts only that login's token. It then builds a TpvWebClient whose
 * TPV folder is tpv. The tests cover a failed login, certificate download, template upload and
 * download, a backup download by plain URL, and error cases: a wrong token, a path outside the
 * cloud folder, and a port nobody listens on. The token, both folders and the client are static
 * and shared by every test.
 */
package synora.tpvwebserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import synora.TpvApplication;
import synora.TpvApplicationInitData;
import synora.utils.FuncionesSueltas;
import synora.utils.IniciarSesionInformesWebResult;
import synora.webapp.BratatixWebAppService;

import fenmerex.common.RunConfig;
import stubs.cloud.ReportsApiStandIn;
import stubs.cloud.WebAppStandIn;

/** Cloud login and the reports API file transfers, against their stand-ins over TLS. */
public class TpvWebClientCloudTest {
	static WebAppStandIn webApp;
	static ReportsApiStandIn api;
	/**
	 * Both folders sit under one temporary directory, so erroresDeLaNube can place a file beside
	 * nube that a climbing path would reach.
	 */
	static File nube, tpv;
	static String token;
	static TpvWebClient cliente;

	@BeforeClass
	public static void arrancar() throws Exception {
		File tmp = Files.createTempDirectory("t_infra_nube").toFile();
		nube = new File(tmp, "nube");
		tpv = new File(tmp, "tpv");
		RunConfig.tpvDirPath = tpv.getPath();

		webApp = new WebAppStandIn(0);
		webApp.addUsuario("ana", "secreta", 7, 3, "Bar Uno");
		webApp.start();
		BratatixWebAppService.APP_BASE_URL = webApp.getUrl();

		IniciarSesionInformesWebResult login = FuncionesSueltas.iniciarSesionInformesWeb("ana", "secreta", "PASO1", true);
		// The exception text is the assertion message, so a failed login shows its cause.
		assertNull(String.valueOf(login.exception), login.error);
		assertEquals(7, login.roleId);
		assertEquals(3, login.organizationId);
		assertEquals("Bar Uno", login.organizationName);
		token = login.token;
		assertNotNull(token);

		// Only this token is accepted; erroresDeLaNube shows any other token getting HTTP 401.
		api = new ReportsApiStandIn(nube, token, 0);
		api.start();
		TpvWebClient.INFORMESTPV_URL = api.getUrl();

		TpvApplicationInitData d = new TpvApplicationInitData();
		d.mysqlHost = "127.0.0.1";
		// The app only needs mysqlHost here; the cloud calls below go to INFORMESTPV_URL.
		cliente = new TpvWebClient(new TpvApplication(d, "1.0"));
	}

	@AfterClass
	public static void parar() {
		if (api != null)
			api.stop();
		if (webApp != null)
			webApp.stop();
	}

	@Test
	public void loginErroneo() {
		IniciarSesionInformesWebResult r = FuncionesSueltas.iniciarSesionInformesWeb("ana", "otra", "PASO1", false);
		assertNull(r.token);
		// A wrong password yields no token and this exact message on the exception.
		assertEquals("El usuario y/o la contrase\u00f1a son incorrectos.", r.exception.getMessage());
	}

	@Test
	public void certificadoYPlantillasConLaNube() throws Exception {
		FileUtils.writeStringToFile(new File(nube, "certificados/12/empresa.p12"), "P12", StandardCharsets.UTF_8);
		// The certificate stored under certificados/12 in the cloud is saved flat into
		// tpv/certificados. On success, the result message is the saved file's path.
		TpvWebClient_Result r = cliente.downloadCertificate("12", token);
		assertTrue(r.message, r.success);
		assertEquals(new File(tpv, "certificados/empresa.p12").getPath(), r.message);
		assertArrayEquals("P12".getBytes(), Files.readAllBytes(new File(r.message).toPath()));

		FileUtils.writeStringToFile(new File(tpv, "plantillas/ticket.xml"), "<ticket/>", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(tpv, "plantillas/cocina.xml"), "<cocina/>", StandardCharsets.UTF_8);
		// After the upload, the cloud folder must hold both XML files and no plantillas.zip.
		r = cliente.uploadTemplates(token);
		assertTrue(r.message, r.success);
		assertEquals("<cocina/>", FileUtils.readFileToString(new File(nube, "plantillas/cocina.xml"), StandardCharsets.UTF_8));
		assertEquals("<ticket/>", FileUtils.readFileToString(new File(nube, "plantillas/ticket.xml"), StandardCharsets.UTF_8));
		assertFalse(Arrays.toString(new File(nube, "plantillas").list()), new File(nube, "plantillas/plantillas.zip").exists());

		// The local ticket.xml is deleted so that only the download can bring it back.
		new File(tpv, "plantillas/ticket.xml").delete();
		r = cliente.downloadTemplates(token);
		assertTrue(r.message, r.success);
		assertEquals("<ticket/>", FileUtils.readFileToString(new File(tpv, "plantillas/ticket.xml"), StandardCharsets.UTF_8));
		assertFalse(new File(tpv, "plantillas/plantillas.zip").exists());
	}

	/** The backup copy is fetched by its plain URL, with no token, into copias/copia of the TPV folder. */
	@Test
	public void copiaDeProgramacion() throws Exception {
		FileUtils.writeStringToFile(new File(nube, "copias/copia1.zip"), "COPIA", StandardCharsets.UTF_8);
		new File(tpv, "copias/copia").mkdirs();
		// The URL is built from the API base with no token, matching the call's single argument.
		TpvWebClient_Result r = cliente.downloadCopiaProgramacion(api.getUrl() + "/copias/copia1.zip");
		assertTrue(r.message, r.success);
		assertEquals(new File(tpv, "copias/copia/copia1.zip").getPath(), r.message);
		assertEquals("COPIA", FileUtils.readFileToString(new File(r.message), StandardCharsets.UTF_8));
	}

	@Test
	public void erroresDeLaNube() throws Exception {
		FileUtils.writeStringToFile(new File(nube, "plantillas/barra.xml"), "<barra/>", StandardCharsets.UTF_8);
		// This file lies one level above nube, where the ../../ name below would lead.
		FileUtils.writeStringToFile(new File(nube.getParentFile(), "secreto.xml"), "<secreto/>", StandardCharsets.UTF_8);

		// a wrong token is refused
		TpvWebClient_Result r = cliente.bajarPlantilla("otro-token", "barra.xml");
		assertFalse(r.success);
		assertTrue(r.message, r.message.contains("HTTP 401"));
		assertFalse(new File(tpv, "plantillas/barra.xml").exists());

		// a name outside the cloud folder is refused
		r = cliente.bajarPlantilla(token, "../../secreto.xml");
		assertFalse(r.success);
		assertTrue(r.message, r.message.contains("HTTP 400"));

		// a server that does not answer
		String url = TpvWebClient.INFORMESTPV_URL;
		// Binds a free port and closes it when the block ends, leaving a URL where nothing
		// listens, so the download fails with ConnectException.
		try (ServerSocket cerrado = new ServerSocket(0)) {
			TpvWebClient.INFORMESTPV_URL = "https://127.0.0.1:" + cerrado.getLocalPort();
		}
		try {
			r = cliente.bajarPlantilla(token, "barra.xml");
			assertFalse(r.success);
			assertTrue(r.message, r.message.startsWith("Error al descargar la plantilla:\njava.net.ConnectException"));
		} finally {
			TpvWebClient.INFORMESTPV_URL = url;
		}

		// The same call now succeeds, showing the failed attempts left no local file or broken
		// state behind.
		r = cliente.bajarPlantilla(token, "barra.xml");
		assertTrue(r.message, r.success);
		assertEquals("<barra/>", FileUtils.readFileToString(new File(tpv, "plantillas/barra.xml"), StandardCharsets.UTF_8));
	}
}
