// Stands in for the date server on the licensing host (FechaServer, POST api/v1/now): answers this
// machine's true time in UTC as {"datetime":"yyyy-MM-ddTHH:mm:ssZ"} and nothing else; it grants no licence.
// Start: new FechaServerStandIn(port).start(); then FechaServer.APP_ROOT_URL = getUrl().
package stubs.cloud;

import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.JsonObject;

import fi.iki.elonen.NanoHTTPD;

public class FechaServerStandIn extends NanoHTTPD {
	private static final FastDateFormat DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'",
			TimeZone.getTimeZone("UTC"));

	public FechaServerStandIn(int port) throws Exception {
		super("127.0.0.1", port);
		makeSecure(StandInTls.serverContext().getServerSocketFactory(), null);
	}

	public String getUrl() {
		return "https://127.0.0.1:" + getListeningPort() + "/";
	}

	@Override
	public Response serve(IHTTPSession session) {
		if (session.getMethod() != Method.POST || !"/api/v1/now".equals(session.getUri()))
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Not found");
		JsonObject j = new JsonObject();
		j.addProperty("datetime", DATETIME_FORMAT.format(new Date()));
		return newFixedLengthResponse(Response.Status.OK, "application/json", j.toString());
	}

	public static void main(String[] args) throws Exception {
		FechaServerStandIn s = new FechaServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("FechaServer stand-in on " + s.getUrl());
		Thread.currentThread().join();
	}
}
