// Stand-in for the Cima automatic cash drawer (its REST API, as synora.drawerbackends.cima.CimaBackend calls it):
// login with a bearer token, device info and configuration, content and status, payment start/status/end,
// withdrawal by amount and by denomination, deposit and refill until ended.
// It keeps a real count of notes and coins per denomination in its stocks, takes what the customer inserts,
// gives change from what it holds and refuses what it cannot pay.
// What the customer inserts: the denominations queued with insertar(...) (or typed on standard input when run
// from main, one line of cent values a time, e.g. "2000 500"); the running payment, deposit or refill takes the
// whole queue at its next status request. Denominations no stock accepts are handed back and not counted.
// Listens on 127.0.0.1 only; HTTPS with stubs/certs/standin-server.p12, plain HTTP on port 80 (as CimaBackend expects).
package stubs.drawer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;

import stubs.cloud.StandInTls;

public class CimaDrawerStandin
{
	private static final int[] COINS = {1, 2, 5, 10, 20, 50, 100, 200};
	private static final int[] NOTES_RECYCLED = {500, 1000, 2000};
	private static final int[] NOTES_ALL = {500, 1000, 2000, 5000, 10000, 20000, 50000};

	/** A stock of the device: its configuration and what it holds (cents -> quantity). */
	private static class Stock
	{
		final int index;
		final String cashMediaType, stockType, workmode;
		final int[] accepted;
		final TreeMap<Integer, Integer> content = new TreeMap<>();

		Stock(int index, String cashMediaType, String stockType, String workmode, int[] accepted)
		{
			this.index = index;
			this.cashMediaType = cashMediaType;
			this.stockType = stockType;
			this.workmode = workmode;
			this.accepted = accepted;
		}

		boolean accepts(int cents)
		{
			for (int a : accepted)
				if (a == cents)
					return true;
			return false;
		}

		boolean recycles()
		{
			return workmode.equals("recycle");
		}
	}

	/** The operation in course (payment, withdrawal, deposit or refill). */
	private static class Operation
	{
		final String name;
		final int transactionId;
		long amount;                                       // payment: amount to pay, cents
		final TreeMap<Integer, Integer> deposited = new TreeMap<>();
		final TreeMap<Integer, Integer> dispensed = new TreeMap<>();
		boolean endRequested, rollback;
		String status = "running";                         // running / completed / faulted
		String subStatus;
		String error;

		Operation(String name, int transactionId)
		{
			this.name = name;
			this.transactionId = transactionId;
		}
	}

	private final String appId;
	private final int requestedPort;
	private final List<Stock> stocks = new ArrayList<>();
	private final List<Integer> insertQueue = new ArrayList<>();
	private final Set<String> tokens = new HashSet<>();
	private Operation operation;
	private int nextTransactionId = 1;
	private HttpServer server;

	public CimaDrawerStandin(int port, String appId)
	{
		this.requestedPort = port;
		this.appId = appId;
		stocks.add(new Stock(1, "banknote", "drum", "recycle", NOTES_RECYCLED));
		stocks.add(new Stock(2, "banknote", "cassette", "cashIn", NOTES_ALL));
		stocks.add(new Stock(3, "coin", "hopper", "recycle", COINS));
	}

