/*
 * Runs one card payment or refund on a networked payment terminal through its REST API over HTTPS
 * and copies the outcome into the caller's Transaction. performTransaction first picks a terminal:
 * the default one if it reports itself available, otherwise one from the list of available
 * terminals. It then posts the transaction, polls it once a second until it finishes, and answers
 * any signature prompt in between. The header map is built once in the constructor and reused by
 * every request, and all helpers address the terminalId field, so they only make sense after the
 * terminal has been chosen. IOExceptions become ConnectionFailedError, marked FAILED or
 * RESOLUTION_UNKNOWN.
 */
package synora.datafono.backends.dojo.pac.api;

import com.google.gson.Gson;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.xml.security.utils.Base64;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;
import synora.datafono.backends.dojo.pac.api.request.RequestSignature;
import synora.datafono.backends.dojo.pac.api.request.RequestTransaction;
import synora.datafono.backends.dojo.pac.api.response.ResponseNewTransaction;
import synora.datafono.backends.dojo.pac.api.response.ResponseTerminal;
import synora.datafono.backends.dojo.pac.api.response.ResponseTerminalList;
import synora.datafono.backends.dojo.pac.api.response.ResponseTransaction;
import synora.datafono.backends.dojo.pac.api.response.ResponseUserMessage;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.LogChannel;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.ThreadUtils;

/**
 * Datafono Dojo en modo PAC
 */
@Export
public class DojoPacBackend extends CardReaderBackendBase implements CardReaderBackend {
	public static final LogChannel log = LogChannel.getInstance("dojo", -2);

	/**
	 * Parses transactionTime with no zone or fraction part. FastDateFormat instances can be shared
	 * across threads, so one static instance serves every backend.
	 */
	private final static FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss");

	private static final String CONTENT_TYPE = "application/json";
	private static final String API_VERSION = "application/connect.v2+json";
	private static final String SOFTWARE_HOUSE_ID = "";
	private static final String USER = "";
	/**
	 * Milliseconds to pause between two status polls.
	 */
	private static final int TIME_WAIT = 1_000;
	/**
	 * Milliseconds the signature question stays open before it counts as a rejection.
	 */
	private static final int TIMEOUT_FIRMA = 80_000;

	private final Map<String, String> headers;
	private final DojoWebApi webApi;
	private final Gson gson;
	private final IDojoPacBackendDetail detail;
	/**
	 * Target terminal for all requests. It is reset from the detail at the start of each
	 * performTransaction, so a choice made in an earlier call does not carry over.
	 */
	private String terminalId;

	public DojoPacBackend(String host, String password, String installerId, IDojoPacBackendDetail detail) {
		if (host == null || host.isEmpty()) {
			host = "";
		}

		this.detail = detail;
		terminalId = detail.getDefaultTerminalId();

		headers = new HashMap<>();
		gson = new Gson();
		// Basic credentials are USER followed directly by the password; getBytes uses the platform
		// default charset.
		final String authorization = USER + password;

		headers.put("Content-Type", CONTENT_TYPE);
		headers.put("Accept", API_VERSION);
		headers.put("Software-House-Id", SOFTWARE_HOUSE_ID);
		headers.put("Installer-Id", installerId);
		headers.put("Authorization", "Basic " + Base64.encode(authorization.getBytes()));

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor(m -> log.d("HTTP: " + m));
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		// Las credenciales no deben aparecer en el log
		logging.redactHeader("Authorization");
		builder.addInterceptor(logging);
		// Sets 600,000 ms, ten minutes, as the longest a single HTTP read may block.
		builder.readTimeout(600_000L, TimeUnit.MILLISECONDS);
		Retrofit retrofit = new Retrofit.Builder()
				.client(builder.build())
				.baseUrl("https://" + host + "/")
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		webApi = retrofit.create(DojoWebApi.class);
	}

	@Override
	public BackendType getType() {
		return BackendType.DOJO_PAC;
	}

