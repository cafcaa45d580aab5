/*
 * Integration tests for AeatIntegration and AeatUtils, using a database and TPV directory built
 * once by TaxTestSupport with VERI*FACTU active in the test environment. Most tests call registrar
 * to number a sale in series TK and write its alta record, sometimes followed by an anulación.
 * They then check aeat_registros_facturacion for chaining and SHA-256 fingerprints, XML files
 * written by the threads, purging and corrections. Other tests cover the QR link, the checks run
 * before invoicing, the completion of print templates and certificate import. The warning threads
 * run in a child JVM (Avisos), whose printed output the parent splits at its markers and checks.
 * All tests share the static connection, app and integration, so records left by one test stay in
 * the chain for the next.
 */
package synora.taxreporting.aeat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.x3y.ainformes.template.Template;

import synora.TpvApplication;
import synora.schema.tpv.AeatRegistroFacturacionTipo;
import synora.taxreporting.TaxTestSupport;
import synora.taxreporting.aeat.ainformes.AeatAinformesTemplateValidator;
import synora.taxreporting.aeat.threads.AeatAvisarErroresThread;
import synora.taxreporting.aeat.threads.AeatAvisarSiCertificadoCaducaThread;
import synora.taxreporting.aeat.xmlschema.RechazoPrevioType;
import synora.taxreporting.common.CertificateUtils;

import fenmerex.common.utils.StringUtils;

/** VERI*FACTU records, threads and checks, print templates, on the main till without the host's licence. */
public class AeatIntegrationTest {
	static final String DB = "t_tax_aeat";
	static final String CLAVE_PASO = "PASO-AEAT";
	/**
	 * Temporary TPV directory; the templates and the written XML files end up under it.
	 */
	static File tpvDir;
	static Connection con;
	static TpvApplication app;
	/**
	 * Integration attached to app and AeatUtils in iniciar; tests that need a fresh init or their
	 * own threads build another one on the same app.
	 */
	static AeatIntegration aeat;

	@BeforeClass
	public static void iniciar() throws Exception {
		// The native delphihost library is loaded before any app exists; Avisos does the same in
		// its child JVM.
		System.loadLibrary("delphihost");
		tpvDir = Files.createTempDirectory("tpv_aeat").toFile();
		// UUID_INSTALACION set here is the value each record's uuid_instalacion must carry in the
		// chaining test.
		con = TaxTestSupport.crearBaseDeDatos(DB, CLAVE_PASO,
				"ANTIFRAUDE_VERIFACTU_ACTIVO=1", "ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS=1", "ANTIFRAUDE_VERIFACTU_UUID_INSTALACION=0",
				"ANTIFRAUDE_VERIFACTU_PURGAR_SUBIDOS_SIN_EXPORTAR=1", "2:ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL=1");
		app = TaxTestSupport.crearApp(DB, CLAVE_PASO, tpvDir);
		aeat = new AeatIntegration(app);
		// The integration is attached to the app and to AeatUtils before init runs.
		app.aeatIntegration = aeat;
		AeatUtils.setTpvApplication(app);
		aeat.init();
	}

