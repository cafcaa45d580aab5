// Stands in for a Comercia Global Payments terminal's agnostic REST service (HTTPS, JSON, amounts in cents), as
// ComerciaAgnosticBackend calls it: GET v1/createTransaction, POST v1/payment, v1/refund and v1/getTransaction,
// each with an X-ApiKey header (without it: HTTP 401). Decides: a payment or refund needs a transactionId made by
// createTransaction and not used yet (otherwise HTTP 400 with status -1036); a payment is accepted (result 100,
// status -1001) unless its cents are 99 (result 101, status -1010); a refund is accepted only for the
// transactionNumber of an accepted payment of at least the amount (otherwise result 101, status -1010);
// getTransaction answers the stored result of that id, or result 0 / status -1036 when there is none.
// Start: java stubs.datafono.ComerciaAgnosticStandin [port] (default 0 = ephemeral; the backend's default port is 3000).
package stubs.datafono;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class ComerciaAgnosticStandin extends StandinHttp {
	private final Set<String> created = new HashSet<>();
	private final Map<String, JsonObject> done = new HashMap<>();
	private final Map<Long, Long> acceptedPayments = new HashMap<>(); // transactionNumber -> amount
	private long nextNumber = 1;

	public ComerciaAgnosticStandin(int port) throws Exception {
		super(port, true);
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		String path = ex.getRequestURI().getPath();
		String apiKey = ex.getRequestHeaders().getFirst("X-ApiKey");
		if (apiKey == null || apiKey.isEmpty()) {
			send(ex, 401, "{\"message\":\"X-ApiKey required\"}");
			return;
		}
		if (path.equals("/v1/createTransaction") && "GET".equals(ex.getRequestMethod())) {
			String id = UUID.randomUUID().toString();
			created.add(id);
			send(ex, 200, "{\"transactionId\":\"" + id + "\"}");
			return;
		}
		JsonObject req = json(body);
		String id = str(req, "transactionId");
		if (path.equals("/v1/getTransaction")) {
			JsonObject res = done.get(id);
			if (res == null) {
				res = new JsonObject();
				res.addProperty("transactionId", id);
				res.addProperty("result", 0);
				res.addProperty("status", -1036);
			}
			send(ex, 200, res.toString());
			return;
		}
		boolean refund = path.equals("/v1/refund");
		if (!refund && !path.equals("/v1/payment")) {
			send(ex, 404, "{}");
			return;
		}
		if (id == null || !created.contains(id) || done.containsKey(id)) {
			send(ex, 400, "{\"transactionId\":" + (id == null ? "null" : "\"" + id + "\"") + ",\"result\":0,\"status\":-1036,\"message\":\"NO_TRANSACTION_FOUND\"}");
			return;
		}
		long amount = num(req, "amount");
		// Only the amount decides here: cents of 99 decline. A real terminal's answer comes from
		// the card and its issuer.
		boolean accepted = amount > 0 && !declined(amount);
		if (refund) {
			Long original = acceptedPayments.get(num(req, "transactionNumber"));
			accepted = accepted && original != null && original >= amount;
		}
		long number = nextNumber++;
		JsonObject data = new JsonObject();
		data.addProperty("capturedMode", 2);
		data.addProperty("authenticationType", 1);
		// This code is computed here, not issued by a bank. number is this transaction's own, so a
		// first payment of 1250 cents gets (8750 + 1) % 1000000 = "008751".
		data.addProperty("authorizationNumber", accepted ? String.format("%06d", (amount * 7 + number) % 1000000) : "");
		data.addProperty("terminal", "00000001");
		data.addProperty("transactionDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		data.addProperty("card", "476173******0010");
		data.addProperty("ARC", accepted ? "00" : "05");
		data.addProperty("appId", "A0000000031010");
		data.addProperty("appLabel", "VISA");
		data.addProperty("fucId", "999008881");
		data.addProperty("fucName", "COMERCIO DE PRUEBAS");
		data.addProperty("location", "CALLE MAYOR 1");
		data.addProperty("authorisingCentre", "BANCO STAND-IN");
		JsonObject additional = new JsonObject();
		additional.add("transactionData", data);
		JsonObject res = new JsonObject();
		res.addProperty("deviceId", "STANDIN-1");
		res.addProperty("transactionId", id);
		res.addProperty("transactionType", refund ? "REFUND" : "SALE");
		res.addProperty("amount", amount);
		res.addProperty("currencyCode", str(req, "currencyCode"));
		res.addProperty("transactionNumber", Long.toString(number));
		res.addProperty("result", accepted ? 100 : 101);
		res.addProperty("status", accepted ? -1001 : -1010);
		res.addProperty("paymentApp", str(req, "paymentApp"));
		res.add("additionalData", additional);
		done.put(id, res);
		if (!refund && accepted) acceptedPayments.put(number, amount);
		send(ex, 200, res.toString());
	}

	public static void main(String[] args) throws Exception {
		ComerciaAgnosticStandin s = new ComerciaAgnosticStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("Comercia agnostic stand-in on https://" + s.getHost() + "/");
	}
}
