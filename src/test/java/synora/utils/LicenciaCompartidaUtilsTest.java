/*
 * Tests the shared licence kept in one parameter row. The principal till writes a JSON object with
 * issue time "d", issuer key "k", parameters "p" and an MD5 "h" taken over "VERIFACTU:d:k:p", and
 * the secondary till's AeatIntegration reads it back after a parameter reload. The first test
 * issues the licence through emitirLicenciaCompartida. The second writes hand-built values through
 * guardar and checks which of them the secondary accepts. Both tests share the database and the
 * two apps created once in iniciar, so each check in the second test depends on the value written
 * just before it.
 */
package synora.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import synora.TpvApplication;
import synora.schema.tpv.Parametro;
import synora.taxreporting.TaxTestSupport;
import synora.taxreporting.aeat.AeatIntegration;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.utils.StringUtils;

/** The shared VERI*FACTU licence: issued by the main till, accepted by the others only when genuine, recent and not their own. */
public class LicenciaCompartidaUtilsTest {
	static final String DB = "t_tax_licencia";
	static Connection con;
	static TpvApplication principal, secundario;
	static AeatIntegration aeatSecundario;

	@BeforeClass
	public static void iniciar() throws Exception {
		// Loaded first, before any app is built on the database.
		System.loadLibrary("delphihost");
		// Seeds the parameters the tests read; the shared licence starts as "0", not as a JSON
		// value.
		con = TaxTestSupport.crearBaseDeDatos(DB, "PASO-A", "ANTIFRAUDE_VERIFACTU_ACTIVO=1", "ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA=0", "2:ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL=1");
		principal = TaxTestSupport.crearApp(DB, "PASO-A", Files.createTempDirectory("tpv_a").toFile());
		secundario = TaxTestSupport.crearApp(DB, "PASO-B", Files.createTempDirectory("tpv_b").toFile());
		// The secondary gets a dedicated AeatIntegration, stored in its own field, so the
		// assertions query the same instance the app uses.
		aeatSecundario = new AeatIntegration(secundario);
		secundario.aeatIntegration = aeatSecundario;
	}

	/**
	 * Lower-case hex of the MD5 of the UTF-8 bytes, the form the assertions compare against.
	 */
	static String md5(String s) throws Exception {
		return StringUtils.hexStringLc(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	/** Puts a value in the shared parameter (database and the secondary till's copy). */
	static void guardar(String valor) throws Exception {
		// The value is passed through quoteString because the licence JSON is full of double
		// quotes.
		con.createStatement().executeUpdate("UPDATE parametros SET valor = " + MysqlUtils.quoteString(valor) + " WHERE clave = 'ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA'");
		// Without this reload the secondary would keep checking the value it loaded earlier.
		secundario.parametroService.reload(con, secundario.params.ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA);
	}

	/**
	 * With h null a genuine hash is computed, so callers pass h only to forge one.
	 */
	static String licencia(Date d, String k, String p, String h) throws Exception {
		JsonObject j = new JsonObject();
		// The date is formatted once so that the "d" field and the hashed text are the identical
		// string.
		String ds = MysqlUtils.SQL_DATETIME_FORMAT.format(d);
		j.addProperty("d", ds);
		j.addProperty("k", k);
		j.addProperty("p", p);
		j.addProperty("h", h != null ? h : md5("VERIFACTU:" + ds + ":" + k + ":" + p));
		return new Gson().toJson(j);
	}

	@Test
	public void licenciaEmitidaPorElPrincipalValidaEnLosDemas() throws Exception {
		Map<String, String> p = new HashMap<>();
		p.put("imp", "1");
		p.put("cer", "1");
		LicenciaCompartidaUtils.emitirLicenciaCompartida(principal, con, principal.params.ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA, "VERIFACTU", p);
		ResultSet rs = con.createStatement().executeQuery("SELECT valor FROM parametros WHERE clave = 'ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA'");
		assertTrue(rs.next());
		JsonObject j = new Gson().fromJson(rs.getString(1), JsonObject.class);
		assertEquals("PASO-A", j.get("k").getAsString());
		// Recomputes the hash from the stored d and p; the stored hash is lowercased so either
		// case matches.
		assertEquals(md5("VERIFACTU:" + j.get("d").getAsString() + ":PASO-A:" + j.get("p").getAsString()), j.get("h").getAsString().toLowerCase());

		secundario.parametroService.reload(con, secundario.params.ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA);
		assertTrue(aeatSecundario.hayLicenciaCompartida());
		assertTrue(aeatSecundario.hayLicenciaPropiaOCompartida());
		assertEquals("1", aeatSecundario.licenciaCompartidaParams.get("imp"));
		// The principal's own licence is not counted as shared for itself, because k is its own
		// key.
		assertFalse(new AeatIntegration(principal).hayLicenciaCompartida());
	}

	@Test
	public void licenciaFalsificadaCaducadaOPropiaSeRechaza() throws Exception {
		String p = "{\"imp\":\"1\",\"cer\":\"1\"}";
		Date t = new Date();
		String ahora = MysqlUtils.SQL_DATETIME_FORMAT.format(t);
		// Forgery: the hash covers p with cer=1 but the stored p has cer=0, so they don't match.
		guardar(licencia(t, "PASO-A", p.replace("\"cer\":\"1\"", "\"cer\":\"0\""), md5("VERIFACTU:" + ahora + ":PASO-A:" + p)));
		assertFalse(aeatSecundario.hayLicenciaCompartida());
		// Every field is right, but the hash uses the prefix TICKETBAI instead of VERIFACTU.
		guardar(licencia(t, "PASO-A", p, md5("TICKETBAI:" + ahora + ":PASO-A:" + p)));
		assertFalse(aeatSecundario.hayLicenciaCompartida());
		guardar(licencia(new Date(), "PASO-A", p, null));
		assertTrue(aeatSecundario.hayLicenciaCompartida());
		// A licence 21 minutes old is refused and one 19 minutes old is accepted, so the age
		// cutoff lies between the two. A refusal also empties licenciaCompartidaParams.
		guardar(licencia(new Date(System.currentTimeMillis() - 21 * 60000), "PASO-A", p, null));
		assertFalse(aeatSecundario.hayLicenciaCompartida());
		assertTrue(aeatSecundario.licenciaCompartidaParams.isEmpty());
		guardar(licencia(new Date(System.currentTimeMillis() - 19 * 60000), "PASO-A", p, null));
		assertTrue(aeatSecundario.hayLicenciaCompartida());

		// Issued under the secondary's own key. It is refused, and the check blanks the stored
		// value both in the database and in the secondary's cached parameter.
		String propia = licencia(new Date(), "PASO-B", p, null);
		guardar(propia);
		assertFalse(aeatSecundario.hayLicenciaCompartida());
		ResultSet rs = con.createStatement().executeQuery("SELECT valor FROM parametros WHERE clave = 'ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA'");
		assertTrue(rs.next());
		assertEquals("", rs.getString(1));
		assertEquals("", secundario.params.ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA.getValor());
	}
}
