// Stands in for a Comercia Global Payments terminal's classic REST service (HTTPS, JSON), as
// ComerciaLegacyBackend calls it: POST v1/transactions/init, then v1/transactions/payment and
// v1/transactions/refund {orderId, amount (EUR), description, transactionId (refund)}; the ticket it answers
// carries the amount in cents. Decides: before init every operation answers resultCode 944 (invalid session);
// a payment is approved (resultCode 0, ticket Status 0) unless its cents are 99 (resultCode 105, declined); a
// refund is approved only for the Id of an approved payment of at least the amount, otherwise 603 (not found).
// Start: java stubs.datafono.ComerciaLegacyStandin [port] (default 0 = ephemeral; the backend's default port is 2001).
package stubs.datafono;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class ComerciaLegacyStandin extends StandinHttp {
	private boolean initialized;
	private int nextId = 1;
	private final Map<String, Long> approvedPayments = new HashMap<>();

	public ComerciaLegacyStandin(int port) throws Exception {
		super(port, true);
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		String path = ex.getRequestURI().getPath();
		JsonObject req = json(body);
		JsonObject res = new JsonObject();
		if (!"POST".equals(ex.getRequestMethod()) || req == null) {
			send(ex, 400, "{\"resultCode\":\"2\",\"resultMessage\":\"MSG FORMAT ERROR\"}");
			return;
		}
		if (path.equals("/v1/transactions/init")) {
			initialized = true;
			res.addProperty("resultCode", "1000");
			res.addProperty("resultMessage", "INIT OK");
			send(ex, 200, res.toString());
			return;
		}
		boolean refund = path.equals("/v1/transactions/refund");
		if (!refund && !path.equals("/v1/transactions/payment")) {
			send(ex, 404, "{}");
			return;
		}
		res.addProperty("orderId", str(req, "orderId"));
		long cents = Math.round(req.has("amount") ? req.get("amount").getAsDouble() * 100 : 0);
		if (!initialized) {
			res.addProperty("resultCode", "944");
			res.addProperty("resultMessage", "INVALID SESSION");
			send(ex, 200, res.toString());
			return;
		}
		if (cents <= 0 || str(req, "orderId") == null) {
			res.addProperty("resultCode", "4");
			res.addProperty("resultMessage", "MSG PARAMS ERROR");
			send(ex, 200, res.toString());
			return;
		}
		// Only the amount decides here: cents of 99 decline. A real terminal's answer comes from
		// the card and its issuer.
		String code = declined(cents) ? "105" : "0";
		String message = declined(cents) ? "DENEGADA" : "APROBADA";
		if (refund) {
			Long original = approvedPayments.get(nz(str(req, "transactionId")));
			if (original == null || original < cents) {
				res.addProperty("resultCode", "603");
				res.addProperty("resultMessage", "RECEIPT NOT FOUND");
				send(ex, 200, res.toString());
				return;
			}
		}
		String id = String.format("%010d", nextId++);
		Date now = new Date();
		JsonObject ticket = new JsonObject();
		ticket.addProperty("Id", id);
		ticket.addProperty("Status", code);
		ticket.addProperty("Type", refund ? "Refund" : "Payment");
		ticket.addProperty("Amount", Long.toString(cents));
		ticket.addProperty("Currency", "EUR");
		ticket.addProperty("Date", new SimpleDateFormat("yyyyMMdd").format(now));
		ticket.addProperty("Time", new SimpleDateFormat("HHmm").format(now));
		ticket.addProperty("TerminalId", "00000001");
		ticket.addProperty("MerchantId", "999008881");
		ticket.addProperty("MerchantName", "COMERCIO DE PRUEBAS\r\nCALLE MAYOR 1");
		// This code is computed here, not issued by a bank. nextId is already one past this Id, so
		// a first payment of 12.50 EUR gets (1250 * 7 + 2) % 1000000 = "008752".
		ticket.addProperty("Authorization", code.equals("0") ? String.format("%06d", (cents * 7 + nextId) % 1000000) : "");
		ticket.addProperty("PinIndicator", "1");
		ticket.addProperty("SignatureIndicator", "0");
		ticket.addProperty("CardBank", "BANCO STAND-IN");
		ticket.addProperty("ARC", code.equals("0") ? "00" : "05");
		ticket.addProperty("CardTechnology", "1");
		ticket.addProperty("AID", "A0000000031010");
		ticket.addProperty("CardIssuer", "VISA");
		ticket.addProperty("CardNumber", "476173******0010");
		ticket.addProperty("Location", nz(str(req, "description")));
		res.addProperty("resultCode", code);
		res.addProperty("resultMessage", message);
		res.add("ticket", ticket);
		if (!refund && code.equals("0")) approvedPayments.put(id, cents);
		send(ex, 200, res.toString());
	}

	private static String nz(String v) {
		return v == null ? "" : v;
	}

	public static void main(String[] args) throws Exception {
		ComerciaLegacyStandin s = new ComerciaLegacyStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("Comercia legacy stand-in on https://" + s.getHost() + "/");
	}
}
