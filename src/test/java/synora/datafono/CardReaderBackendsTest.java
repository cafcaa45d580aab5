package synora.datafono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bratatix.sofydataf.domain.CardReaderErrorType;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.CardReaderNotPairedError;
import com.bratatix.sofydataf.error.ConnectionFailedError;
import com.bratatix.sofydataf.error.OperationInterruptedError;

import rallera.common.utils.MysqlUtils;
import stubs.datafono.ArtemisStandin;
import stubs.datafono.ComerciaAgnosticStandin;
import stubs.datafono.ComerciaLegacyStandin;
import stubs.datafono.DojoPacStandin;
import stubs.datafono.EcopaynetStandin;
import stubs.datafono.LoomisWeblinkStandin;
import stubs.datafono.PaytefLegacyStandin;
import stubs.datafono.PaytefStandin;
import synora.datafono.backends.loomis.weblink.LoomisWeblinkBackend;
import synora.schema.tpv.Datafono;
import testutil.TestDb;

/**
 * Each backend that CardReaderBackendFactoryTpv creates from a datafonos row pays, refunds and queries against
 * its stand-in terminal (which declines amounts whose cents are 99), and the Transaction goes through res_dataf.
 */
public class CardReaderBackendsTest {
	/**
	 * One connection to the test database, opened once in setUp and used by every helper;
	 * statements are opened on it, but the connection itself is never closed here.
	 */
	private static Connection con;
	/**
	 * Counter behind the REF-n references; it is never reset, so each perform call in any test
	 * takes the next number.
	 */
	private static int references;

	/**
	 * Runs once before any test; it opens con, which datafono and storeAndReload both need.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		con = TestDb.create("t_datafono_backends");
		System.loadLibrary("delphihost"); // the host's natives (stand-in): Dojo's terminal choice and messages
	}

	/** A datafonos row as the host configures it, read back the way TpvApplication.loadDatafonos reads it. */
	private static Datafono datafono(BackendType type, String host, String terminalId, String apiKey, String token) throws SQLException {
		try (Statement st = con.createStatement()) {
			// Fixed columns are point of sale 1, key CAJA1, merchant INSTALADOR1 and connection
			// type TCP; backend_type holds the serialized type, which backend parses back. Each
			// variable value goes through MysqlUtils.quoteString before it is concatenated.
			st.executeUpdate("INSERT INTO datafonos SET puntoventa = 1, clave_paso = 'CAJA1', nombre = " + MysqlUtils.quoteString(type.getLabel())
					+ ", backend_type = " + MysqlUtils.quoteString(type.serialize()) + ", backend_connection_type = 'TCP'"
					+ ", backend_host = " + MysqlUtils.quoteString(host) + ", backend_merchant_id = 'INSTALADOR1'"
					+ ", backend_terminal_id = " + MysqlUtils.quoteString(terminalId) + ", backend_api_key = " + MysqlUtils.quoteString(apiKey)
					+ ", backend_access_token = " + MysqlUtils.quoteString(token));
			// LAST_INSERT_ID is kept per connection, so this reads back the row just inserted on
			// con.
			ResultSet rs = st.executeQuery("SELECT * FROM datafonos WHERE id = LAST_INSERT_ID()");
			// The cursor starts before the first row; the insert above guarantees there is one.
			rs.next();
			return Datafono.fromResultSet(rs);
		}
	}

	/**
	 * The type is parsed from the stored backend_type string rather than taken from the caller, so
	 * the serialize and parse round trip is exercised too.
	 */
	private static CardReaderBackend backend(Datafono d) {
		return new CardReaderBackendFactoryTpv().create(BackendType.parse(d.backend_type), d);
	}