	/**
	 * Namespace awareness is required: without it getElementsByTagNameNS("*", ...) in campo would
	 * not find elements by local name.
	 */
	static Document xml(byte[] b) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
	}

	/** Text of the first (or, with ultimo, the last) element of that local name. */
	static String campo(Document d, String nombre, boolean ultimo) {
		// Returns null when no element has that name. Huella occurs twice in a chained record, the
		// previous fingerprint first and the record's own last, so ultimo selects the record's
		// own.
		NodeList l = d.getElementsByTagNameNS("*", nombre);
		return l.getLength() == 0 ? null : l.item(ultimo ? l.getLength() - 1 : 0).getTextContent().trim();
	}

	static String campo(Document d, String nombre) {
		return campo(d, nombre, false);
	}

	/**
	 * Uppercase hex of the SHA-256 digest of the UTF-8 bytes, the form in which huella is stored.
	 */
	static String sha256(String s) throws Exception {
		return StringUtils.hexString(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))).toUpperCase();
	}

	/**
	 * Creates a sale dated now, numbers and links it in series TK for the current year while
	 * creating its alta record, and with anular also creates its anulación; returns the sale's
	 * n_parte.
	 */
	static int registrar(boolean anular) throws Exception {
		int nParte = TaxTestSupport.crearVenta(con, new Date());
		aeat.windowsEnlazarNumerarYCrearRegistroAlta(con, nParte, "F2", "TK", Calendar.getInstance().get(Calendar.YEAR), 1);
		if (anular)
			aeat.crearRegistroAnulacion(con, "p1", nParte, false);
		return nParte;
	}

	/** A sale numbered and registered (alta), then cancelled (anulación): chained, SHA-256 fingerprint, pending ('N'). */
	@Test
	public void altaYAnulacionEncadenadasConHuella() throws Exception {
		// Reads the chain's current tail before registering: its fingerprint is the expected
		// previous one and its order is the count to continue from.
		ResultSet ultimo = con.createStatement().executeQuery("SELECT huella, orden_encadenamiento FROM aeat_registros_facturacion ORDER BY orden_encadenamiento DESC LIMIT 1");
		String anterior = ultimo.next() ? ultimo.getString(1) : null;
		// With an empty table the order starts at 0, so the first new record must be number 1.
		int orden = anterior == null ? 0 : ultimo.getInt(2);

		int nParte = registrar(true);

		ResultSet p1 = con.createStatement().executeQuery("SELECT serie, numero, enlazado FROM p1011997 WHERE n_parte = " + nParte);
		assertTrue(p1.next());
		assertEquals("TK", p1.getString("serie"));
		String numSerie = "TK/" + p1.getInt("numero");
		// Numbering marks the sale as linked.
		assertEquals("S", p1.getString("enlazado"));

		ResultSet rs = con.createStatement().executeQuery("SELECT * FROM aeat_registros_facturacion WHERE n_parte = " + nParte + " ORDER BY id");
		// The sale's records in id order: the alta A, then the anulación X. Both are pending (N),
		// their orders are consecutive, and only the alta is flagged anulado.
		for (String tipo : new String[] { "A", "X" }) {
			assertTrue(rs.next());
			assertEquals(tipo, rs.getString("tipo"));
			assertEquals("N", rs.getString("estado"));
			assertEquals(++orden, rs.getInt("orden_encadenamiento"));
			assertEquals(tipo.equals("A"), rs.getBoolean("anulado"));
			assertEquals(app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor(), rs.getString("uuid_instalacion"));
			Document d = xml(rs.getBytes("xml"));
			String huella = rs.getString("huella");
			assertEquals(huella, campo(d, "Huella", true));
			// PrimerRegistro is S only when the chain was empty; otherwise the first Huella
			// element holds the previous record's fingerprint.
			assertEquals(anterior == null ? "S" : null, campo(d, "PrimerRegistro"));
			String huellaAnterior = anterior == null ? "" : campo(d, "Huella");
			assertEquals(anterior == null ? "" : anterior, huellaAnterior);
			String cadena;
			if (tipo.equals("A")) {
				assertEquals(numSerie, campo(d, "NumSerieFactura"));
				assertEquals("11.00", campo(d, "ImporteTotal"));
				assertEquals("1.00", campo(d, "CuotaTotal"));
				// Fingerprint input for an alta: key=value pairs in this fixed order joined by &,
				// with the amounts of the sale made by crearVenta.
				cadena = "IDEmisorFactura=" + campo(d, "IDEmisorFactura") + "&NumSerieFactura=" + numSerie
						+ "&FechaExpedicionFactura=" + campo(d, "FechaExpedicionFactura") + "&TipoFactura=" + campo(d, "TipoFactura")
						+ "&CuotaTotal=1.00&ImporteTotal=11.00";
			} else {
				assertEquals(numSerie, campo(d, "NumSerieFacturaAnulada"));
				// For an anulación only the emitter, number and issue date of the cancelled
				// invoice go into the input.
				cadena = "IDEmisorFacturaAnulada=" + campo(d, "IDEmisorFacturaAnulada") + "&NumSerieFacturaAnulada=" + numSerie
						+ "&FechaExpedicionFacturaAnulada=" + campo(d, "FechaExpedicionFacturaAnulada");
			}
			assertEquals("B00000000", campo(d, tipo.equals("A") ? "IDEmisorFactura" : "IDEmisorFacturaAnulada"));
			// The previous fingerprint (empty for the first record) and the generation timestamp
			// are appended before hashing, and the digest must equal the stored huella.
			assertEquals(sha256(cadena + "&Huella=" + huellaAnterior + "&FechaHoraHusoGenRegistro=" + campo(d, "FechaHoraHusoGenRegistro")), huella);
			// Carries this fingerprint forward, so X is checked as chained to A.
			anterior = huella;
		}
		// Exactly two records belong to the sale.
		assertFalse(rs.next());
	}

	/** The QR link printed on the ticket (ValidarQR, test and production hosts). */
	@Test
	public void enlaceQr() throws Exception {
		Date fecha = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-01-05 13:20");
		// Worked case: " b-0000.0000 " becomes B00000000, "TK" and 7 become TK%2F7, the date
		// becomes 05-01-2026 and 1234.5 becomes 1234.50. TEST uses the prewww2 host.
		assertEquals("https://prewww2.aeat.es/wlpl/TIKE-CONT/ValidarQR?nif=B00000000&numserie=TK%2F7&fecha=05-01-2026&importe=1234.50",
				AeatUtils.enlaceQr(AeatEntorno.TEST, " b-0000.0000 ", "TK", 7, fecha, 1234.5));
		assertEquals("https://www2.agenciatributaria.gob.es/wlpl/TIKE-CONT/ValidarQR?nif=B00000000&numserie=A%2F1&fecha=05-01-2026&importe=-3.10",
				AeatUtils.enlaceQr(AeatEntorno.PROD, "B00000000", "A", 1, fecha, -3.1));
		// With no date the link is an empty string.
		assertEquals("", AeatUtils.enlaceQr(AeatEntorno.PROD, "B00000000", "A", 1, null, 1));
	}

	/**
	 * The threads as the host starts them: the XMLs are written to file by their thread and marked,
	 * while without the host's licence the sending and licence-sharing threads do not start.
	 */
	@Test
	public void hilosSinLicenciaDelHostSoloEscribenXmls() throws Exception {
		// Leaves at least two records not yet written to file.
		registrar(true);
		AeatIntegration integracion = new AeatIntegration(app);
		integracion.init();
		integracion.startThreads();
		assertTrue(integracion.escribirXmlsAFicheroThread.isAlive());
		assertTrue(integracion.aeatAvisarErroresThread.isAlive());
		assertFalse(integracion.aeatEnvioVoluntarioThread.isAlive());
		assertFalse(integracion.aeatCompartirLicenciaThread.isAlive());
		// Without a licence of its own or a shared one, the sending and licence-sharing threads
		// stay unstarted while the writer and error threads run.
		assertFalse(integracion.hayLicenciaPropiaOCompartida());

		// Polls every 500 ms for up to 30 s until no record in the table still has
		// escrito_a_fichero = 0.
		long limite = System.currentTimeMillis() + 30000;
		ResultSet pendientes;
		do {
			Thread.sleep(500);
			pendientes = con.createStatement().executeQuery("SELECT COUNT(*) FROM aeat_registros_facturacion WHERE escrito_a_fichero = 0");
			pendientes.next();
		} while (pendientes.getInt(1) > 0 && System.currentTimeMillis() < limite);
		assertEquals(0, pendientes.getInt(1));

		ResultSet rs = con.createStatement().executeQuery("SELECT * FROM aeat_registros_facturacion WHERE xml IS NOT NULL");
		int n = 0;
		while (rs.next()) {
			// Each record's expected file lies under tpvDir/verifactu/xml, with a name ending
			// _TK_<numero>_<tipo>_1.xml, and its bytes must match the stored XML exactly.
			File f = AeatIntegration.getSavedXmlPath(rs.getTimestamp("fecha_creacion"), rs.getInt("anio"), rs.getString("serie"),
					rs.getString("numero"), AeatRegistroFacturacionTipo.parse(rs.getString("tipo")), rs.getInt("numero_subsanacion"));
			assertTrue(f.getPath(), f.getPath().startsWith(new File(tpvDir, "verifactu/xml").getPath()));
			assertTrue(f.getName().endsWith("_TK_" + rs.getInt("numero") + "_" + rs.getString("tipo") + "_1.xml"));
			assertArrayEquals(rs.getBytes("xml"), Files.readAllBytes(f.toPath()));
			n++;
		}
		// At least this test's alta and anulación; records from earlier tests may add more.
		assertTrue(n >= 2);
	}

	/** Purge at close drops the XML of accepted records, except the last of each chain. */
	@Test
	public void purgaAlCierreConservaElUltimoDeLaCadena() throws Exception {
		registrar(false);
		registrar(false);
		// Marks every record as accepted, so all of them can be purged.
		con.createStatement().executeUpdate("UPDATE aeat_registros_facturacion SET estado = 'S'");
		AeatUtils.purgarFacturasSubidas(app);
		// The third column is true only for the record with the highest chain order; that record
		// must keep its XML and stay unpurged, and every other record loses its XML and is flagged
		// purgado.
		ResultSet rs = con.createStatement().executeQuery("SELECT purgado, xml IS NULL, orden_encadenamiento = (SELECT MAX(orden_encadenamiento) FROM aeat_registros_facturacion) FROM aeat_registros_facturacion");
		while (rs.next()) {
			assertEquals(!rs.getBoolean(3), rs.getBoolean(1));
			assertEquals(!rs.getBoolean(3), rs.getBoolean(2));
		}
		// Checks that the chain can still be extended after a purge.
		registrar(false);
	}

	/** A correction of an alta accepted with errors, after a rejected correction, was rejected before (S), not never registered (X). */
	@Test
	public void subsanacionTrasUnaSubsanacionRechazada() throws Exception {
		int nParte = registrar(false);
		// Sets the state of one alta of this sale, chosen by correction number.
		String estado = "UPDATE aeat_registros_facturacion SET estado = '%s' WHERE tipo = 'A' AND n_parte = " + nParte + " AND numero_subsanacion = %d";
		con.createStatement().executeUpdate(String.format(estado, "E", 1));
		// The first alta is set to E; a correction follows as number 2 and is then set to F.
		aeat.crearRegistroAlta(con, "p1", nParte, true);
		con.createStatement().executeUpdate(String.format(estado, "F", 2));
		// The next correction after a rejected one must report the earlier rejection as S.
		assertEquals(RechazoPrevioType.S, aeat.crearRegistroAlta(con, "p1", nParte, true).RechazoPrevio);
		con.createStatement().executeUpdate("DELETE FROM aeat_registros_facturacion WHERE n_parte = " + nParte);
	}

	/** Pre-invoice checks: company, customer (NIF, surnames, foreign ID) and sale lines. */
	@Test
	public void comprobacionesAntesDeFacturar() throws Exception {
		assertTrue(AeatUtils.comprobarDatosDeEmpresa());
		// Customer 11 differs from 10 only in the last character of its NIF and 12 only in an
		// empty first surname. 14 differs from 15 only in an empty paisnif. 16 is an internal-use
		// customer with empty data.
		con.createStatement().executeUpdate("INSERT INTO cl011997 (id, nombre, nom_fac, cif, codarti, apellido1_fac, paisnif, internal_use) VALUES "
				+ "(10, 'Ana', 'ANA PEREZ', '12345678Z', 0, 'PEREZ', NULL, 0), (11, 'Ana', 'ANA PEREZ', '12345678A', 0, 'PEREZ', NULL, 0), "
				+ "(12, 'Ana', 'ANA PEREZ', '12345678Z', 0, '', NULL, 0), (13, 'Sl', 'EMPRESA SL', 'B00000000', 1, 'PEREZ', NULL, 0), "
				+ "(14, 'Fr', 'DUPONT', 'FR123', 2, '', '', 0), (15, 'Fr', 'DUPONT', 'FR123', 2, '', 'FR', 0), (16, 'Int', '', '', 0, '', NULL, 1)");
		// Expected results for customers 10 to 15: only 10 and 15 pass.
		boolean[] esperado = { true, false, false, false, false, true };
		for (int i = 0; i < esperado.length; i++)
			assertEquals("cliente " + (10 + i), esperado[i], AeatUtils.comprobarDatosDeCliente(10 + i, false));
		// The internal customer passes only when the second argument is true.
		assertTrue(AeatUtils.comprobarDatosDeCliente(16, true));
		assertFalse(AeatUtils.comprobarDatosDeCliente(16, false));

		int nParte = TaxTestSupport.crearVenta(con, new Date());
		// The sale as created passes. It then fails once its CAFE line has tiva X, and also fails
		// with no lines at all.
		assertTrue(AeatUtils.comprobarCuenta(nParte));
		con.createStatement().executeUpdate("UPDATE p2011997 SET tiva = 'X' WHERE n_parte = " + nParte + " AND descrip = 'CAFE'");
		assertFalse(AeatUtils.comprobarCuenta(nParte));
		con.createStatement().executeUpdate("DELETE FROM p2011997 WHERE n_parte = " + nParte);
		assertFalse(AeatUtils.comprobarCuenta(nParte));
	}

	/** A print template without the QR block is found invalid, fixed by addQrPlantillas and then valid. */
	@Test
	public void plantillaSinQrSeCompleta() throws Exception {
		File plantillas = new File(tpvDir, "plantillas");
		plantillas.mkdirs();
		File ticket = new File(plantillas, "ticket01_solotexto.xml");
		File factura = new File(plantillas, "factura02_a4.xml");
		// A text ticket template (version 4) and an HTML invoice template with an empty header;
		// neither holds the protected QR section.
		Files.write(ticket.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<template name=\"ticket\" width=\"42\" version=\"4\" type=\"text\">\n"
				+ "<row><block weight=\"1\"><text>Gracias</text></block></row>\n</template>\n").getBytes(StandardCharsets.UTF_8));
		Files.write(factura.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<template name=\"factura\" width=\"1000\" version=\"5\" type=\"html\">\n"
				+ "<header/>\n<row><block weight=\"1\"><text>Factura</text></block></row>\n</template>\n").getBytes(StandardCharsets.UTF_8));
		assertFalse(AeatAinformesTemplateValidator.validateTicketOFactura(Template.fromXmlContents(new String(Files.readAllBytes(factura.toPath()), StandardCharsets.UTF_8)), false));

		// The local check returns true and rewrites the files: the ticket gains the protected
		// section and version 5, and the invoice header gains it too.
		assertTrue(aeat.comprobarPlantillasParaVerifactuEnLocal(false));

		String t = new String(Files.readAllBytes(ticket.toPath()), StandardCharsets.UTF_8);
		String f = new String(Files.readAllBytes(factura.toPath()), StandardCharsets.UTF_8);
		assertTrue(t.contains("<!-- INICIO SECCION PROTEGIDA") && t.contains("version=\"5\""));
		assertTrue(f.contains("<header>\n    <!-- INICIO SECCION PROTEGIDA"));
		assertTrue(AeatAinformesTemplateValidator.validateTicketOFactura(Template.fromXmlContents(t), true));
		assertTrue(AeatAinformesTemplateValidator.validateTicketOFactura(Template.fromXmlContents(f), false));
		// The ticket already holds the block, so addQrPlantillas reports false.
		assertFalse(AeatUtils.addQrPlantillas("ticket01_solotexto"));
		assertTrue(aeat.comprobarPlantillasParaVerifactuEnLocal(false));
	}

	/** Certificate import; a test certificate is dropped outside test mode, and refused by the check. */
	@Test
	public void certificadoDePruebasSoloEnEntornoDePruebas() throws Exception {
		// A test-entity certificate valid from yesterday for 300 days, accepted while the test
		// environment is on.
		TaxTestSupport.importarCertificado("ENTIDAD PRUEBAS - 99999910G", TaxTestSupport.dias(-1), TaxTestSupport.dias(300));
		assertTrue(AeatCertificateUtils.aeatCertificadoImportadoEsCertificadoPruebas());
		AeatIntegration integracion = new AeatIntegration(app);
		integracion.init();
		assertEquals("ENTIDAD PRUEBAS - 99999910G", CertificateUtils.getCnFromDn(integracion.cert.certificate.getSubjectDN().getName()));
		assertTrue(AeatUtils.comprobarCertificadoLocalInstalado(false));

		// With the test environment off, init discards the test certificate and the check fails,
		// while a company certificate is loaded. The finally block switches the test environment
		// back on.
		app.params.ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS.setActivo(false);
		try {
			integracion.init();
			assertNull(integracion.cert);
			assertFalse(AeatUtils.comprobarCertificadoLocalInstalado(false));
			TaxTestSupport.importarCertificado("EMPRESA PRUEBAS SL - B00000000", TaxTestSupport.dias(-1), TaxTestSupport.dias(300));
			integracion.init();
			assertTrue(integracion.cert != null && AeatUtils.comprobarCertificadoLocalInstalado(false));
		} finally {
			app.params.ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS.setActivo(true);
		}
		// Removes the imported certificate, leaving none for later tests.
		AeatCertificateUtils.aeatBorrarCertificadoImportado();
		assertFalse(AeatCertificateUtils.aeatHayCertificadoImportado());
	}

	/** Child JVM (the host's dialogs are printed by the native stand-in): the error and expiry warning threads. */
	public static class Avisos {
		/**
		 * Receives the database name and TPV directory as arguments. It starts the error-warning
		 * thread and waits, then for each entry in horas prints a marker, imports a certificate
		 * expiring that many hours from now, starts the expiry thread and waits 2.5 s.
		 */
		public static void main(String[] args) throws Exception {
			System.loadLibrary("delphihost");
			TpvApplication app = TaxTestSupport.crearApp(args[0], CLAVE_PASO, new File(args[1]));
			AeatIntegration aeat = new AeatIntegration(app);
			app.aeatIntegration = aeat;
			new AeatAvisarErroresThread(app, aeat).start();
			Thread.sleep(2500);
			// In hours: 60 days, 10 days, 5 hours and one day in the past.
			long[] horas = { 60 * 24, 10 * 24, 5, -24 };
			for (long h : horas) {
				System.out.println("CERTIFICADO " + h);
				// Flushing puts each marker into the output before the warnings of its step.
				System.out.flush();
				// Adds half an hour to the expiry: with 5 the certificate expires 5.5 hours ahead
				// and is expected as "5 horas", and with -24 it expired 23.5 hours ago.
				TaxTestSupport.importarCertificado("EMPRESA PRUEBAS SL - B00000000", TaxTestSupport.dias(-30), new Date(System.currentTimeMillis() + h * 3600000L + 1800000L));
				new AeatAvisarSiCertificadoCaducaThread(app, aeat).start();
				Thread.sleep(2500);
			}
			System.out.println("FIN");
			System.out.flush();
			// Ends the JVM even if warning threads are still running, so the parent's waitFor
			// returns.
			System.exit(0);
		}
	}

	/** Warnings of records not uploaded or rejected; expiry warnings: none with 60 days left, days with 10, hours with 5, then expired. */
	@Test
	public void avisosDeErroresYDeCaducidadDelCertificado() throws Exception {
		String db = DB + "_avisos";
		Connection c = TaxTestSupport.crearBaseDeDatos(db, CLAVE_PASO, "ANTIFRAUDE_VERIFACTU_ACTIVO=1", "ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS=1", "2:ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL=1");
		// Two rejected records (F), one pending record from an hour ago (N) and one accepted
		// record (S), matching the counts of 1 not uploaded and 2 rejected expected below.
		c.createStatement().executeUpdate("INSERT INTO aeat_registros_facturacion (tipo, estado, puntoventa, entorno, fecha_creacion) VALUES "
				+ "('A', 'F', 1, 'T', NOW()), ('A', 'F', 1, 'T', NOW()), ('A', 'N', 1, 'T', NOW() - INTERVAL 1 HOUR), ('A', 'S', 1, 'T', NOW())");
		c.close();
		File dir = Files.createTempDirectory("tpv_aeat_cad").toFile();
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		// Child JVM with the same classpath and native library path; stderr is merged into stdout
		// so every warning is captured.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				Avisos.class.getName(), db, dir.getPath()).redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		p.waitFor();
		String s = out.toString("UTF-8");
		// Splitting on the marker yields 5 parts: part 0 holds the error thread's output, and
		// parts 1 to 4 hold one step each.
		String[] pasos = s.split("CERTIFICADO ");
		assertTrue(s, s.contains("FIN") && pasos.length == 5);
		assertTrue(s, pasos[0].contains("Tiene 1 ficheros VERI*FACTU sin subir al servidor") && pasos[0].contains("Tiene 2 ficheros VERI*FACTU rechazados"));
		// With 60 days left no warning dialog is shown.
		assertFalse(s, pasos[1].contains("mostrar_error"));
		assertTrue(s, pasos[2].contains("caducará en 10 días"));
		assertTrue(s, pasos[3].contains("caducará en 5 horas"));
		assertTrue(s, pasos[4].contains("ha caducado") && pasos[4].contains("Su certificado caducó el: "));
	}
}
