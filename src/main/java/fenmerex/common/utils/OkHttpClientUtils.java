/*
 * Builds OkHttp client builders with custom TLS and renders requests and responses as raw HTTP
 * text for logging. The static initializer builds two template clients once, and the factories
 * return newBuilder() copies that share each template's connection pool and dispatcher. TLS setup
 * for the templates only logs failures, so a failed template keeps OkHttp's default TLS, while the
 * client-certificate variant throws.
 */
package fenmerex.common.utils;

import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RequestLine;

import okio.Buffer;

import fenmerex.common.log.GLog;
import fenmerex.common.ssl.EmbeddedSSLSocketFactory;
import fenmerex.common.ssl.EmbeddedTrustManager;
import fenmerex.common.ssl.UnsecureTrustManager;

public class OkHttpClientUtils {

	private static OkHttpClient templateWithTlsConfigured = null;
	private static OkHttpClient templateWithUnsecureTlsConfigured = null;
	
	static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        _configureTls(builder);
        templateWithTlsConfigured = builder.build();
        
        OkHttpClient.Builder unsecureBuilder = new OkHttpClient.Builder();
        _configureUnsecureTls(unsecureBuilder);
        templateWithUnsecureTlsConfigured = unsecureBuilder.build();
	}
			
	public static OkHttpClient.Builder newBuilderWithTlsConfigured() {
		return templateWithTlsConfigured.newBuilder();
	}
	
	public static OkHttpClient.Builder newBuilderWithUnsecureTlsConfigured() {
		return templateWithUnsecureTlsConfigured.newBuilder();
	}	
		
	@Deprecated
	public static void configureTls(OkHttpClient.Builder builder) {
		_configureTls(builder);
	}
	
	private static void _configureTls(OkHttpClient.Builder builder) {
        try {
            X509TrustManager tm = new EmbeddedTrustManager();
            SSLSocketFactory sslSocketFactory = new EmbeddedSSLSocketFactory(tm, null);
            
            // This runs before the factory reaches the builder, so any exception it raises is
            // caught and logged here.
            sslSocketFactory.getSupportedCipherSuites();
            
            builder.sslSocketFactory(sslSocketFactory, tm);
		} catch (Exception e) {
			GLog.e("Error configurando TLS", e);
		}
	}
	
	private static void _configureUnsecureTls(OkHttpClient.Builder builder) {
        try {
            X509TrustManager tm = new UnsecureTrustManager();
            SSLSocketFactory sslSocketFactory = new EmbeddedSSLSocketFactory(tm, null);
            sslSocketFactory.getSupportedCipherSuites();
            builder.sslSocketFactory(sslSocketFactory, tm);
            // Accepts every hostname, on top of the trust manager installed above.
            builder.hostnameVerifier((hostname, session) -> true);
		} catch (Exception e) {
			GLog.e("Error configurando TLS", e);
		}
	}	
	
	public static void configureTlsWithClientCert(OkHttpClient.Builder builder, KeyStore ks, String password) {
        try {
    		// SunX509 must be available in the running JVM, or getInstance throws and surfaces as
    		// RuntimeException.
    		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, password != null ? password.toCharArray() : null);
            X509TrustManager tm = new EmbeddedTrustManager();
            EmbeddedSSLSocketFactory sslSocketFactory = new EmbeddedSSLSocketFactory(tm, kmf.getKeyManagers());
            sslSocketFactory.getSupportedCipherSuites();
            builder.sslSocketFactory(sslSocketFactory, tm);
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
	}	
	
	public static String printRequestForLog(Request request) {
		try {
			String peticionSubida = "";
			// Renders the request line, one "name: value" line per header, a blank line and the
			// body as UTF-8, all joined with CRLF.
			peticionSubida += RequestLine.get(request, null) + "\r\n";		
			for (int i = 0; i < request.headers().size(); i++) {
				peticionSubida += request.headers().name(i) + ": " + request.headers().value(i) + "\r\n";
			}
			peticionSubida += "\r\n";
			Buffer buffer = new Buffer();
			RequestBody body = request.newBuilder().build().body();
			// Requests such as GET have no body
			if (body != null) {
				body.writeTo(buffer);
			}
			// readUtf8 drains the buffer; with no body it returns "", so the text ends at the
			// blank line.
			peticionSubida += buffer.readUtf8();
			return peticionSubida;
			
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		
	}
	
	public static String printResponseForLog(Response response, String responseBody) {
		String respuestaSubida = "";
		// The reason phrase is appended only when non-empty: 404 with "Not Found" gives "404 Not
		// Found", with an empty message just "404".
		respuestaSubida += response.code() + (response.message().isEmpty() ? "" : (' ' + response.message())) + "\r\n";		
		for (int i = 0; i < response.headers().size(); i++) {
			respuestaSubida += response.headers().name(i) + ": " + response.headers().value(i) + "\r\n";
		}
		respuestaSubida += "\r\n";
		// The body comes from the caller; nothing here reads the response's own body stream.
		respuestaSubida += responseBody;
		return respuestaSubida;
	}
	
}
