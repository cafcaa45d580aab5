// Stands in for a PAYTEF pinpad's local REST service (HTTP, JSON, amounts in cents), as PaytefBackend calls it:
// POST transaction/start, transaction/poll, transaction/result and pinpad/cancel (every body carries "pinpad").
// A started transaction waits for the card during two polls, then finishes. Decides: approved unless its cents
// are 99 (declined, not failed); a cancel while waiting ends it as failed "Operacion Cancelada (Code = 2)" with
// opType none. A start while another is in progress is refused (started=false).
// Start: java stubs.datafono.PaytefStandin [port] (default 0 = ephemeral; the backend's default port is 8887).
package stubs.datafono;

import java.util.Calendar;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * Unlike a PAYTEF pinpad, no card is read: the third poll after a start finishes the operation
 * with no cardholder action, the outcome comes only from the amount through declined(), and the
 * card data, commerce code and processor text are constants, with the auth code worked out from
 * the amount and a counter (1000 cents with the counter at 2 gives 007002).
 */
public class PaytefStandin extends StandinHttp {
	private JsonObject current; // start request in progress
	private int polls;
	private boolean cancelled;
	private JsonObject lastResult;
	private int nextOperation = 1;

	public PaytefStandin(int port) throws Exception {
		super(port, false);
	}

	@Override
	protected synchronized void serve(HttpExchange ex, String body) throws Exception {
		String path = ex.getRequestURI().getPath();
		JsonObject req = json(body);
		if (!"POST".equals(ex.getRequestMethod()) || req == null || str(req, "pinpad") == null) {
			send(ex, 400, "{\"error\":{\"code\":400,\"description\":\"Invalid request\",\"action\":\"\"}}");
			return;
		}
		JsonObject res = new JsonObject();
		JsonObject info = new JsonObject();
		if (path.equals("/transaction/start")) {
			String opType = str(req, "opType");
			if (current != null) {
				info.addProperty("started", false);
				info.addProperty("message", "Hay otra operación en curso");
			} else if (!"sale".equals(opType) && !"refund".equals(opType) || num(req, "requestedAmount") <= 0 || str(req, "transactionReference") == null) {
				info.addProperty("started", false);
				info.addProperty("message", "Operación no válida");
			} else {
				current = req;
				polls = 0;
				cancelled = false;
				lastResult = null;
				info.addProperty("opType", opType);
				info.addProperty("started", true);
				info.addProperty("message", "Operación iniciada");
			}
			res.add("info", info);
		} else if (path.equals("/transaction/poll")) {
			if (current == null) {
				info.addProperty("transactionStatus", lastResult != null ? "finished" : "none");
				info.addProperty("opType", "none");
			} else {
				polls++;
				info.addProperty("opType", str(current, "opType"));
				info.addProperty("requestedAmount", num(current, "requestedAmount"));
				if (cancelled || polls > 2) {
					info.addProperty("transactionStatus", "finished");
					lastResult = result();
					current = null;
				} else {
					info.addProperty("transactionStatus", "waitingForUser");
					info.addProperty("cardStatus", polls == 1 ? "waitingForCard" : "reading");
				}
			}
			res.add("info", info);
		} else if (path.equals("/transaction/result")) {
			if (lastResult == null) {
				send(ex, 400, "{\"error\":{\"code\":\"userError\",\"description\":\"No result yet\",\"action\":\"\"}}");
				return;
			}
			res.add("result", lastResult);
		} else if (path.equals("/pinpad/cancel")) {
			if (current != null) cancelled = true;
			info.addProperty("cancelled", current != null);
			res.add("info", info);
		} else {
			send(ex, 404, "{}");
			return;
		}
		send(ex, 200, res.toString());
	}

	private JsonObject result() {
		long amount = num(current, "requestedAmount");
		String opType = str(current, "opType");
		JsonObject r = new JsonObject();
		Calendar c = Calendar.getInstance();
		JsonObject ts = new JsonObject();
		ts.addProperty("year", c.get(Calendar.YEAR));
		ts.addProperty("month", c.get(Calendar.MONTH) + 1);
		ts.addProperty("day", c.get(Calendar.DAY_OF_MONTH));
		ts.addProperty("hour", c.get(Calendar.HOUR_OF_DAY));
		ts.addProperty("minute", c.get(Calendar.MINUTE));
		ts.addProperty("second", c.get(Calendar.SECOND));
		ts.addProperty("millisecond", c.get(Calendar.MILLISECOND));
		r.add("timestamp", ts);
		r.addProperty("authorisationMode", "online");
		r.addProperty("verificationMode", "pin");
		if (cancelled) {
			r.addProperty("opType", "none");
			r.addProperty("requestedAmount", 0);
			r.addProperty("approved", false);
			r.addProperty("failed", true);
			r.addProperty("resultText", "Operacion Cancelada (Code = 2)");
			return r;
		}
		boolean approved = !declined(amount);
		String operation = String.format("%08d", nextOperation++);
		r.addProperty("opType", opType);
		r.addProperty("requestedAmount", amount);
		r.addProperty("approved", approved);
		r.addProperty("failed", false);
		r.addProperty("resultText", approved ? "APROBADA" : "DENEGADA");
		r.addProperty("authorisationCode", approved ? String.format("%06d", (amount * 7 + nextOperation) % 1000000) : "");
		r.addProperty("paytefOperationNumber", operation);
		r.addProperty("tcod", "T0000001");
		r.addProperty("commerceCode", "999008881");
		r.addProperty("commerceText", "COMERCIO DE PRUEBAS\nCALLE MAYOR 1");
		r.addProperty("emvARC", approved ? "00" : "05");
		r.addProperty("processorTextValue", "BANCO STAND-IN");
		r.addProperty("needsSignature", false);
		JsonObject card = new JsonObject();
		card.addProperty("bin", "476173");
		card.addProperty("hiddenCardNumber", "476173******0010");
		card.addProperty("dataEntryLetter", "chip");
		card.addProperty("emvApplicationID", "A0000000031010");
		card.addProperty("emvApplicationLabel", "VISA");
		r.add("cardInformation", card);
		String text = ("sale".equals(opType) ? "VENTA " : "DEVOLUCION ") + String.format("%d,%02d EUR", amount / 100, amount % 100)
				+ "\nREF " + str(current, "transactionReference") + "\n" + (approved ? "APROBADA" : "DENEGADA");
		JsonObject receipts = new JsonObject();
		receipts.addProperty("clientReceipt", text);
		receipts.addProperty("merchantReceipt", text + "\nCOPIA PARA EL COMERCIO");
		r.add("receipts", receipts);
		return r;
	}

	public static void main(String[] args) throws Exception {
		PaytefStandin s = new PaytefStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("PAYTEF stand-in on http://" + s.getHost() + "/");
	}
}
