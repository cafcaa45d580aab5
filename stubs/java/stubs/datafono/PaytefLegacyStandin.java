// Stands in for a PAYTEF pinpad's classic TCP service (fixed-width "#EMV01#" frames), as PaytefLegacyBackend
// speaks it: reads the 256-byte request (type V sale / D refund at offset 7, amount %010d cents at 152-161,
// reference at 162-245), answers a 256-byte result frame with the same type and amount, then, when approved,
// the 2048-byte receipt (no DCC). Decides: approved (A) unless the cents are 99 (declined, D); a frame that
// does not start with "#EMV01#" or has another type gets a failed (F) answer.
// Start: java stubs.datafono.PaytefLegacyStandin [port] (default 0 = ephemeral; the backend's default port is 8888).
package stubs.datafono;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PaytefLegacyStandin {
	private final ServerSocket serverSocket;
	private int nextOperation = 1;

	public PaytefLegacyStandin(int port) throws Exception {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public PaytefLegacyStandin start() {
		Thread t = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try (Socket s = serverSocket.accept()) {
					serve(s);
				} catch (Exception e) {
					if (!serverSocket.isClosed()) e.printStackTrace();
				}
			}
		}, "PaytefLegacyStandin");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void stop() throws Exception {
		serverSocket.close();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Value for Datafono.backend_host */
	public String getHost() {
		return "127.0.0.1:" + getPort();
	}

	private static String field(String s, int len) {
		s = s == null ? "" : s;
		if (s.length() > len) s = s.substring(0, len);
		return String.format("%-" + len + "s", s);
	}

	private synchronized void serve(Socket s) throws Exception {
		byte[] frame = new byte[256];
		new DataInputStream(s.getInputStream()).readFully(frame);
		String req = new String(frame, StandardCharsets.ISO_8859_1);
		System.out.println("[PaytefLegacyStandin] < " + req);
		String type = req.substring(7, 8);
		long amount = Long.parseLong(req.substring(152, 162).trim());
		String reference = req.substring(162, 246).trim();
		boolean valid = req.startsWith("#EMV01#") && (type.equals("V") || type.equals("D"));
		// The outcome comes from the amount alone, through declined(). A real pinpad reports what
		// the card issuer answered.
		String result = !valid ? "F" : declined(amount) ? "D" : "A";
		String text = result.equals("A") ? "OPERACION ACEPTADA" : result.equals("D") ? "OPERACION DENEGADA" : "PETICION NO VALIDA";
		String operation = String.format("%08d", nextOperation++);

		StringBuilder r = new StringBuilder();
		r.append("#EMV01#");
		r.append(type);
		r.append(field("0049:999008881", 20));
		r.append(field("00000001", 10));
		r.append(new SimpleDateFormat("ddMMyyyyHHmm").format(new Date()));
		r.append(result);
		r.append(field(result.equals("A") ? "ACEPTADA" : "", 10));
		r.append(field(result.equals("A") ? String.format("%06d", (amount * 7 + nextOperation) % 1000000) : "", 10));
		r.append(field(operation, 10));
		r.append("N"); // contactless
		r.append("N"); // DCC
		r.append(field("", 8));
		r.append(String.format("%010d", amount));
		// This masked card number is fixed, where a real pinpad returns the presented card's
		// number.
		r.append(field("476173******0010", 20));
		r.append("N"); // signature
		r.append(field(text, 50));
		r.append("O"); // online
		r.append(result.equals("A") ? "00" : "05");
		r.append("C"); // chip
		r.append("P"); // PIN
		r.append(field("BANCO STAND-IN", 20));
		r.append(field("A0000000031010", 20));
		r.append(field("VISA", 20));
		r.append("02");
		r.append("476173");
		r.append("000000"); // fee
		r.append(field("", 5));
		OutputStream os = s.getOutputStream();
		os.write(r.toString().getBytes(StandardCharsets.US_ASCII));
		if (result.equals("A")) {
			String receipt = (type.equals("V") ? "VENTA " : "DEVOLUCION ") + String.format("%d,%02d EUR", amount / 100, amount % 100)
					+ "\r\nREF " + reference + "\r\nOPERACION " + operation + "\r\nACEPTADA";
			os.write(field(receipt, 2048).getBytes(StandardCharsets.US_ASCII));
		}
		os.flush();
	}

	public static void main(String[] args) throws Exception {
		PaytefLegacyStandin s = new PaytefLegacyStandin(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("PAYTEF legacy stand-in on " + s.getHost());
		Thread.currentThread().join();
	}

	private static boolean declined(long cents) {
		return StandinHttp.declined(cents);
	}
}