	public int start() throws Exception
	{
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort);
		if (requestedPort == 80) {
			server = HttpServer.create(address, 0);
		}
		else {
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
			server = https;
		}
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		if (server != null)
			server.stop(0);
	}

	/** Loads quantity pieces of a denomination into the drawer, into the stock that takes it (as a refill would). */
	public synchronized void cargar(int cents, int quantity)
	{
		Stock s = stockFor(cents);
		if (s == null)
			throw new IllegalArgumentException("Denominación no aceptada: " + cents);
		s.content.merge(cents, quantity, Integer::sum);
	}

	/** The customer inserts these pieces (cents); the running or next payment/deposit/refill takes them. */
	public synchronized void insertar(int... cents)
	{
		for (int c : cents)
			insertQueue.add(c);
	}

	/** Total quantity of a denomination held in all stocks. */
	public synchronized int cantidad(int cents)
	{
		int q = 0;
		for (Stock s : stocks)
			q += s.content.getOrDefault(cents, 0);
		return q;
	}

	//region HTTP
	private void handle(HttpExchange ex)
	{
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonElement json = body.trim().isEmpty() ? null : JsonParser.parseString(body);
			Object[] answer;
			synchronized (this) {
				answer = route(method, path, json, ex.getRequestHeaders().getFirst("Authorization"));
			}
			int code = (Integer) answer[0];
			byte[] out = answer[1] == null ? new byte[0] : answer[1].toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			}
		}
		catch (Exception e) {
			try {
				byte[] out = error("exception").toString().getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(500, out.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			}
			catch (Exception ignored) {
			}
		}
		finally {
			ex.close();
		}
	}

	private Object[] route(String method, String path, JsonElement json, String authorization)
	{
		if (method.equals("POST") && path.equals("/api/v1/Auth/login")) {
			JsonObject req = json == null ? new JsonObject() : json.getAsJsonObject();
			if (!req.has("appId") || req.get("appId").isJsonNull() || !req.get("appId").getAsString().equals(appId))
				return new Object[]{400, error("loginFailed")};
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			JsonObject res = new JsonObject();
			res.addProperty("token", token);
			return new Object[]{200, res};
		}

		if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7)))
			return new Object[]{401, error("userMandatory")};

		if (method.equals("GET") && path.equals("/api/v1/DeviceInfo"))
			return new Object[]{200, deviceInfo()};
		if (method.equals("GET") && path.equals("/api/v1/DeviceInfo/configuration"))
			return new Object[]{200, configuration()};
		if (method.equals("GET") && path.equals("/api/v1/Content"))
			return new Object[]{200, content()};
		if (method.equals("GET") && path.equals("/api/v1/Status"))
			return new Object[]{200, status()};

		if (path.startsWith("/api/v1/operation/") && path.indexOf('/', "/api/v1/operation/".length()) > 0) {
			String rest = path.substring("/api/v1/operation/".length());
			String op = rest.substring(0, rest.indexOf('/'));
			String action = rest.substring(rest.indexOf('/') + 1);
			if (method.equals("POST") && action.startsWith("start"))
				return start(op + "/" + action, json);
			if (method.equals("GET") && action.equals("status"))
				return operationStatus(op);
			if (method.equals("POST") && action.equals("end")) {
				if (operation == null || !operation.name.equals(op) || !operation.status.equals("running"))
					return new Object[]{400, error("commandFailed")};
				operation.endRequested = true;
				operation.rollback = json != null && json.isJsonObject() && json.getAsJsonObject().has("rollback")
						&& json.getAsJsonObject().get("rollback").getAsBoolean();
				return new Object[]{200, null};
			}
		}
		return new Object[]{404, error("notFound")};
	}

	private static JsonObject error(String code)
	{
		JsonObject o = new JsonObject();
		o.addProperty("errorDescription", code);
		return o;
	}
	//endregion

	//region Device data
	private JsonObject deviceInfo()
	{
		JsonObject device = new JsonObject();
		device.addProperty("model", "Cima stand-in");
		device.addProperty("serialNumber", "STANDIN-0001");
		device.addProperty("safeDoor", "unique");
		JsonObject res = new JsonObject();
		res.add("device", device);
		return res;
	}

	private JsonArray configuration()
	{
		JsonArray arr = new JsonArray();
		for (Stock s : stocks) {
			JsonObject o = new JsonObject();
			o.addProperty("index", s.index);
			o.addProperty("cashMediaType", s.cashMediaType);
			o.addProperty("stockType", s.stockType);
			o.addProperty("workmode", s.workmode);
			JsonArray acc = new JsonArray();
			for (int c : s.accepted)
				acc.add(denomination(c));
			o.add("acceptedDenominations", acc);
			arr.add(o);
		}
		return arr;
	}

	private JsonObject content()
	{
		JsonArray arr = new JsonArray();
		for (Stock s : stocks) {
			JsonObject o = new JsonObject();
			o.addProperty("stockIndex", s.index);
			o.add("content", cashCounts(s.content));
			arr.add(o);
		}
		JsonObject res = new JsonObject();
		res.add("deviceContent", arr);
		res.addProperty("isPartial", false);
		return res;
	}

	private JsonObject status()
	{
		boolean busy = operation != null;
		JsonObject avail = new JsonObject();
		for (String op : new String[]{"payment", "withdrawal", "deposit", "refill"})
			avail.addProperty(op, busy ? "notExecutable" : "executable");
		for (String op : new String[]{"emptyOut", "emptyTo", "transfer", "reset", "cashInHopperCollection", "cassetteCollection", "bagCollection"})
			avail.addProperty(op, "notExecutable");
		JsonObject res = new JsonObject();
		res.add("operationsAvailability", avail);
		return res;
	}

	private static JsonObject denomination(int cents)
	{
		JsonObject d = new JsonObject();
		d.addProperty("currency", "EUR");
		d.addProperty("value", cents / 100.0);
		d.addProperty("cashType", cents >= 500 ? "banknote" : "coin");
		return d;
	}

	private static JsonArray cashCounts(Map<Integer, Integer> qtys)
	{
		JsonArray arr = new JsonArray();
		for (Map.Entry<Integer, Integer> e : qtys.entrySet()) {
			if (e.getValue() == 0)
				continue;
			JsonObject cc = new JsonObject();
			cc.add("denomination", denomination(e.getKey()));
			cc.addProperty("quantity", e.getValue());
			arr.add(cc);
		}
		return arr;
	}

	private static JsonArray currencyTotal(Map<Integer, Integer> qtys)
	{
		JsonObject ca = new JsonObject();
		ca.addProperty("currency", "EUR");
		ca.addProperty("amount", total(qtys) / 100.0);
		JsonArray arr = new JsonArray();
		arr.add(ca);
		return arr;
	}

	private static long total(Map<Integer, Integer> qtys)
	{
		long t = 0;
		for (Map.Entry<Integer, Integer> e : qtys.entrySet())
			t += (long) e.getKey() * e.getValue();
		return t;
	}

	private static int cents(JsonObject denomination)
	{
		if (!denomination.get("currency").getAsString().equals("EUR"))
			throw new IllegalArgumentException("currency");
		return (int) Math.round(denomination.get("value").getAsDouble() * 100);
	}
	//endregion

	//region Money movements
	/** The stock that takes an inserted piece: a recycler that accepts it, else a cash-in stock. */
	private Stock stockFor(int cents)
	{
		for (Stock s : stocks)
			if (s.recycles() && s.accepts(cents))
				return s;
		for (Stock s : stocks)
			if (s.workmode.equals("cashIn") && s.accepts(cents))
				return s;
		return null;
	}

	/** Quantities of each denomination available to give out (recycling stocks only). */
	private TreeMap<Integer, Integer> dispensable()
	{
		TreeMap<Integer, Integer> avail = new TreeMap<>();
		for (Stock s : stocks)
			if (s.recycles())
				for (Map.Entry<Integer, Integer> e : s.content.entrySet())
					avail.merge(e.getKey(), e.getValue(), Integer::sum);
		return avail;
	}

	/** Pieces that make exactly amount from what the recyclers hold (largest pieces first), or null if none does. */
	private TreeMap<Integer, Integer> plan(long amount)
	{
		TreeMap<Integer, Integer> result = new TreeMap<>();
		if (amount == 0)
			return result;
		if (amount < 0 || amount > 10_000_000)
			return null;
		int a = (int) amount;
		TreeMap<Integer, Integer> avail = dispensable();
		boolean[] reach = new boolean[a + 1];
		int[] used = new int[a + 1];
		int[] from = new int[a + 1];
		reach[0] = true;
		for (int d : avail.descendingKeySet()) {
			int limit = avail.get(d);
			for (int x = 0; x <= a; x++) {
				if (reach[x]) {
					used[x] = 0;
				}
				else if (x >= d && reach[x - d] && used[x - d] < limit) {
					reach[x] = true;
					used[x] = used[x - d] + 1;
					from[x] = d;
				}
			}
		}
		if (!reach[a])
			return null;
		for (int x = a; x > 0; x -= from[x])
			result.merge(from[x], 1, Integer::sum);
		return result;
	}

	private void removeFromRecyclers(Map<Integer, Integer> pieces)
	{
		for (Map.Entry<Integer, Integer> e : pieces.entrySet()) {
			int left = e.getValue();
			for (Stock s : stocks) {
				if (!s.recycles() || left == 0)
					continue;
				int have = s.content.getOrDefault(e.getKey(), 0);
				int take = Math.min(have, left);
				s.content.put(e.getKey(), have - take);
				left -= take;
			}
			if (left != 0)
				throw new IllegalStateException("Falta la denominación " + e.getKey());
		}
	}

	/** Takes the customer's queued pieces into the operation and the stocks; hands back what no stock accepts. */
	private void takeInserted(Operation op)
	{
		for (int c : insertQueue) {
			Stock s = stockFor(c);
			if (s == null)
				continue;
			s.content.merge(c, 1, Integer::sum);
			op.deposited.merge(c, 1, Integer::sum);
		}
		insertQueue.clear();
	}

	/** Gives back what the operation took (cancelled or refused payment). */
	private void giveBackDeposited(Operation op)
	{
		for (Map.Entry<Integer, Integer> e : op.deposited.entrySet()) {
			int left = e.getValue();
			for (Stock s : stocks) {
				int have = s.content.getOrDefault(e.getKey(), 0);
				int take = Math.min(have, left);
				s.content.put(e.getKey(), have - take);
				left -= take;
			}
			op.dispensed.merge(e.getKey(), e.getValue(), Integer::sum);
		}
	}
	//endregion

	//region Operations
	private Object[] start(String op, JsonElement json)
	{
		if (operation != null)
			return new Object[]{400, error("busy")};
		Operation o = new Operation(op.substring(0, op.indexOf('/')), nextTransactionId++);
		switch (op) {
			case "Payment/start": {
				JsonObject req = json.getAsJsonObject();
				if (!req.get("currency").getAsString().equals("EUR"))
					return new Object[]{400, error("invalidParameters")};
				o.amount = Math.round(req.get("amount").getAsDouble() * 100);
				o.subStatus = "depositRunning";
				break;
			}
			case "Withdrawal/startByCurrencyAmount": {
				JsonObject req = json.getAsJsonObject();
				if (!req.get("currency").getAsString().equals("EUR"))
					return new Object[]{400, error("invalidParameters")};
				TreeMap<Integer, Integer> pieces = plan(Math.round(req.get("amount").getAsDouble() * 100));
				o = withdrawal(o, pieces);
				break;
			}
			case "Withdrawal/startByDenomination": {
				TreeMap<Integer, Integer> pieces = new TreeMap<>();
				for (JsonElement e : json.getAsJsonArray()) {
					JsonObject cc = e.getAsJsonObject();
					pieces.merge(cents(cc.getAsJsonObject("denomination")), cc.get("quantity").getAsInt(), Integer::sum);
				}
				TreeMap<Integer, Integer> avail = dispensable();
				for (Map.Entry<Integer, Integer> e : pieces.entrySet())
					if (e.getValue() < 0 || avail.getOrDefault(e.getKey(), 0) < e.getValue())
						pieces = null;
				o = withdrawal(o, pieces);
				break;
			}
			case "Deposit/start":
			case "Refill/start":
				o.subStatus = "depositNotesIn";
				break;
			default:
				return new Object[]{404, error("notFound")};
		}
		operation = o;
		JsonObject res = new JsonObject();
		res.addProperty("transactionId", o.transactionId);
		return new Object[]{200, res};
	}

	private Operation withdrawal(Operation o, TreeMap<Integer, Integer> pieces)
	{
		Operation w = new Operation("Withdrawal", o.transactionId);
		if (pieces == null) {
			w.status = "faulted";
			w.error = "requestedDispensationNotAvailable";
		}
		else {
			removeFromRecyclers(pieces);
			w.dispensed.putAll(pieces);
			w.status = "completed";
		}
		w.subStatus = w.status.equals("completed") ? "done" : "jammed";
		return w;
	}

	private Object[] operationStatus(String op)
	{
		Operation o = operation;
		if (o == null || !o.name.equals(op))
			return new Object[]{400, error("notFound")};

		if (o.status.equals("running")) {
			if (op.equals("Payment"))
				advancePayment(o);
			else {
				takeInserted(o);
				if (o.endRequested) {
					o.status = "completed";
					o.subStatus = "done";
				}
			}
		}

		JsonObject res = new JsonObject();
		res.addProperty("status", o.status);
		if (o.error != null)
			res.addProperty("errorDescription", o.error);
		if (op.equals("Payment")) {
			res.addProperty("paymentStatus", o.subStatus);
			res.add("depositCounting", cashCounts(o.deposited));
			res.add("depositTotal", currencyTotal(o.deposited));
			res.add("dispenseCounting", cashCounts(o.dispensed));
			res.add("dispenseTotal", currencyTotal(o.dispensed));
		}
		else if (op.equals("Withdrawal")) {
			res.addProperty("dispenseStatus", o.subStatus);
			res.add("dispenseCounting", cashCounts(o.dispensed));
		}
		else {
			res.addProperty("depositStatus", o.subStatus);
			res.add("counting", cashCounts(o.deposited));
		}
		if (!o.status.equals("running"))
			operation = null;
		return new Object[]{200, res};
	}

	private void advancePayment(Operation o)
	{
		if (o.endRequested) {
			if (o.rollback)
				giveBackDeposited(o);
			o.status = "completed";
			o.subStatus = o.rollback ? "dispenseDone" : "depositDone";
			return;
		}
		takeInserted(o);
		long deposited = total(o.deposited);
		if (deposited < o.amount)
			return;
		TreeMap<Integer, Integer> change = plan(deposited - o.amount);
		if (change == null) {
			giveBackDeposited(o);
			o.status = "faulted";
			o.subStatus = "faulted";
			o.error = "requestedDispensationNotAvailable";
			return;
		}
		removeFromRecyclers(change);
		for (Map.Entry<Integer, Integer> e : change.entrySet())
			o.dispensed.merge(e.getKey(), e.getValue(), Integer::sum);
		o.status = "completed";
		o.subStatus = change.isEmpty() ? "depositDone" : "dispenseDone";
	}
	//endregion

	/** Runs the stand-in: arguments port (0 = any) and appId; each line typed on standard input is what the
	 * customer inserts, in cents (e.g. "2000 500"); "cargar CENTS QTY" loads the drawer. */
	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String appId = args.length > 1 ? args[1] : "standin";
		CimaDrawerStandin d = new CimaDrawerStandin(port, appId);
		for (int c : COINS)
			d.cargar(c, 20);
		for (int c : NOTES_RECYCLED)
			d.cargar(c, 10);
		System.out.println("Cima stand-in on 127.0.0.1:" + d.start() + " appId=" + appId);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] parts = line.trim().split("\\s+");
			if (parts[0].isEmpty())
				continue;
			if (parts[0].equals("cargar") && parts.length == 3) {
				d.cargar(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
				continue;
			}
			for (String p : parts)
				d.insertar(Integer.parseInt(p));
			System.out.println("insertado: " + line.trim());
		}
	}
}
