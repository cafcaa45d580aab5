// Stands in for a Loomis POSitive WebLink terminal (HTTPS, JSON, amounts in cents), as LoomisWeblinkBackend calls
// it under /POSitiveWebLink/1.0.0/rest/: GET pair?tid&pairingCode, POST transaction?tid (Bearer token) and
// GET transaction?tid&uti. Pairing: the terminal has a serial number and a pairing code (given to the
// constructor); a pair request with both right answers a fresh auth token (missing values: 400; other serial:
// 402; wrong code: 403). Transactions need that tid and token (otherwise 403) and one at a time (otherwise 206).
// A transaction answers 206 (in progress) to the first status query and its result afterwards; an unknown uti
// gives 404. Decides: a SALE is approved unless its cents are 99 (declined, errorCode 05); a REFUND or REVERSAL
// is approved only for the uti and rrn of an approved sale of at least the amount.
// Start: java stubs.datafono.LoomisWeblinkStandin [port [serial [pairingCode]]] (default 0 = ephemeral, LOOMIS0001, 123456).
package stubs.datafono;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class LoomisWeblinkStandin extends StandinHttp {
	private static final String BASE = "/POSitiveWebLink/1.0.0/rest/";
	private final String serialNumber;
	private final String pairingCode;
	private String authToken;
	private final Map<String, JsonObject> transactions = new HashMap<>(); // uti -> result
	private final Map<String, Integer> statusQueries = new HashMap<>();
	private long nextRrn = 1;

	public LoomisWeblinkStandin(int port, String serialNumber, String pairingCode) throws Exception {
		super(port, true);
		this.serialNumber = serialNumber;
		this.pairingCode = pairingCode;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex);
		if (path.equals(BASE + "pair") && "GET".equals(ex.getRequestMethod())) {
			if (isBlank(q.get("tid")) || isBlank(q.get("pairingCode"))) { send(ex, 400, ""); return; }
			if (!q.get("tid").equals(serialNumber)) { send(ex, 402, ""); return; }
			if (!q.get("pairingCode").equals(pairingCode)) { send(ex, 403, ""); return; }
			authToken = UUID.randomUUID().toString();
			JsonObject res = new JsonObject();
			res.addProperty("serialNumber", serialNumber);
			res.addProperty("authToken", authToken);
			send(ex, 200, res.toString());
			return;
		}
		if (!path.equals(BASE + "transaction")) { send(ex, 404, ""); return; }
		if (authToken == null || !serialNumber.equals(q.get("tid")) || !("Bearer " + authToken).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			send(ex, 403, "");
			return;
		}
		if ("GET".equals(ex.getRequestMethod())) {
			String uti = q.get("uti");
			JsonObject res = transactions.get(uti);
			if (res == null) { send(ex, 404, ""); return; }
			int n = statusQueries.merge(uti, 1, Integer::sum);
			if (n == 1) { send(ex, 206, ""); return; }
			send(ex, 200, res.toString());
			return;
		}
		if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, ""); return; }
		for (Map.Entry<String, Integer> e : statusQueries.entrySet()) {
			if (e.getValue() < 2) { send(ex, 206, ""); return; } // one transaction at a time
		}
		JsonObject req = json(body);
		String transType = str(req, "transType");
		long amountTrans = num(req, "amountTrans");
		long amountGratuity = num(req, "amountGratuity");
		long total = amountTrans + amountGratuity;
		if (req == null || amountTrans <= 0 || !("SALE".equals(transType) || "REFUND".equals(transType) || "REVERSAL".equals(transType))) {
			send(ex, 400, "");
			return;
		}
		// Approval here depends only on the amount, through declined(), and not on any card. A
		// real terminal gets its answer from the card issuer, so tests pick the outcome by the
		// amount they send.
		boolean approved = !declined(total);
		if (!"SALE".equals(transType)) {
			JsonObject sale = transactions.get(str(req, "uti"));
			approved = approved && sale != null && Boolean.TRUE.equals(sale.get("transApproved").getAsBoolean())
					&& sale.get("retrievalReferenceNumber").getAsString().equals(str(req, "rrn"))
					&& sale.get("amountTrans").getAsLong() + sale.get("amountGratuity").getAsLong() >= total;
		}
		String uti = UUID.randomUUID().toString();
		String rrn = String.format("%012d", nextRrn++);
		JsonObject res = new JsonObject();
		res.addProperty("transType", transType);
		res.addProperty("transApproved", approved);
		res.addProperty("transCancelled", false);
		if (!approved) {
			res.addProperty("errorText", "DENEGADA");
			res.addProperty("errorCode", "05");
		}
		res.addProperty("amountTrans", amountTrans);
		res.addProperty("amountGratuity", amountGratuity);
		// The card details below are fixed. A real terminal reports the card that was actually
		// presented.
		res.addProperty("cardPan", "476173******0010");
		JsonArray receipt = new JsonArray();
		receipt.add(transType + " " + String.format("%d,%02d EUR", total / 100, total % 100));
		receipt.add("REF " + str(req, "reference"));
		receipt.add(approved ? "APROBADA" : "DENEGADA");
		res.add("cardholderReceipt", receipt);
		JsonArray merchant = receipt.deepCopy();
		merchant.add("COPIA PARA EL COMERCIO");
		res.add("merchantReceipt", merchant);
		res.addProperty("emvAid", "A0000000031010");
		res.addProperty("cardScheme", "VISA");
		res.addProperty("cardType", "CTLS");
		res.addProperty("cvmPinVerified", false);
		res.addProperty("cvmSigRequired", false);
		res.addProperty("merchantId", "999008881");
		res.addProperty("merchantReference", str(req, "reference"));
		res.addProperty("retrievalReferenceNumber", rrn);
		res.addProperty("authorisationCode", approved ? String.format("%06d", (total * 7 + nextRrn) % 1000000) : "");
		res.addProperty("terminalId", serialNumber);
		res.addProperty("transDateTimeEpoch", System.currentTimeMillis() / 1000 * 1000);
		transactions.put(uti, res);
		statusQueries.put(uti, 0);
		JsonObject created = new JsonObject();
		created.addProperty("transType", transType);
		created.addProperty("amountTrans", amountTrans);
		created.addProperty("amountGratuity", amountGratuity);
		created.addProperty("uti", uti);
		send(ex, 200, created.toString());
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static void main(String[] args) throws Exception {
		LoomisWeblinkStandin s = new LoomisWeblinkStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? args[1] : "LOOMIS0001", args.length > 2 ? args[2] : "123456");
		s.start();
		System.out.println("Loomis WebLink stand-in on https://" + s.getHost() + "/POSitiveWebLink/");
	}
}
