// Stands in for Dojo's Pay at Counter REST API (HTTPS, JSON, amounts in cents), as DojoPacBackend calls it:
// GET pac/terminals?status=, GET pac/terminals/{tid}, POST pac/terminals/{tid}/transactions, GET
// pac/terminals/{tid}/transactions/{requestId} and PUT .../signature. Every request needs the Authorization
// header "Basic " + base64 of the account key given to the constructor (otherwise 401 {userMessage}). The
// terminals are the tids given; one is BUSY while it runs a transaction. A transaction answers
// notifications [PRESENT_CARD] to the first poll and TRANSACTION_FINISHED with its result afterwards.
// Decides: SALE and REFUND are SUCCESSFUL unless the cents are 99 (DECLINED); an unknown tid or requestId: 404.
// Start: java stubs.datafono.DojoPacStandin [port [key [tid...]]] (default 0 = ephemeral, key "standin", tids TID-1 TID-2).
package stubs.datafono;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Unlike the Dojo service, no card is read and no acquirer is asked: the POST builds the finished
 * result at once, with a constant card number and application and an auth code worked out from the
 * amount and a counter (1000 cents with the counter at 2 gives 007002), so every poll of a
 * requestId after the first returns that same stored result.
 */
public class DojoPacStandin extends StandinHttp {
	private final String key;
	private final Map<String, String> terminalStatus = new LinkedHashMap<>();
	private final Map<String, JsonObject> transactions = new HashMap<>(); // requestId -> finished result
	private final Map<String, Integer> polls = new HashMap<>();
	private long nextTransaction = 1;

	public DojoPacStandin(int port, String key, List<String> tids) throws Exception {
		super(port, true);
		this.key = key;
		for (String tid : tids) terminalStatus.put(tid, "AVAILABLE");
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8));
		if (!expected.equals(auth)) {
			send(ex, 401, "{\"userMessage\":\"Credenciales no válidas\"}");
			return;
		}
		String[] p = ex.getRequestURI().getPath().split("/"); // "", pac, terminals, tid, transactions, requestId, signature
		if (p.length < 3 || !p[1].equals("pac") || !p[2].equals("terminals")) {
			send(ex, 404, "{\"userMessage\":\"Not found\"}");
			return;
		}
		String method = ex.getRequestMethod();
		if (p.length == 3 && method.equals("GET")) {
			String status = query(ex).get("status");
			JsonArray list = new JsonArray();
			for (Map.Entry<String, String> e : terminalStatus.entrySet()) {
				if (status == null || status.equals(e.getValue())) list.add(terminal(e.getKey()));
			}
			JsonObject res = new JsonObject();
			res.add("terminals", list);
			send(ex, 200, res.toString());
			return;
		}
		String tid = p[3];
		if (!terminalStatus.containsKey(tid)) {
			send(ex, 404, "{\"userMessage\":\"Terminal no encontrado\"}");
			return;
		}
		if (p.length == 4 && method.equals("GET")) {
			send(ex, 200, terminal(tid).toString());
			return;
		}
		if (p.length == 5 && p[4].equals("transactions") && method.equals("POST")) {
			JsonObject req = json(body);
			long amount = num(req, "amount");
			String type = str(req, "transactionType");
			if (!"AVAILABLE".equals(terminalStatus.get(tid))) {
				send(ex, 409, "{\"userMessage\":\"Terminal ocupado\"}");
				return;
			}
			if (amount <= 0 || !("SALE".equals(type) || "REFUND".equals(type))) {
				send(ex, 400, "{\"userMessage\":\"Petición no válida\"}");
				return;
			}
			String requestId = UUID.randomUUID().toString();
			transactions.put(requestId, result(tid, requestId, type, amount));
			polls.put(requestId, 0);
			terminalStatus.put(tid, "BUSY");
			send(ex, 200, "{\"requestId\":\"" + requestId + "\",\"location\":\"STAND-IN\"}");
			return;
		}
		JsonObject t = p.length >= 6 ? transactions.get(p[5]) : null;
		if (t == null || !tid.equals(t.get("tid").getAsString())) {
			send(ex, 404, "{\"userMessage\":\"Transacción no encontrada\"}");
			return;
		}
		if (p.length == 6 && method.equals("GET")) {
			if (polls.merge(p[5], 1, Integer::sum) == 1) {
				JsonObject res = new JsonObject();
				res.addProperty("requestId", p[5]);
				JsonArray n = new JsonArray();
				n.add("PRESENT_CARD");
				res.add("notifications", n);
				res.addProperty("userMessage", "Presente la tarjeta");
				send(ex, 200, res.toString());
				return;
			}
			terminalStatus.put(tid, "AVAILABLE");
			send(ex, 200, t.toString());
			return;
		}
		if (p.length == 7 && p[6].equals("signature") && method.equals("PUT")) {
			send(ex, 202, "");
			return;
		}
		send(ex, 405, "{\"userMessage\":\"Método no permitido\"}");
	}

	private JsonObject terminal(String tid) {
		JsonObject o = new JsonObject();
		o.addProperty("tid", tid);
		o.addProperty("status", terminalStatus.get(tid));
		o.addProperty("currency", "EUR");
		return o;
	}

	private JsonObject result(String tid, String requestId, String type, long amount) {
		boolean approved = !declined(amount);
		JsonObject r = new JsonObject();
		r.addProperty("tid", tid);
		r.addProperty("requestId", requestId);
		JsonArray n = new JsonArray();
		n.add("TRANSACTION_FINISHED");
		r.add("notifications", n);
		r.addProperty("transactionType", type);
		r.addProperty("transactionResult", approved ? "SUCCESSFUL" : "DECLINED");
		r.addProperty("userMessage", approved ? "" : "DENEGADA");
		r.addProperty("amountBase", Long.toString(amount));
		r.addProperty("amountTotal", Long.toString(amount));
		r.addProperty("transactionId", "DOJO" + String.format("%08d", nextTransaction++));
		r.addProperty("transactionTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
		r.addProperty("paymentMethod", "CONTACTLESS");
		r.addProperty("cardholderVerificationMethod", "NONE");
		r.addProperty("primaryAccountNumber", "476173******0010");
		r.addProperty("authCode", approved ? String.format("%06d", (amount * 7 + nextTransaction) % 1000000) : "");
		r.addProperty("applicationId", "A0000000031010");
		r.addProperty("applicationLabel", "VISA");
		JsonObject lines = new JsonObject();
		for (String who : Arrays.asList("CUSTOMER", "MERCHANT")) {
			JsonArray l = new JsonArray();
			for (String text : Arrays.asList(type + " " + String.format("%d,%02d EUR", amount / 100, amount % 100) + "\n",
					(approved ? "APROBADA" : "DENEGADA") + "\n", who.equals("MERCHANT") ? "COPIA PARA EL COMERCIO\n" : "")) {
				JsonObject line = new JsonObject();
				line.addProperty("type", "TEXT");
				line.addProperty("value", text);
				l.add(line);
			}
			lines.add(who, l);
		}
		r.add("receiptLines", lines);
		return r;
	}

	public static void main(String[] args) throws Exception {
		DojoPacStandin s = new DojoPacStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "standin",
				args.length > 2 ? Arrays.asList(args).subList(2, args.length) : Arrays.asList("TID-1", "TID-2"));
		s.start();
		System.out.println("Dojo PAC stand-in on https://" + s.getHost() + "/");
	}
}