	/**
	 * Runs one transaction and asserts it comes back as a single result with the same amount and
	 * reference; the split payment at the end of the class calls performTransaction directly for
	 * that reason.
	 */
	private static Transaction perform(CardReaderBackend b, Transaction.Type type, long amount, Transaction original) {
		Transaction t = new Transaction();
		t.type = type;
		t.amount = amount;
		t.date = new Date();
		// Pre-increment gives REF-1, REF-2 and so on; the assertion below rebuilds the same string
		// from references, which holds only because nothing increments it in between.
		t.reference = "REF-" + (++references);
		t.backendType = b.getType().serialize();
		// For a refund, the original sale's backend id, RRN, authorization code and backend date
		// are copied so the backend can refer to the operation being refunded.
		if (original != null) {
			t.refundBackendTransactionId = original.backendTransactionId;
			t.refundBackendTransactionRrn = original.backendTransactionRrn;
			t.refundAuthorizationCode = original.authorizationCode;
			t.refundBackendDate = original.backendDate;
		}
		// prepareTransaction is called before performTransaction, as the host does; the second
		// argument is passed as null.
		b.prepareTransaction(t);
		List<Transaction> result = b.performTransaction(t, null);
		// Exactly one result is required; a payment split into parts fails here.
		assertEquals(1, result.size());
		assertEquals(amount, result.get(0).amount);
		assertEquals("REF-" + references, result.get(0).reference);
		return result.get(0);
	}

	/** Stores the transaction in res_dataf as the host does (toUpdateSql), reads it back (fromSqlDict) and compares. */
	private static Transaction storeAndReload(Transaction t) throws SQLException {
		try (Statement st = con.createStatement()) {
			// toUpdateSql produces a column = value list, so the same text also serves as the SET
			// clause of an INSERT.
			st.executeUpdate("INSERT INTO res_dataf SET " + t.toUpdateSql());
			ResultSet rs = st.executeQuery("SELECT * FROM res_dataf WHERE id = LAST_INSERT_ID()");
			rs.next();
			ResultSetMetaData md = rs.getMetaData();
			Map<String, String> row = new HashMap<>();
			// Keys are upper-cased column labels and values are read as strings, which is the map
			// form handed to fromSqlDict.
			for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
			Transaction stored = Transaction.fromSqlDict(row);
			assertTrue(stored.id > 0);
			// Comparing the two toDict maps checks that every field survives the round trip; id is
			// removed from both because only the stored copy carries the one the database
			// assigned.
			Map<String, String> expected = t.toDict(), actual = stored.toDict();
			expected.remove("id");
			actual.remove("id");
			assertEquals(expected, actual);
			return stored;
		}
	}

	/** A sale approved and stored, a refund where the backend has one, a declined sale and the query of the sale. */
	private static Transaction saleRefundDeclineQuery(CardReaderBackend b, Transaction.Type refundType) throws Exception {
		Transaction sale = perform(b, Transaction.Type.COLLECT, 1234, null);
		assertEquals(sale.resultText, Transaction.Result.SUCCESS, sale.result);
		assertFalse(sale.authorizationCode.isEmpty());
		assertFalse(sale.backendTransactionId.isEmpty());
		storeAndReload(sale);
		if (refundType != null) {
			// Refund of 500 against the stored sale's identifiers; the refund type each backend
			// uses is passed in by its test.
			Transaction refund = perform(b, refundType, 500, sale);
			assertEquals(refund.resultText, Transaction.Result.SUCCESS, refund.result);
		}
		Transaction declined = perform(b, Transaction.Type.COLLECT, 1299, null);
		assertEquals(Transaction.Result.REJECTED, declined.result);
		// A copy of the approved sale is marked RESOLUTION_UNKNOWN; backends able to query it must
		// report SUCCESS, and the others skip the check.
		Transaction unknown = sale.duplicate();
		unknown.result = Transaction.Result.RESOLUTION_UNKNOWN;
		if (b.canCheckTransactionResolution(unknown)) {
			assertEquals(Transaction.Result.SUCCESS, b.checkTransactionResolution(unknown).get(0).result);
		}
		return sale;
	}

