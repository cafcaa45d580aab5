/*
 * Builds one TicketBAI-enabled test database, an app bound to it and an imported signing
 * certificate, all held in static fields and shared by both tests. The cancellation test creates
 * and numbers a sale, registers its alta, inserts a matching stored alta row, then cancels it. It
 * then reads the signed cancellation XML back from the database, checks its fields, and validates
 * its signature with the certificate's public key. The VAT test adds one line to a sale and
 * compares the generated breakdown and regime-key XML fragments.
 */
package synora.taxreporting.ticketbai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import synora.TpvApplication;
import synora.taxreporting.TaxTestSupport;

/** TicketBAI alta through the host, cancellation signed and stored, VAT breakdown. */
public class TicketBaiIntegrationTest {
	static final String DB = "t_tax_tbai";
	static Connection con;
	static TpvApplication app;
	static X509Certificate cert;

	@BeforeClass
	public static void iniciar() throws Exception {
		// The native host library is loaded before anything else. If it cannot be found, the
		// UnsatisfiedLinkError stops every test in the class.
		System.loadLibrary("delphihost");
		con = TaxTestSupport.crearBaseDeDatos(DB, "PASO-TBAI", "TICKETBAI_ACTIVO=1");
		app = TaxTestSupport.crearApp(DB, "PASO-TBAI", Files.createTempDirectory("tpv_tbai").toFile());
		// The certificate is kept so that the signature check in the cancellation test can
		// validate against its public key.
		cert = TaxTestSupport.importarCertificado("EMPRESA PRUEBAS SL - B00000000", TaxTestSupport.dias(-1), TaxTestSupport.dias(300));
	}

	/**
	 * Namespace awareness is required because campo and the signature lookup search with
	 * getElementsByTagNameNS, which matches nothing in a DOM parsed without namespaces.
	 */
	static Document xml(byte[] b) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
	}

	/**
	 * Returns the trimmed text of the first element with this local name in any namespace. If the
	 * element is absent, item(0) gives null and the call fails with a NullPointerException.
	 */
	static String campo(Document d, String nombre) {
		return d.getElementsByTagNameNS("*", nombre).item(0).getTextContent().trim();
	}

	/** The alta goes to the host; the cancellation XML is signed (XAdES, Bizkaia policy) with the imported certificate and stored. */
	@Test
	public void altaPorElHostYAnulacionFirmada() throws Exception {
		int nParte = TaxTestSupport.crearVenta(con, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-02 10:15"));
		// The series and number set here are the values the cancellation must carry back as
		// SerieFactura TB and NumFactura 5.
		con.createStatement().executeUpdate("UPDATE p1011997 SET serie = 'TB', numero = 5 WHERE n_parte = " + nParte);
		TicketBaiIntegration.crearRegistroAlta(app, con, "p1", nParte);
		// The assertions below read this same row by n_parte and expect the cancellation to have
		// filled anulado, fecha_anulacion and xml_anulacion on it.
		con.createStatement().executeUpdate("INSERT INTO tbai_xmls SET n_parte = " + nParte + ", puntoventa = 1, territorio = 'BIZKAIA_TEST', xml = '<T:TicketBai/>'");

		TicketBaiIntegration.crearRegistroAnulacion(app, con, "p1", nParte);

		ResultSet rs = con.createStatement().executeQuery("SELECT anulado, fecha_anulacion, xml_anulacion FROM tbai_xmls WHERE n_parte = " + nParte);
		assertTrue(rs.next());
		assertTrue(rs.getBoolean("anulado"));
		assertTrue(rs.getTimestamp("fecha_anulacion") != null);
		Document d = xml(rs.getBytes("xml_anulacion"));
		assertEquals("AnulaTicketBai", d.getDocumentElement().getLocalName());
		assertEquals("B00000000", campo(d, "NIF"));
		assertEquals("BAR PRUEBAS SL", campo(d, "ApellidosNombreRazonSocial"));
		assertEquals("TB", campo(d, "SerieFactura"));
		assertEquals("5", campo(d, "NumFactura"));
		// FechaExpedicionFactura comes from the sale datetime passed to crearVenta, written in
		// day-month-year order with dashes.
		assertEquals("02-03-2026", campo(d, "FechaExpedicionFactura"));
		assertEquals("WINEX-TPV", campo(d, "Nombre"));
		assertEquals("SERIE-PRUEBAS", campo(d, "NumSerieDispositivo"));
		assertTrue(campo(d, "SigPolicyId").contains("batuz.eus"));
		assertEquals("Quzn98x3PMbSHwbUzaj5f5KOpiH0u8bvmwbbbNkO9Es=", campo(d, "SigPolicyHash"));
		// The signing time must start with the sale's own day in year-month-day order, not with
		// the day the test runs.
		assertTrue(campo(d, "SigningTime").startsWith("2026-03-02T"));

		// A freshly parsed DOM with no schema does not treat Id attributes as XML IDs. Without
		// registering them, the signature's same-document references cannot be resolved and
		// validation fails.
		NodeList ids = d.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < ids.getLength(); i++) {
			Element e = (Element) ids.item(i);
			if (e.hasAttribute("Id"))
				e.setIdAttribute("Id", true);
		}
		Element firma = (Element) d.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature").item(0);
		// The signature element is unmarshalled and validated with the certificate's public key.
		// validate checks both the signature value and every reference digest.
		XMLSignature s = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(new DOMValidateContext(cert.getPublicKey(), firma));
		assertTrue(s.validate(new DOMValidateContext(cert.getPublicKey(), firma)));
	}

	/** VAT breakdown and regime key fragments of the invoice. */
	@Test
	public void desgloseIva() throws Exception {
		int nParte = TaxTestSupport.crearVenta(con, new Date());
		// The line is 12.1 with 21% VAT included (ivainc = 1), so the expected base is 12.1 / 1.21
		// = 10.00 and the quota is 12.1 - 10.00 = 2.10.
		con.createStatement().executeUpdate("INSERT INTO p2011997 SET n_parte = " + nParte + ", num = 3, descrip = 'VINO', importe = 12.1, iva = 21, impoiva = 2.1, ivainc = 1, tipo = 'G', tiva = 'G'");
		TicketBaiDatosIva d = TicketBaiDatosIva.generarDatosIva(app, con, "p2.n_parte = " + nParte, true);
		// All whitespace is stripped so that the comparisons do not depend on indentation or line
		// breaks in the generated XML.
		String x = d.xmlDesglose.replaceAll("\\s+", "");
		// A 10% entry with base 10.00 and quota 1.00 must also appear. This test does not insert
		// it, so it comes from the sale built by crearVenta, since the filter selects only this
		// n_parte.
		assertTrue(x, x.contains("<DetalleIVA><BaseImponible>10.00</BaseImponible><TipoImpositivo>10.00</TipoImpositivo><CuotaImpuesto>1.00</CuotaImpuesto><OperacionEnRecargoDeEquivalenciaORegimenSimplificado>N</OperacionEnRecargoDeEquivalenciaORegimenSimplificado></DetalleIVA>"));
		assertTrue(x, x.contains("<BaseImponible>10.00</BaseImponible><TipoImpositivo>21.00</TipoImpositivo><CuotaImpuesto>2.10</CuotaImpuesto>"));
		// The regime key fragment must hold exactly one key, 01, and nothing else.
		assertEquals("<IDClave><ClaveRegimenIvaOpTrascendencia>01</ClaveRegimenIvaOpTrascendencia></IDClave>", d.xmlClavesRegimenIva.replaceAll("\\s+", ""));
	}
}
