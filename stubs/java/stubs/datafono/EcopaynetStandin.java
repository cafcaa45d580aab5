// Stands in for an Ecopaynet terminal's ecopayPOS REST service (HTTPS, POST /ecopayPOS, header X-Auth-PSK), as
// EcopaynetBackend calls it. The backend pins the real terminal's CA, which this stand-in's certificate is not:
// a run against it ends at the TLS check, reported by the backend as a connection error. Past TLS it serves:
// operation "01" sale, "02" refund (options.refund_type "2" unlinked, "1" of a previous operation_number) and
// "29" query of a reference. Request amounts are cents; the sale/refund answer gives financial.amount in euros
// and the query's transactions their amount in cents, as the backend reads them. Decides: a wrong or missing PSK
// gets HTTP 401; a sale or unlinked refund is approved (result "1") unless its cents are 99 (result "0", error
// 0190 denied); a linked refund is approved only for the operation_number of an approved sale of at least the amount.
// Start: java stubs.datafono.EcopaynetStandin [port [psk]] (default 0 = ephemeral, psk "standin"; the backend's default port is 2032).
package stubs.datafono;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class EcopaynetStandin extends StandinHttp {
	private final String psk;
	private final Map<String, Long> approvedSales = new HashMap<>(); // operation_number -> cents
	private final Map<String, JsonObject> byReference = new HashMap<>();
	private int nextOperation = 1;

	public EcopaynetStandin(int port, String psk) throws Exception {
		super(port, true);
		this.psk = psk;
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		if (!ex.getRequestURI().getPath().equals("/ecopayPOS") || !"POST".equals(ex.getRequestMethod())) {
			send(ex, 404, "{}");
			return;
		}
		if (!psk.equals(ex.getRequestHeaders().getFirst("X-Auth-PSK"))) {
			send(ex, 401, "{}");
			return;
		}
		JsonObject req = json(body);
		JsonObject reqHeader = req != null ? req.getAsJsonObject("header") : null;
		JsonObject fin = req != null ? req.getAsJsonObject("financial") : null;
		String operation = str(reqHeader, "operation");
		JsonObject res = new JsonObject();
		res.addProperty("id", str(req, "id"));
		JsonObject header = new JsonObject();
		header.addProperty("operation", operation);
		res.add("header", header);
		if ("29".equals(operation)) {
			JsonObject found = byReference.get(str(fin, "reference"));
			JsonArray list = new JsonArray();
			if (found != null) list.add(found);
			JsonObject transactions = new JsonObject();
			transactions.addProperty("count", list.size());
			transactions.add("transactions", list);
			header.addProperty("result", "1");
			res.add("transactions", transactions);
			send(ex, 200, res.toString());
			return;
		}
		long cents = fin != null && str(fin, "amount") != null ? Long.parseLong(str(fin, "amount")) : 0;
		if (!("01".equals(operation) || "02".equals(operation)) || cents <= 0) {
			header.addProperty("result", "0");
			header.addProperty("error_code", "0001");
			header.addProperty("error_message", "PETICION NO VALIDA");
			send(ex, 200, res.toString());
			return;
		}
		// Only the amount decides here: cents of 99 decline. A real terminal's answer comes from
		// the card and its issuer.
		boolean approved = !declined(cents);
		JsonObject options = req.getAsJsonObject("options");
		if ("02".equals(operation) && "1".equals(str(options, "refund_type"))) {
			Long original = approvedSales.get(str(fin, "operation_number"));
			approved = approved && original != null && original >= cents;
		}
		Date now = new Date();
		String number = String.format("%06d", nextOperation++);
		// This code is computed here, not issued by a bank. nextOperation is already one past this
		// operation_number, so a first sale of 1250 cents gets (8750 + 2) % 1000000 = "008752".
		String authorization = approved ? String.format("%06d", (cents * 7 + nextOperation) % 1000000) : "";
		header.addProperty("result", approved ? "1" : "0");
		if (!approved) {
			header.addProperty("error_code", "0190");
			header.addProperty("error_message", "DENEGADA");
		}
		JsonObject financial = new JsonObject();
		financial.addProperty("amount", String.format("%d.%02d", cents / 100, cents % 100));
		financial.addProperty("date", new SimpleDateFormat("dd/MM/yy").format(now));
		financial.addProperty("time", new SimpleDateFormat("HH:mm:ss").format(now));
		// The card and reading type are the same for every operation, whereas a real terminal
		// reports the card actually read.
		financial.addProperty("card_pan", "476173******0010");
		financial.addProperty("authorization_code", authorization);
		financial.addProperty("operation_number", number);
		financial.addProperty("reference", str(fin, "reference"));
		financial.addProperty("bank_name", "BANCO STAND-IN");
		financial.addProperty("reading_type", "C");
		res.add("financial", financial);
		JsonObject commerce = new JsonObject();
		commerce.addProperty("fuc_number", "999008881");
		commerce.addProperty("commerce_name", "COMERCIO DE PRUEBAS");
		commerce.addProperty("commerce_address", "CALLE MAYOR 1");
		commerce.addProperty("terminal_number", "00000001");
		res.add("commerce", commerce);
		JsonObject emv = new JsonObject();
		emv.addProperty("card_aid", "A0000000031010");
		emv.addProperty("card_aid_label", "VISA");
		emv.addProperty("arc", approved ? "00" : "05");
		emv.addProperty("pin_requested", "1");
		emv.addProperty("signature_required", "0");
		emv.addProperty("verified_by_device", "0");
		emv.addProperty("denied_text", approved ? "" : "OPERACION DENEGADA");
		res.add("emv", emv);
		String ticket = ("01".equals(operation) ? "VENTA " : "DEVOLUCION ") + String.format("%d,%02d EUR", cents / 100, cents % 100)
				+ "|REF " + str(fin, "reference") + "|" + (approved ? "APROBADA" : "DENEGADA");
		JsonObject cardholder = new JsonObject();
		cardholder.addProperty("ticket", ticket);
		res.add("ticket_cardholder", cardholder);
		JsonObject commerceTicket = new JsonObject();
		commerceTicket.addProperty("ticket", ticket + "|COPIA PARA EL COMERCIO");
		res.add("ticket_commerce", commerceTicket);

		JsonObject stored = new JsonObject();
		stored.addProperty("amount", Long.toString(cents));
		stored.addProperty("reference", str(fin, "reference"));
		stored.addProperty("denied_code", approved ? "" : "0190");
		stored.addProperty("denied_description", approved ? "" : "DENEGADA");
		stored.addProperty("datetime", new SimpleDateFormat("yyyyMMddHHmmss").format(now));
		stored.addProperty("authorization_code", authorization);
		stored.addProperty("operation_number", number);
		stored.addProperty("card_pan", "476173******0010");
		byReference.put(str(fin, "reference"), stored);
		if ("01".equals(operation) && approved) approvedSales.put(number, cents);
		send(ex, 200, res.toString());
	}

	public static void main(String[] args) throws Exception {
		EcopaynetStandin s = new EcopaynetStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : "standin");
		s.start();
		System.out.println("Ecopaynet stand-in on https://" + s.getHost() + "/ecopayPOS");
	}
}