	@Test
	public void paytef() throws Exception {
		PaytefStandin s = new PaytefStandin(0);
		s.start();
		try {
			// Terminal id, API key and token are empty; this backend is built from the host alone.
			CardReaderBackend b = backend(datafono(BackendType.PAYTEF, s.getHost(), "", "", ""));
			// The operator cancels while the terminal waits for the card
			Thread operator = new Thread(() -> { while (!b.interruptOperation()) Thread.onSpinWait(); });
			// Daemon, so the spinning thread cannot keep the JVM alive; it keeps calling
			// interruptOperation until that returns true and then ends.
			operator.setDaemon(true);
			operator.start();
			// The first payment is the one the operator thread cancels, so it must end CANCELLED;
			// later payments run without interference.
			assertEquals(Transaction.Result.CANCELLED, perform(b, Transaction.Type.COLLECT, 1000, null).result);
			Transaction sale = saleRefundDeclineQuery(b, Transaction.Type.REFUND);
			// The 1234 cents of the sale appear on the customer receipt as 12,34 EUR.
			assertTrue(sale.backendCustomerReceipt.contains("12,34 EUR"));
		} finally {
			s.stop();
		}
	}

	@Test
	public void paytefLegacy() throws Exception {
		PaytefLegacyStandin s = new PaytefLegacyStandin(0).start();
		try {
			saleRefundDeclineQuery(backend(datafono(BackendType.PAYTEF_LEGACY, s.getHost(), "", "", "")), Transaction.Type.REFUND);
		} finally {
			s.stop();
		}
	}

	@Test
	public void comerciaLegacy() throws Exception {
		ComerciaLegacyStandin s = new ComerciaLegacyStandin(0);
		s.start();
		try {
			// This backend and the next refund with REFUND_PREVIOUS_TRANSACTION, which relies on
			// the ids copied from the sale.
			saleRefundDeclineQuery(backend(datafono(BackendType.COMERCIA, s.getHost(), "", "", "")), Transaction.Type.REFUND_PREVIOUS_TRANSACTION);
		} finally {
			s.stop();
		}
	}

	@Test
	public void comerciaAgnostic() throws Exception {
		ComerciaAgnosticStandin s = new ComerciaAgnosticStandin(0);
		s.start();
		try {
			saleRefundDeclineQuery(backend(datafono(BackendType.COMERCIA_AGNOSTIC, s.getHost(), "", "", "")), Transaction.Type.REFUND_PREVIOUS_TRANSACTION);
		} finally {
			s.stop();
		}
	}

	@Test
	public void artemis() throws Exception {
		ArtemisStandin s = new ArtemisStandin(0);
		s.start();
		try {
			Transaction sale = saleRefundDeclineQuery(backend(datafono(BackendType.ARTEMIS, s.getHost(), "", "", "")), Transaction.Type.REFUND_PREVIOUS_TRANSACTION);
			assertEquals("4761 73** **** 0010", sale.cardPanMasked);
			assertEquals(Transaction.CardEntryType.CONTACTLESS, sale.cardEntryType);
		} finally {
			s.stop();
		}
	}

