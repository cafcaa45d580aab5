// Stands in for the cloud servers' TLS identity: loads the stand-in server certificate
// (stubs/certs/standin-server.p12, for 127.0.0.1 and localhost, signed by the stand-in CA that
// src/main/resources/fenmerex/cacerts.jks holds) for every HTTPS/TLS stand-in in stubs/.
package stubs.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInTls {
	public static final String SERVER_KEYSTORE = "stubs/certs/standin-server.p12";
	public static final String PASSWORD = "standin";

	public static SSLContext serverContext() throws Exception {
		File f = new File(SERVER_KEYSTORE);
		if (!f.exists())
			f = new File(System.getProperty("user.dir"), SERVER_KEYSTORE);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream is = new FileInputStream(f)) {
			ks.load(is, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}
}
