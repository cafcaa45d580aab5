// Stands in for a Necomplus Artemispay card terminal's local REST service (HTTP, JSON, amounts in cents), as
// ArtemisBackend calls it: POST v1/transactions/sale {amount, reference, owner}, POST v1/transactions/refund
// {amount, reference, operation?, owner} and POST v1/transactions/query {reference, operation}.
// Decides: a sale is approved (code "000") unless its cents are 99 (code "005", status DECLINED); a refund of a
// previous operation is approved only if that operation is an approved sale of at least the amount; a query
// answers the last operation with that reference, or code "404" when there is none. Missing amount/reference: HTTP 400.
// Start: java stubs.datafono.ArtemisStandin [port] (default 0 = ephemeral).
package stubs.datafono;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public class ArtemisStandin extends StandinHttp {
	private int nextOperation = 1;
	private final Map<String, JsonObject> byOperation = new HashMap<>();
	private final Map<String, JsonObject> byReference = new HashMap<>();

	public ArtemisStandin(int port) throws Exception {
		super(port, false);
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		String path = ex.getRequestURI().getPath();
		JsonObject req = json(body);
		if (!"POST".equals(ex.getRequestMethod()) || req == null) {
			send(ex, 400, "{\"code\":\"400\",\"message\":\"Petición no válida\"}");
			return;
		}
		if (path.equals("/v1/transactions/query")) {
			String operation = str(req, "operation");
			JsonObject found = operation != null ? byOperation.get(operation) : byReference.get(str(req, "reference"));
			if (found == null || (str(req, "reference") != null && !str(req, "reference").equals(found.getAsJsonObject("data").get("reference").getAsString()))) {
				send(ex, 200, "{\"code\":\"404\",\"message\":\"Operación no encontrada\"}");
			} else {
				send(ex, 200, found.toString());
			}
			return;
		}
		boolean refund = path.equals("/v1/transactions/refund");
		if (!refund && !path.equals("/v1/transactions/sale")) {
			send(ex, 404, "{\"code\":\"404\",\"message\":\"Not found\"}");
			return;
		}
		long amount = num(req, "amount");
		String reference = str(req, "reference");
		if (amount <= 0 || reference == null) {
			send(ex, 400, "{\"code\":\"400\",\"message\":\"Falta importe o referencia\"}");
			return;
		}
		// No card is read, unlike a real terminal: approval depends only on the amount, through
		// declined, and the card fields written into data below are fixed values.
		boolean approved = !declined(amount);
		String message = approved ? "APROBADA" : "DENEGADA";
		String original = str(req, "operation");
		if (refund && original != null) {
			JsonObject sale = byOperation.get(original);
			if (sale == null || !"000".equals(sale.get("code").getAsString()) || Long.parseLong(sale.getAsJsonObject("data").get("amount").getAsString()) < amount) {
				approved = false;
				message = "OPERACION ORIGINAL NO ENCONTRADA";
			}
		}
		String operation = String.format("%06d", nextOperation++);
		// The authorization code comes from a fixed formula rather than from an issuer. For
		// example, a first sale of 1250 cents runs after nextOperation has become 2, giving
		// 1250*7+2 = 8752, formatted as "008752".
		String authorization = approved ? String.format("%06d", (amount * 7 + nextOperation) % 1000000) : "";
		Date now = new Date();

		JsonObject data = new JsonObject();
		data.addProperty("amount", Long.toString(amount));
		data.addProperty("reference", reference);
		data.addProperty("operation_type", refund ? "DEVOLUCION" : "VENTA");
		data.addProperty("transaction_date", new SimpleDateFormat("dd/MM/yyyy").format(now));
		data.addProperty("transaction_time", new SimpleDateFormat("HH:mm:ss").format(now));
		data.addProperty("masked_pan", "476173******0010");
		data.addProperty("card_label", "VISA");
		data.addProperty("aid", "A0000000031010");
		data.addProperty("bank_name", "BANCO STAND-IN");
		data.addProperty("commerce_fuc", "999008881");
		data.addProperty("commerce_name", "COMERCIO DE PRUEBAS");
		data.addProperty("commerce_address", "CALLE MAYOR 1");
		data.addProperty("terminal", "00000001");
		data.addProperty("tpv_number", "1");
		data.addProperty("entry_mode", 2);
		data.addProperty("cvm_message", approved ? "SIN VERIFICACION" : "");
		data.addProperty("response_code", approved ? "00" : "05");
		data.addProperty("authorization", authorization);
		data.addProperty("operation_number", operation);
		JsonArray customer = new JsonArray();
		customer.add((refund ? "DEVOLUCION " : "VENTA ") + String.format("%d,%02d EUR", amount / 100, amount % 100));
		customer.add("REF " + reference);
		customer.add(message);
		data.add("custumer_footers", customer);
		JsonArray merchant = customer.deepCopy();
		merchant.add("COPIA PARA EL COMERCIO");
		data.add("merchant_footers", merchant);

		JsonObject res = new JsonObject();
		res.addProperty("code", approved ? "000" : "005");
		res.addProperty("message", message);
		res.addProperty("authorization", authorization);
		res.addProperty("operation", operation);
		res.addProperty("merchant", "999008881");
		res.addProperty("terminal", "00000001");
		res.addProperty("status", approved ? "APPROVED" : "DECLINED");
		res.add("data", data);
		byOperation.put(operation, res);
		byReference.put(reference, res);
		send(ex, 200, res.toString());
	}

	public static void main(String[] args) throws Exception {
		ArtemisStandin s = new ArtemisStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("Artemis stand-in on http://" + s.getHost() + "/");
	}
}