	@Test
	public void loomisWeblinkPairsThenPays() throws Exception {
		LoomisWeblinkStandin s = new LoomisWeblinkStandin(0, "LOOMIS0001", "123456");
		s.start();
		try {
			Datafono d = datafono(BackendType.LOOMIS_WEBLINK, s.getHost(), "", "", "");
			LoomisWeblinkBackend b = (LoomisWeblinkBackend) backend(d);
			try {
				// The fresh row has no terminal id or token, so paying must fail with
				// CardReaderNotPairedError.
				perform(b, Transaction.Type.COLLECT, 1000, null);
				fail("unpaired terminal");
			} catch (CardReaderNotPairedError e) {
				assertEquals(CardReaderErrorType.NOT_PAIRED, e.getErrorType());
			}
			try {
				// A wrong code is refused, and the error message carries the 403 status.
				b.pair("LOOMIS0001", "654321");
				fail("wrong pairing code");
			} catch (CardReaderError e) {
				assertTrue(e.getMessage().contains("403"));
			}
			// With the right code, the backend fills terminalId and authorizationToken, which are
			// stored below.
			b.pair("LOOMIS0001", "123456");
			// The host keeps the pairing in the datafonos row
			try (Statement st = con.createStatement()) {
				// The pairing is written to the row and read back, so the backend built next gets
				// terminal id and token only from the stored configuration.
				st.executeUpdate("UPDATE datafonos SET backend_terminal_id = " + MysqlUtils.quoteString(b.terminalId)
						+ ", backend_access_token = " + MysqlUtils.quoteString(b.authorizationToken) + " WHERE id = " + d.id);
				ResultSet rs = st.executeQuery("SELECT * FROM datafonos WHERE id = " + d.id);
				rs.next();
				d = Datafono.fromResultSet(rs);
			}
			// A new backend built from the updated row, not b, runs the full cycle.
			saleRefundDeclineQuery(backend(d), Transaction.Type.REFUND_PREVIOUS_TRANSACTION);
		} finally {
			s.stop();
		}
	}

	@Test
	public void dojoPac() throws Exception {
		DojoPacStandin s = new DojoPacStandin(0, "clave-api", Arrays.asList("TID-1", "TID-2"));
		s.start();
		// Dojo trusts the JVM's default trust store: it holds the stand-in CA while the backend is made
		Map<String, String> saved = new HashMap<>();
		// Saves the three trust-store properties so they can be restored; a null value means the
		// property was unset.
		for (String k : Arrays.asList("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType")) saved.put(k, System.getProperty(k));
		CardReaderBackend b;
		try {
			// Relative path to a PKCS12 store opened with the password set on the next line.
			System.setProperty("javax.net.ssl.trustStore", "stubs/certs/standin-ca.p12");
			System.setProperty("javax.net.ssl.trustStorePassword", "standin");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			b = backend(datafono(BackendType.DOJO_PAC, s.getHost(), "", "clave-api", ""));
		} finally {
			for (Map.Entry<String, String> e : saved.entrySet()) {
				// An unset property is cleared rather than set back, because System.setProperty
				// does not accept a null value.
				if (e.getValue() == null) System.clearProperty(e.getKey()); else System.setProperty(e.getKey(), e.getValue());
			}
		}
		try {
			Transaction sale = saleRefundDeclineQuery(b, Transaction.Type.REFUND);
			assertEquals("TID-1", sale.terminalId); // two terminals free: the host chose the first
			assertEquals(Transaction.CardEntryType.CONTACTLESS, sale.cardEntryType);
		} finally {
			s.stop();
		}
	}

	@Test
	public void ecopaynetPinnedCertificateStopsTheStandin() throws Exception {
		EcopaynetStandin s = new EcopaynetStandin(0, "psk");
		s.start();
		try {
			perform(backend(datafono(BackendType.ECOPAYNET, s.getHost(), "", "psk", "")), Transaction.Type.COLLECT, 1000, null);
			fail("the stand-in's certificate is not the pinned one");
		} catch (ConnectionFailedError e) {
			// A failed handshake is reported as RESOLUTION_UNKNOWN, unlike the closed port in
			// terminalThatDoesNotAnswer, which reports FAILED.
			assertEquals(Transaction.Result.RESOLUTION_UNKNOWN, e.getResult());
			assertTrue(e.getCause() instanceof javax.net.ssl.SSLHandshakeException);
		} finally {
			s.stop();
		}
	}

