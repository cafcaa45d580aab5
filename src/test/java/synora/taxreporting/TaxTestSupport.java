/*
 * Builds the shared fixtures of the tax reporting tests: a seeded database, a till application
 * configured through static run flags, sample sales and signing certificates. crearApp sets the
 * global RunConfig.tpvDirPath that importarCertificado later writes into, so it must run before
 * any certificate import. crearPkcs12 produces the keystore that importarCertificado turns into
 * the till's PEM certificate and key files. dias supplies validity dates relative to now.
 */
package synora.taxreporting;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.taxreporting.common.CertificateUtils;

import fenmerex.common.RunConfig;
import testutil.TestDb;

/** Database, till and certificates for the tax reporting tests. */
public class TaxTestSupport {

	/** Fresh database with a company, VAT types and the VERI*FACTU/TicketBAI parameters given as "CLAVE=activo[:valor]" (per point of sale; "2:" prefix = per machine). */
	public static Connection crearBaseDeDatos(String db, String clavePaso, String... parametros) throws Exception {
		Connection con = TestDb.create(db);
		Statement st = con.createStatement();
		st.executeUpdate("INSERT INTO empresas SET id = 1, nombre = 'Bar Pruebas', nombre_fact = 'BAR PRUEBAS SL', nif = 'B-00000000', ptosventa = '1'");
		st.executeUpdate("INSERT INTO ivas SET codigo = 'N', tipo = 10, descripcio = 'NORMAL'");
		st.executeUpdate("INSERT INTO ivas SET codigo = 'G', tipo = 21, descripcio = 'GENERAL'");
		st.executeUpdate("INSERT INTO puestos SET id = 1, puntoventa = 1, nombre = 'CAJA'");
		// Example: "2:ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL=1" loses its prefix and splits into a key
		// and "1". With no ':' the value is empty, and the row goes to parametros2 under
		// clavePaso. Splitting with a limit of 2 lets a value contain '=' or ':'. Every spec needs
		// an '=', or kv[1] throws.
		for (String p : parametros) {
			boolean porMaquina = p.startsWith("2:");
			String[] kv = p.substring(porMaquina ? 2 : 0).split("=", 2);
			String[] av = kv[1].split(":", 2);
			String valor = av.length > 1 ? av[1] : "";
			if (porMaquina)
				st.executeUpdate("INSERT INTO parametros2 SET clave = '" + kv[0] + "', activo = " + av[0] + ", valor = '" + valor + "', clave_paso = '" + clavePaso + "'");
			else
				st.executeUpdate("INSERT INTO parametros SET clave = '" + kv[0] + "', activo = " + av[0] + ", valor = '" + valor + "', puntoventa = 1, puesto = 0");
		}
		return con;
	}

	/** The till as the host starts it (Windows, WINEX TPV). */
	public static TpvApplication crearApp(String db, String clavePaso, File tpvDir) throws Exception {
		// These fields are static, so they stay set for every later app created in the same JVM.
		TpvRunConfig.WINDOWS = true;
		TpvRunConfig.WINEX = true;
		TpvRunConfig.TPV = true;
		TpvRunConfig.NUMSERIE_PARA_TICKETBAI = "SERIE-PRUEBAS";
		RunConfig.productVersion = "5.0.1";
		RunConfig.tpvDirPath = tpvDir.getPath();
		TpvApplication app = TestDb.app(db, 1, 1, clavePaso, "5.0.1");
		return app;
	}

	/** A simplified-invoice sale of two lines at 10% (11.00 total), unnumbered. */
	public static int crearVenta(Connection con, Date fecha) throws Exception {
		Statement st = con.createStatement();
		// Drops the milliseconds (1234567 ms becomes 1234000) so the stored datetime holds whole
		// seconds.
		java.sql.Timestamp ts = new java.sql.Timestamp(fecha.getTime() / 1000 * 1000);
		st.executeUpdate("INSERT INTO p1011997 SET puntoventa = 1, codcliente = 1, tipo = 0, tipo_documento = 'F2', total = 11, neto = 10, iva = 1, ivainc = 1, "
				+ "fecha_fac = '" + ts + "', fecha_fin = '" + ts + "', enlazado = 'N'", Statement.RETURN_GENERATED_KEYS);
		java.sql.ResultSet rs = st.getGeneratedKeys();
		rs.next();
		int nParte = rs.getInt(1);
		// Two lines of 5.5 with 0.5 tax each add up to the header's neto 10, iva 1 and total 11.
		st.executeUpdate("INSERT INTO p2011997 SET n_parte = " + nParte + ", descrip = 'CAFE', cantidad = 2, pre_vent = 2.75, importe = 5.5, iva = 10, impoiva = 0.5, ivainc = 1, rec = 0, tipo = 'N', tiva = 'N', repar = 0, puntoventa = 1");
		st.executeUpdate("INSERT INTO p2011997 SET n_parte = " + nParte + ", descrip = 'TOSTADA', cantidad = 1, pre_vent = 5.5, importe = 5.5, iva = 10, impoiva = 0.5, ivainc = 1, rec = 0, tipo = 'N', tiva = 'N', repar = 0, puntoventa = 1");
		return nParte;
	}

	/** A PKCS#12 file with a self-issued certificate for {@code cn}, valid from {@code desde} to {@code hasta}. */
	public static File crearPkcs12(File dir, String cn, Date desde, Date hasta, String password) throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		X500Name name = new X500Name("CN=" + cn + ", O=Pruebas, C=ES");
		// The certificate is self-signed, with the same name as subject and issuer. The serial
		// comes from System.nanoTime, so repeated calls get different serials.
		X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
				name, BigInteger.valueOf(System.nanoTime()), desde, hasta, name, kp.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		// Loading with nulls initialises an empty keystore before the key entry is added.
		ks.load(null, null);
		ks.setKeyEntry("firma", kp.getPrivate(), password.toCharArray(), new Certificate[] { cert });
		dir.mkdirs();
		// A temporary name keeps several files in the same directory apart. The same password
		// protects both the key entry and the store.
		File f = File.createTempFile("cert", ".p12", dir);
		try (FileOutputStream out = new FileOutputStream(f)) {
			ks.store(out, password.toCharArray());
		}
		return f;
	}

	/** Imports a new certificate as the till's (RunConfig.tpvDirPath) signing certificate. */
	public static X509Certificate importarCertificado(String cn, Date desde, Date hasta) throws Exception {
		// The keystore only carries the key and certificate: once imported into the PEM files it
		// is deleted, and the returned certificate is read back from those files.
		File p12 = crearPkcs12(new File(RunConfig.tpvDirPath), cn, desde, hasta, "clave");
		CertificateUtils.importPkcs12Certificate(p12, "clave", CertificateUtils.getCertPemFile(), CertificateUtils.getKeyPemFile());
		Files.delete(p12.toPath());
		return CertificateUtils.loadCertificateFromPemFiles(CertificateUtils.getCertPemFile(), CertificateUtils.getKeyPemFile()).certificate;
	}

	public static Date dias(int n) {
		// 24L makes the product long, so n × 86,400,000 ms cannot overflow int; dias(-1) is
		// exactly one day before now.
		return new Date(System.currentTimeMillis() + n * 24L * 3600 * 1000);
	}
}
