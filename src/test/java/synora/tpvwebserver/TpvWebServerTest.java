/*
 * Launches a second JVM that runs Servidor as the serving till, with its own folder, and waits for
 * it to print LISTO once its LAN file server is bound to the fixed default port. A TpvWebClient in
 * this JVM, using a separate client folder, then sends a template and an image, and downloads
 * templates, images, both logos, the server version and the PDA app. Other tests check that a file
 * outside the templates folder is refused on both sides and that an unreachable server produces an
 * error. Both tills share one database and the identity built by datos.
 */
package synora.tpvwebserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import synora.TpvApplication;
import synora.TpvApplicationInitData;

import fenmerex.common.RunConfig;
import testutil.TestDb;

/** The LAN file server of one till (own JVM, own folder) and the client of another. */
public class TpvWebServerTest {
	static final String DB = "t_infra_lan";
	static Process servidor;
	static File carpetaServidor, carpetaCliente;
	static TpvWebClient cliente;

	/**
	 * servidorQueNoContesta changes only mysqlHost to make the server unreachable, so the client
	 * derives the server's address from this field.
	 */
	static TpvApplicationInitData datos() {
		TpvApplicationInitData d = new TpvApplicationInitData();
		d.mysqlHost = TestDb.HOST;
		d.mysqlPort = TestDb.PORT;
		d.mysqlUsername = TestDb.USER;
		d.mysqlPassword = TestDb.PASSWORD;
		d.mysqlDatabaseName = DB;
		d.puntoventaId = 1;
		d.puestoNum = 1;
		d.clavePaso = "PASO1";
		return d;
	}

	/** The serving till, as the host starts it: its own folder, its app, the LAN file server. */
	public static class Servidor {
		public static void main(String[] args) throws Exception {
			// The folder must be set before the app is built, so the server serves carpetaServidor
			// and not the test JVM's folder.
			RunConfig.tpvDirPath = args[0];
			TpvApplication app = new TpvApplication(datos(), "9.9.9");
			app.init();
			// the LAN port is fixed: wait while another run holds it
			for (int i = 0; ; i++) {
				try {
					new TpvWebServer(app, "127.0.0.1", TpvWebServer.DEFAULT_PORT).start();
					break;
				} catch (BindException e) {
					if (i == 120)
						throw e;
					Thread.sleep(500);
				}
			}
			// LISTO is the handshake that arrancar waits for. The flush pushes it through the pipe
			// immediately.
			System.out.println("LISTO");
			System.out.flush();
			// Blocks until stdin reaches end of stream, then exits, so the child ends when the
			// parent's pipe closes; destroy in parar ends it too.
			while (System.in.read() >= 0) { }
			System.exit(0);
		}
	}

	static void escribir(File f, String s) throws Exception {
		FileUtils.writeStringToFile(f, s, StandardCharsets.UTF_8);
	}