	@Test
	public void terminalThatDoesNotAnswer() throws Exception {
		int port;
		// Binding to port 0 makes the OS pick a free port; the socket is closed at once, leaving
		// nothing listening on that port.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		// Seven backend types are tried in turn against that port, each with a non-empty terminal
		// id, key and token.
		for (BackendType type : Arrays.asList(BackendType.PAYTEF, BackendType.PAYTEF_LEGACY, BackendType.COMERCIA, BackendType.ARTEMIS,
				BackendType.LOOMIS_WEBLINK, BackendType.DOJO_PAC, BackendType.ECOPAYNET)) {
			try {
				perform(backend(datafono(type, "127.0.0.1:" + port, "TID", "KEY", "TOKEN")), Transaction.Type.COLLECT, 1000, null);
				fail(type + " answered");
			} catch (ConnectionFailedError e) {
				// The error must carry FAILED and CONNECTION_FAILED; the type name is the
				// assertion message, so a failure names the backend.
				assertEquals(type.name(), Transaction.Result.FAILED, e.getResult());
				assertEquals(CardReaderErrorType.CONNECTION_FAILED, e.getErrorType());
			}
		}
	}

	@Test
	public void testBackendOutcomesByCents() throws Exception {
		// The TEST backend needs no host; its outcome depends only on the cents of the amount.
		CardReaderBackend b = backend(datafono(BackendType.TEST, "", "", "", ""));
		// 1000, with 00 cents, runs without error and is round-tripped through res_dataf.
		storeAndReload(perform(b, Transaction.Type.COLLECT, 1000, null));
		// Cents 1 to 4 return a result without throwing, indexed by cents - 1: 1003 gives
		// CANCELLED and 1004 gives RESOLUTION_UNKNOWN.
		Transaction.Result[] results = { Transaction.Result.REJECTED, Transaction.Result.FAILED, Transaction.Result.CANCELLED, Transaction.Result.RESOLUTION_UNKNOWN };
		for (int cents = 1; cents <= 4; cents++) {
			assertEquals(results[cents - 1], perform(b, Transaction.Type.COLLECT, 1000 + cents, null).result);
		}
		// Cents 5 to 8 throw, indexed by cents - 5: 1006 and 1007 give CONNECTION_FAILED, and 1008
		// gives OPERATION_INTERRUPTED_BY_USER, the only one thrown as OperationInterruptedError.
		CardReaderErrorType[] errors = { CardReaderErrorType.UNSPECIFIED, CardReaderErrorType.CONNECTION_FAILED, CardReaderErrorType.CONNECTION_FAILED, CardReaderErrorType.OPERATION_INTERRUPTED_BY_USER };
		for (int cents = 5; cents <= 8; cents++) {
			try {
				perform(b, Transaction.Type.COLLECT, 1000 + cents, null);
				fail("cents " + cents);
			} catch (CardReaderError e) {
				assertEquals(errors[cents - 5], e.getErrorType());
				assertEquals(cents == 8, e instanceof OperationInterruptedError);
				if (e instanceof ConnectionFailedError) {
					// The two connection failures differ in the result they carry: cents 6 gives
					// FAILED and cents 7 gives RESOLUTION_UNKNOWN.
					assertEquals(cents == 6 ? Transaction.Result.FAILED : Transaction.Result.RESOLUTION_UNKNOWN, ((ConnectionFailedError) e).getResult());
					// The host keeps the error with the transaction
					Transaction t = new Transaction();
					t.type = Transaction.Type.COLLECT;
					t.amount = 1000 + cents;
					t.result = ((ConnectionFailedError) e).getResult();
					t.errorType = e.getErrorType();
					t.error = e.getMessage();
					// The stored error type must survive the res_dataf round trip.
					assertEquals(CardReaderErrorType.CONNECTION_FAILED, storeAndReload(t).errorType);
				}
			}
		}
		// 14.xx EUR is paid in three parts
		Transaction t = new Transaction();
		t.type = Transaction.Type.COLLECT;
		t.amount = 1400;
		// Called directly rather than through perform, which asserts a single result.
		List<Transaction> parts = b.performTransaction(t, null);
		// 1400 comes back as three parts whose amounts add up to 1400, and the last part is
		// rejected.
		assertEquals(3, parts.size());
		assertEquals(1400, parts.stream().mapToLong(p -> p.amount).sum());
		assertEquals(Transaction.Result.REJECTED, parts.get(2).result);
	}
}