	@Override
	public List<Transaction> performTransaction(Transaction transaction, StatusUpdateListener statusUpdateListener) {
		try {
			boolean deviceOk = false;
			// Reread on every call, because a previous call may have replaced the field with a
			// device picked from the list.
			this.terminalId = detail.getDefaultTerminalId();
			// An empty default skips the availability check, and deviceOk stays false, so the list
			// of devices is shown directly.
			if (!this.terminalId.isEmpty()) {
				// Holds this thread until the user acknowledges the message. confirm gets
				// latch::countDown as its accept action, and the available branch counts down at
				// once.
				CountDownLatch latch = new CountDownLatch(1);
				try {
					deviceOk = checkDeviceAvailable();
					if (!deviceOk) {
						detail.confirm("El datáfono por defecto no está disponible, se mostrará la lista de dispositivos disponibles", false, latch::countDown, null);
					} else {
						latch.countDown();
					}
				} catch (Exception e) {
					log.d("No se puede elegir el datáfono por defecto ", e);
					detail.confirm("No se puede elegir el datáfono por defecto, se mostrará la lista de dispositivos disponibles", false, latch::countDown, null);
				}
				try {
					latch.await();
				} catch (InterruptedException e) {
				}
			}
			if (!deviceOk) {
				// Only reached when no usable default exists. The list holds the ids of terminals
				// reported as AVAILABLE.
				String[] devices = getDevices();
				if (devices.length < 1) {
					throw new CardReaderError("No hay dispositivos disponibles");
				}
				// A single device is taken without asking the user.
				if (devices.length == 1) {
					this.terminalId = devices[0];
				} else {
					this.terminalId = detail.selectDevice(devices);
				}
				// selectDevice returns this marker when the user cancels. The transaction then
				// comes back CANCELLED and the terminal is never contacted.
				if (this.terminalId.equals("*CANCEL#")) {
					transaction.result = Transaction.Result.CANCELLED;
					transaction.resultText = "Operación cancelada por el usuario";
					return Arrays.asList(transaction);
				}
			}


			final String transactionType;
			// Both refund types send REFUND. Any other type throws IllegalArgumentException, which
			// the IOException handler below does not catch.
			if (transaction.type == Transaction.Type.COLLECT) {
				transactionType = "SALE";
			} else if (transaction.type == Transaction.Type.REFUND) {
				transactionType = "REFUND";
			} else if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
				transactionType = "REFUND";
			} else {
				throw new IllegalArgumentException("Unexpected transaction type");
			}

			String requestId = createTransaction(transaction, transactionType);
			ResponseTransaction response = checkTransactionFinished(requestId);

			// Shown without waiting: both callbacks are null, so the flow goes straight on.
			if (!response.userMessage.isEmpty()) {
				detail.confirm(response.userMessage, false, null, null);
			}

			// Maps the terminal's result words. A value outside these five leaves
			// transaction.result as it was, and the user message becomes resultText.
			if (!response.transactionResult.equals("SUCCESSFUL")) {
				if (response.transactionResult.equals("DECLINED")) {
					transaction.result = Transaction.Result.REJECTED;
				} else if (response.transactionResult.equals("CANCELLED")) {
					transaction.result = Transaction.Result.CANCELLED;
				} else if (response.transactionResult.equals("UNSUCCESSFUL")) {
					transaction.result = Transaction.Result.FAILED;
				} else if (response.transactionResult.equals("TIMED_OUT")) {
					transaction.result = Transaction.Result.RESOLUTION_UNKNOWN;
				} else if (response.transactionResult.equals("VOID")) {
					transaction.result = Transaction.Result.FAILED;
				}

				transaction.resultText = response.userMessage;
				return Arrays.asList(transaction);
			} else {
				transaction.result = Transaction.Result.SUCCESS;
			}

			// A null amountTotal is coalesced to "", which fails to parse and ends in the
			// CardReaderError below.
			Double responseAmount = ParseUtils.tryParseDouble(NullUtils.coalesce(response.amountTotal, ""));
			if (responseAmount == null) {
				throw new CardReaderError("No se puede interpretar la respuesta del datafono: response.amountTotal " + NullUtils.coalesce(response.amountTotal, ""));
			}

			// Both amounts are in minor units. For example, a response of 1250 rounds to 1250 and
			// matches a request of 1250, while 1200 would report 12.00 against 12.50.
			if (Math.round(responseAmount) != transaction.amount) {
				throw new CardReaderError(String.format(Locale.US,
						"Transaction result amount (%.2f) does not match request (%.2f)",
						(double) responseAmount / 100,
						(double) transaction.amount / 100));
			}

			transaction.backendTransactionId = response.transactionId;
			try {
				// Any parse failure, including a null time, becomes a CardReaderError after the
				// result was already set to SUCCESS.
				transaction.backendDate = format.parse(response.transactionTime);
			} catch (Exception e) {
				throw new CardReaderError("No se puede interpretar la respuesta del datafono: date: " + response.transactionTime);
			}

			transaction.cardPanMasked = response.primaryAccountNumber;
			transaction.authorizationCode = response.authCode;
			transaction.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;


			// Matched case-insensitively, with KEYED recorded as NONE. An unmatched method leaves
			// cardEntryType unchanged.
			final String readingType = response.paymentMethod;
			if (readingType.equalsIgnoreCase("UNKNOWN")) {
				transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;
			} else if (readingType.equalsIgnoreCase("KEYED")) {
				transaction.cardEntryType = Transaction.CardEntryType.NONE;
			} else if (readingType.equalsIgnoreCase("")) {
				transaction.cardEntryType = Transaction.CardEntryType.CHIP;
			} else if (readingType.equalsIgnoreCase("CONTACTLESS")) {
				transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
			} else if (readingType.equalsIgnoreCase("SWIPED")) {
				transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
			}
			transaction.cardApplicationId = response.applicationId;
			transaction.cardApplicationLabel = response.applicationLabel;

			// Same pattern: an unrecognised method leaves verificationMode untouched.
			final String verificationMethod = response.cardholderVerificationMethod;
			if (verificationMethod.equalsIgnoreCase("UNKNOWN")) {
				transaction.verificationMode = Transaction.VerificationMode.UNKNOWN;
			} else if (verificationMethod.equalsIgnoreCase("NONE")) {
				transaction.verificationMode = Transaction.VerificationMode.NONE;
			} else if (verificationMethod.equalsIgnoreCase("PIN")) {
				transaction.verificationMode = Transaction.VerificationMode.PIN;
			} else if (verificationMethod.equalsIgnoreCase("SIGNATURE")) {
				transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
			} else if (verificationMethod.equalsIgnoreCase("DEVICE")) {
				transaction.verificationMode = Transaction.VerificationMode.DEVICE;
			}
			// Receipts are keyed by CUSTOMER and MERCHANT. A missing key yields an empty receipt
			// through getReceiptString.
			transaction.backendCustomerReceipt = CardReaderUtils.normalizeEol(getReceiptString(response.receiptLines.get("CUSTOMER")));
			transaction.backendMerchantReceipt = CardReaderUtils.normalizeEol(getReceiptString(response.receiptLines.get("MERCHANT")));
			transaction.terminalId = NullUtils.coalesce(terminalId, "");

			return Arrays.asList(transaction);
		} catch (IOException e) {
			if (CardReaderUtils.isConnectionStartError(e)) {
				throw new ConnectionFailedError(null, e, Transaction.Result.FAILED);
			} else {
				throw new ConnectionFailedError(null, e, Transaction.Result.RESOLUTION_UNKNOWN);
			}
		}
	}

	/**
	 * Posts the new transaction to the chosen terminal and returns the requestId that every later
	 * poll and signature call uses.
	 */
	private String createTransaction(Transaction transaction, String transactionType) throws IOException, CardReaderError {
		RequestTransaction request = new RequestTransaction();
		request.transactionType = transactionType;

		if (transactionType.equals("SALE") || transactionType.equals("REFUND")) {
			// Narrows the long amount in minor units to the int field of the request body.
			request.amount = (int) transaction.amount;
			request.currency = "";
		}

		Response<ResponseBody> retrofitResponse = webApi.newTransaction(headers, terminalId, request).execute();
		// The body is read before the status check, so it can be kept in backendRawData even for
		// an HTTP error.
		final String rawResponse = checkAndGetRawResponse(retrofitResponse);
		// Guardo la respuesta HTTP completa aunque se trate de error
		transaction.backendRawData = rawResponse;
		// A non-2xx reply is parsed as a ResponseUserMessage, and its text becomes the
		// CardReaderError message.
		if (!retrofitResponse.isSuccessful()) {
			ResponseUserMessage errorResponse = checkAndGetResponse(rawResponse,
					"No se puede interpretar la respuesta de error del datafono: JSON no válido", ResponseUserMessage.class);
			throw new CardReaderError(errorResponse.userMessage);
		}
		ResponseNewTransaction response = checkAndGetResponse(rawResponse,
				"No se puede interpretar la respuesta del datafono: JSON no válido", ResponseNewTransaction.class);
		return response.requestId;
	}

	/**
	 * Polls the transaction until it finishes and returns the last parsed status. An HTTP or JSON
	 * error ends the loop with a CardReaderError.
	 */
	private ResponseTransaction checkTransactionFinished(String requestId) throws IOException, CardReaderError {
		ResponseTransaction responseTransaction;
		boolean transactionCompleted = false;
		responseTransaction = null;

		while (!transactionCompleted) {
			Response<ResponseBody> retrofitResponse = webApi.getTransaction(headers, terminalId, requestId).execute();
			final String rawResponse = checkAndGetRawResponse(retrofitResponse);
			if (!retrofitResponse.isSuccessful()) {
				ResponseUserMessage errorResponse = checkAndGetResponse(rawResponse,
						"No se puede interpretar la respuesta de error del datafono: JSON no válido", ResponseUserMessage.class);
				throw new CardReaderError(errorResponse.userMessage);
			}
			responseTransaction = checkAndGetResponse(rawResponse,
					"No se puede interpretar la respuesta del datafono: JSON no válido", ResponseTransaction.class);
			// Only the first notification is read. TRANSACTION_FINISHED stops the loop after this
			// pass.
			if (responseTransaction.notifications.get(0).equals("TRANSACTION_FINISHED")) {
				transactionCompleted = true;
			}
			// Blocks until the user answers and the decision has been sent, then polling resumes.
			if (responseTransaction.notifications.get(0).equals("SIGNATURE_VERIFICATION")) {
				getSignatureVerification(requestId);
			}

			// Runs even after the finishing poll, so each transaction ends at least one extra
			// second later.
			ThreadUtils.sleep(TIME_WAIT);
		}
		return responseTransaction;
	}

	/**
	 * Asks the user whether the signature was authorised. The answer, or a timeout after
	 * TIMEOUT_FIRMA, is sent to the terminal. The first of the three outcomes to release the
	 * semaphore decides the flag.
	 */
	private void getSignatureVerification(String requestId) throws IOException, CardReaderError {
		// One-element arrays let the lambdas below write values that this method reads afterwards.
		boolean[] signatureVerificationAccepted = new boolean[1];
		Semaphore semaphore = new Semaphore(0);
		Runnable[] dismiss = {null};
		// When the timeout expires, the answer is set to rejected, the open dialog is closed
		// through the stored dismiss action, and the wait is released. An interrupt from a button
		// ends the thread without releasing.
		Thread timerThread = new Thread(() -> {
			try {
				Thread.sleep(TIMEOUT_FIRMA);
				signatureVerificationAccepted[0] = false;
				dismiss[0].run();
				semaphore.release();
			} catch (InterruptedException e) {
				// Interrupted
			}
		});

		// confirm returns the action that closes the dialog. It is stored so the timer can close
		// it, and each button interrupts the timer before releasing.
		dismiss[0] = detail.confirm("¿Se ha autorizado la transacción?", true, () -> {
			timerThread.interrupt();
			signatureVerificationAccepted[0] = true;
			semaphore.release();
		}, () -> {
			timerThread.interrupt();
			signatureVerificationAccepted[0] = false;
			semaphore.release();
		});

		// Started only after dismiss[0] is assigned, so the timer never runs a null action.
		timerThread.start();
		try {
			semaphore.acquire();
			// Esperar a que el hilo temporizador finalice
			timerThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Error al esperar la confirmación de la firma", e);
		}

		RequestSignature request = new RequestSignature();
		request.accepted = signatureVerificationAccepted[0];
		Response<ResponseBody> retrofitResponse = webApi.updateTransaction(headers, terminalId, requestId, request).execute();
		// Empty bodies are accepted here, because the success reply to this PUT is only checked
		// for its status.
		final String rawResponse = checkAndGetRawResponse(retrofitResponse, true);
		if (!retrofitResponse.isSuccessful()) {
			ResponseUserMessage errorResponse = checkAndGetResponse(rawResponse,
					"No se puede interpretar la respuesta de error del datafono: JSON no válido", ResponseUserMessage.class);
			throw new CardReaderError(errorResponse.userMessage);
		}
	}

	/**
	 * Concatenates each line's value with no separator. A null list gives an empty string.
	 */
	private String getReceiptString(List<ResponseTransaction.ReceiptLine> receipts) {
		StringBuilder result = new StringBuilder();
		if (receipts == null) return "";
		for (ResponseTransaction.ReceiptLine receiptLine : receipts) {
			result.append(receiptLine.value);
		}
		return result.toString();
	}

	//--------------------------------------------------------------------------
	// Utils
	// -------------------------------------------------------------------------

	private String checkAndGetRawResponse(Response<ResponseBody> retrofitResponse) throws IOException, CardReaderError {
		// Defaults to rejecting an empty body.
		return checkAndGetRawResponse(retrofitResponse, false);
	}

	/**
	 * Returns the body text, taken from body() on success or from errorBody() otherwise.
	 * Try-with-resources closes both bodies. A null body, null text, or empty text when not
	 * allowed throws a CardReaderError naming success or the HTTP code.
	 */
	private String checkAndGetRawResponse(Response<ResponseBody> retrofitResponse, boolean allowEmptyResponse) throws IOException, CardReaderError {
		try (ResponseBody body = retrofitResponse.body(); ResponseBody errorBody = retrofitResponse.errorBody()) {
			final ResponseBody responseBody = retrofitResponse.isSuccessful() ? body : errorBody;
			final String cardError = retrofitResponse.isSuccessful() ? "Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo o está vacío"
					: String.format(Locale.getDefault(), "Error HTTP %d no hay mensaje de error del datafono", retrofitResponse.code());

			if (responseBody == null) {
				throw new CardReaderError(cardError);
			}
			String rawResponse = responseBody.string();
			if (rawResponse == null) {
				throw new CardReaderError(cardError);
			}
			if (!rawResponse.isEmpty() || allowEmptyResponse) {
				return rawResponse;
			}
			throw new CardReaderError(cardError);
		}
	}

	/**
	 * Turns raw JSON into the given class. A null result from Gson or any parse exception is
	 * converted into a CardReaderError.
	 */
	private <T> T checkAndGetResponse(String rawResponse, String message, Class<T> conversionClass) throws CardReaderError {
		try {
			T response = gson.fromJson(rawResponse, conversionClass);
			if (response == null) {
				throw new Exception();
			}
			return response;
		} catch (Exception e) {
			throw new CardReaderError(String.format("", message, rawResponse));
		}
	}

	/**
	 * Returns true only when the terminal's status is exactly AVAILABLE. An HTTP error throws
	 * instead of returning false.
	 */
	private boolean checkDeviceAvailable() throws IOException, CardReaderError {
		Response<ResponseBody> retrofitResponse = webApi.getTerminal(headers, terminalId).execute();
		final String rawResponse = checkAndGetRawResponse(retrofitResponse);
		if (!retrofitResponse.isSuccessful()) {
			ResponseUserMessage errorResponse = checkAndGetResponse(rawResponse,
					"No se puede interpretar la respuesta de error del datafono: JSON no válido", ResponseUserMessage.class);
			throw new CardReaderError(errorResponse.userMessage);
		}
		ResponseTerminal terminal = checkAndGetResponse(rawResponse,
				"No se puede interpretar la respuesta del datafono: JSON no válido", ResponseTerminal.class);
		return terminal.status.equals("AVAILABLE");
	}

	/**
	 * Asks only for terminals with status AVAILABLE and returns their tid values in response
	 * order. An empty list gives an empty array, which the caller rejects.
	 */
	private String[] getDevices() throws IOException, CardReaderError {
		Response<ResponseBody> retrofitResponse = webApi.getTerminals(headers, "AVAILABLE").execute();
		final String rawResponse = checkAndGetRawResponse(retrofitResponse);
		if (!retrofitResponse.isSuccessful()) {
			ResponseUserMessage errorResponse = checkAndGetResponse(rawResponse,
					"No se puede interpretar la respuesta de error del datafono: JSON no válido", ResponseUserMessage.class);
			throw new CardReaderError(errorResponse.userMessage);
		}
		ResponseTerminalList response = checkAndGetResponse(rawResponse,
				"No se puede interpretar la respuesta del datafono: JSON no válido", ResponseTerminalList.class);
		String[] deviceIds = new String[response.terminals.size()];
		for (int i = 0; i < response.terminals.size(); i++) {
			deviceIds[i] = response.terminals.get(i).tid;
		}
		return deviceIds;
	}

	//--------------------------------------------------------------------------
	// Resolución
	// -------------------------------------------------------------------------

	@Override
	public boolean canCheckTransactionResolution(Transaction transaction) {
		// Returning false tells callers there is no way to recheck a result here, so
		// checkTransactionResolution hands the transaction back unchanged.
		return false;
	}

	@Override
	public List<Transaction> checkTransactionResolution(Transaction transaction) {
		return Arrays.asList(transaction);
	}
}
