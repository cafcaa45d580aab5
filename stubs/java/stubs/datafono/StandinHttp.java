// Common part of the card terminal stand-ins of this package (the terminals' local HTTP/HTTPS services): a JDK
// HTTP server on 127.0.0.1 (port given, or 0 = ephemeral), HTTPS with the stand-in server key
// stubs/certs/standin-server.p12 (for 127.0.0.1 and localhost, signed by the stand-in CA), JSON in and out.
// The approval rule every stand-in here applies: an amount whose cents are 99 (e.g. 12.99 EUR) is declined by
// the issuer; any other amount above zero is approved.
package stubs.datafono;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import stubs.cloud.StandInTls;

public abstract class StandinHttp implements HttpHandler {
	protected final HttpServer server;

	protected StandinHttp(int port, boolean https) throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		if (https) {
			HttpsServer s = HttpsServer.create(address, 0);
			s.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
			server = s;
		} else {
			server = HttpServer.create(address, 0);
		}
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	/** Declined by the issuer: cents part 99. */
	public static boolean declined(long cents) {
		return cents % 100 == 99;
	}

	public StandinHttp start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Value for Datafono.backend_host */
	public String getHost() {
		return "127.0.0.1:" + getPort();
	}

	@Override
	public void handle(HttpExchange ex) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ex.getRequestBody().transferTo(bos);
			String body = bos.toString(StandardCharsets.UTF_8);
			System.out.println("[" + getClass().getSimpleName() + "] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
			serve(ex, body);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "{\"message\":\"" + e.toString().replace("\"", "'") + "\"}");
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	protected abstract void serve(HttpExchange ex, String body) throws Exception;

	protected static void send(HttpExchange ex, int code, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
	}

	protected static JsonObject json(String body) {
		try {
			return JsonParser.parseString(body).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	protected static Map<String, String> query(HttpExchange ex) {
		Map<String, String> result = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q == null) return result;
		for (String pair : q.split("&")) {
			String[] kv = pair.split("=", 2);
			result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return result;
	}

	protected static String str(JsonObject o, String name) {
		return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	protected static long num(JsonObject o, String name) {
		return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0L;
	}
}