	@BeforeClass
	public static void arrancar() throws Exception {
		TestDb.create(DB).close();
		File tmp = Files.createTempDirectory("t_infra_lan").toFile();
		carpetaServidor = new File(tmp, "servidor");
		carpetaCliente = new File(tmp, "cliente");
		escribir(new File(carpetaServidor, "plantillas/ticket.xml"), "<template name=\"ticket\"/>");
		escribir(new File(carpetaServidor, "imagenestpv/bebidas/cafe.png"), "PNG-cafe");
		escribir(new File(carpetaServidor, "imagenes_segundapantalla/logo.png"), "PNG-visor");
		escribir(new File(carpetaServidor, "logo.jpg"), "JPG-impresora");
		escribir(new File(carpetaServidor, "apks/PDA.apk"), "APK-pda");
		escribir(new File(carpetaCliente, "plantillas/cocina.xml"), "<template name=\"cocina\"/>");
		escribir(new File(carpetaCliente, "imagenestpv/postres/tarta.jpg"), "JPG-tarta");
		new File(carpetaCliente, "imagenes_segundapantalla").mkdirs();

		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// Uses the same java binary and classpath so Servidor runs against the test's classes.
		// Merging stderr puts startup errors into the collected output.
		servidor = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Servidor.class.getName(),
				carpetaServidor.getPath()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(servidor.getInputStream()));
		String line;
		StringBuilder salida = new StringBuilder();
		// Everything printed before LISTO is collected. If the process ends first, line is null
		// and the assertion shows that output.
		while ((line = out.readLine()) != null && !line.equals("LISTO"))
			salida.append(line).append('\n');
		assertEquals(salida.toString(), "LISTO", line);
		// Keeps reading the child's output so it cannot block on a full pipe buffer.
		new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } }).start();

		// Set only after the child was launched; it is a static field of this JVM, so the client
		// works in carpetaCliente.
		RunConfig.tpvDirPath = carpetaCliente.getPath();
		cliente = new TpvWebClient(new TpvApplication(datos(), "1.0"));
	}

	@AfterClass
	public static void parar() {
		if (servidor != null)
			servidor.destroy();
	}

	@Test
	public void subeYDescargaEntreDosTpvs() throws Exception {
		TpvWebClient_Result r = cliente.sendTemplateToServer(new File(carpetaCliente, "plantillas/cocina.xml"));
		assertTrue(r.message, r.success);
		assertEquals("<template name=\"cocina\"/>", FileUtils.readFileToString(new File(carpetaServidor, "plantillas/cocina.xml"), StandardCharsets.UTF_8));

		r = cliente.sendImageToServer(new File(carpetaCliente, "imagenestpv/postres/tarta.jpg"));
		assertTrue(r.message, r.success);
		assertEquals("JPG-tarta", FileUtils.readFileToString(new File(carpetaServidor, "imagenestpv/postres/tarta.jpg"), StandardCharsets.UTF_8));

		r = cliente.getTemplatesFromServer();
		assertTrue(r.message, r.success);
		assertEquals("<template name=\"ticket\"/>", FileUtils.readFileToString(new File(carpetaCliente, "plantillas/ticket.xml"), StandardCharsets.UTF_8));

		int[] ultimoProgreso = { -1 };
		// The progress callback stores each reported value; the last one must be 100.
		r = cliente.getImagesFromServer((bytes, total, progreso) -> ultimoProgreso[0] = progreso);
		assertTrue(r.message, r.success);
		assertEquals(100, ultimoProgreso[0]);
		assertEquals("PNG-cafe", FileUtils.readFileToString(new File(carpetaCliente, "imagenestpv/bebidas/cafe.png"), StandardCharsets.UTF_8));
		// The image archive must not be left in the client folder after unpacking.
		assertFalse(new File(carpetaCliente, "imagenestpv/resources.zip").exists());

		r = cliente.getLogoVisorFromServer(null);
		assertTrue(r.message, r.success);
		assertEquals("PNG-visor", FileUtils.readFileToString(new File(carpetaCliente, "imagenes_segundapantalla/logo.png"), StandardCharsets.UTF_8));

		r = cliente.getLogoImpresoraFromServer(null);
		assertTrue(r.message, r.success);
		assertArrayEquals("JPG-impresora".getBytes(), Files.readAllBytes(new File(carpetaCliente, "logo.jpg").toPath()));

		r = cliente.getVersionFromServer();
		assertTrue(r.message, r.success);
		assertEquals("9.9.9", r.message);

		// the PDA app, from the URL its QR code carries
		String url = TpvWebServer.getUrlForPdaDownload("127.0.0.1", "{\"puesto\":1}");
		try (Response resp = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
			assertEquals(200, resp.code());
			assertEquals("attachment; filename=\"PDA.apk\"", resp.header("Content-Disposition"));
			assertEquals("APK-pda", resp.body().string());
		}
	}

	@Test
	public void rechazaFicherosFueraDeLaCarpeta() throws Exception {
		// the client refuses a file that is not inside its templates folder
		File fuera = new File(carpetaCliente, "fuera.xml");
		escribir(fuera, "<x/>");
		TpvWebClient_Result r = cliente.sendTemplateToServer(fuera);
		assertFalse(r.success);

		// the server refuses a name that climbs out of its templates folder
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", "x.xml", RequestBody.create(MediaType.parse("text/plain"), "<x/>"))
				.addFormDataPart("filename", "../../escapado.xml").build();
		try (Response resp = new OkHttpClient().newCall(new Request.Builder()
				.url("http://127.0.0.1:" + TpvWebServer.DEFAULT_PORT + "/upload-template").post(body).build()).execute()) {
			assertEquals(400, resp.code());
		}
		// Two levels up from servidor/plantillas is the shared temporary folder, where nothing
		// must have been written.
		assertFalse(new File(carpetaServidor.getParentFile(), "escapado.xml").exists());
	}

	@Test
	public void servidorQueNoContesta() throws Exception {
		TpvApplicationInitData d = datos();
		d.mysqlHost = "127.0.0.2";
		TpvWebClient_Result r = new TpvWebClient(new TpvApplication(d, "1.0")).getVersionFromServer();
		assertFalse(r.success);
		assertTrue(r.message, r.message.startsWith("Error al obtener la versión del servidor"));
	}
}
