/*
 * Implements a card reader backend that drives a payment terminal through an HTTPS WebLink API,
 * using Retrofit with OkHttp and parsing every response body by hand with Gson. The constructor
 * normalises the host and builds the client. pair() fills in the terminal id and bearer token, and
 * every transaction call requires both. performTransaction builds a sale, reversal or refund
 * request and posts it, then polls checkTransactionStatus once a second while the server answers
 * 206. checkTransactionStatus copies the final status into the Transaction. The static
 * lastNonSuccessfulTransactionTimeMs is shared by all instances and drives the wait-or-restart
 * hint shown to the user.
 */
package synora.datafono.backends.loomis.weblink;

import android.os.Build;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.CardReaderNotPairedError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;
import synora.datafono.backends.loomis.weblink.api.LoomisWeblinkWebApi;
import synora.datafono.backends.loomis.weblink.api.PairResponse;
import synora.datafono.backends.loomis.weblink.api.TransactionCreateRequest;
import synora.datafono.backends.loomis.weblink.api.TransactionCreateResponse;
import synora.datafono.backends.loomis.weblink.api.TransactionStatusResponse;

import fenmerex.android.SofyUtils;
import fenmerex.android.pax.PaxHelper;
import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.log.LogChannel;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.OkHttpClientUtils;
import fenmerex.common.utils.StringUtils;
import fenmerex.common.utils.ThreadUtils;

/**
 * Card reader backend talking to the POSitive WebLink HTTP API.
 *
 * It can be used both when the application runs on the card reader itself and when it connects
 * to a separate card reader; use {@link #isThisMachineTheCardReader()} to know which case applies.
 *
 * When the card reader and the application are the same device, {@link #testIfServerOpen()}
 * checks whether the local WebLink server is listening.
 */
@Export
public class LoomisWeblinkBackend extends CardReaderBackendBase implements CardReaderBackend {

    /**
     * The HTTP logging interceptor built in the constructor writes request and response headers
     * through this channel.
     */
    public static final LogChannel log = LogChannel.getInstance("loomisweblink", -2);

    /**
     * A refund of a transaction whose backend date is between 0 and this many ms in the past is
     * sent as REVERSAL, otherwise as REFUND. For example, 30 minutes ago gives REVERSAL, while 60
     * minutes ago or a future date gives REFUND.
     */
    private static final int REVERSAL_THRESHOLD_MS = 57 * 60 * 1000; // 57 minutes

    public static final boolean DEBUG_TEST_RESOLUTION_UNKNOWN = false;
    private static final boolean DEBUG_NO_REVERSAL = false;
    private static final boolean DEBUG_TEST_BAD_JSON = false;
    private static final boolean DEBUG_TEST_MISSING_AMOUNT = false;
    private static final int DEFAULT_PORT = 8080;
    /**
     * Connect timeout in ms for the loopback probe in testIfServerOpen.
     */
    public static final int TEST_IF_SERVER_OPEN_TIMEOUT = 5000;
    /**
     * Window in ms, counted from the last non-successful transaction, during which the error hint
     * shows a countdown instead of only asking for a restart.
     */
    public static final int POSITIVE_TRANSACTION_TIMEOUT = 125 * 1000;
    /**
     * Static, so it is shared by every instance. The initial 0 gives a window ending at 125000 ms
     * after the epoch, so the restart-only hint is used until a failure is recorded.
     */
    public static long lastNonSuccessfulTransactionTimeMs = 0;

    private LoomisWeblinkWebApi api;
    public String terminalId;
    public String authorizationToken;
    /**
     * Always holds "host:port" after construction. It is used for the base URL and for the port
     * parsed by testIfServerOpen.
     */
    private final String host;

    public LoomisWeblinkBackend(String host, String terminalId, String authorizationToken) {
        if (StringUtils.isBlank(host)) host = "127.0.0.1";
        if (!host.contains(":")) host += ":" + DEFAULT_PORT;
        this.host = host;

        // When the reader is this device, the passed terminal id is replaced by the build serial,
        // or by the PAX serial on PAX hardware. Here isThisMachineTheCardReader is false, so the
        // passed id is kept. An override runs during this constructor, before any subclass fields
        // are initialised.
        if (isThisMachineTheCardReader()) {
            terminalId = Build.SERIAL;
            if (PaxHelper.isPaxMachine()) {
                terminalId = PaxHelper.serialNumber(SofyUtils.getApplication());
            }
        }
        this.terminalId = terminalId;
        this.authorizationToken = authorizationToken;

        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();

        // Logs headers only, never bodies. The Authorization header is redacted so the bearer
        // token does not appear in the log.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> log.d("HTTP: " + message));
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        logging.redactHeader("Authorization");
        builder.addInterceptor(logging);

        // 10 * 60 * 1000 = 600,000 ms, the read limit for each blocking call made with execute().
        builder.readTimeout(10 * 60 * 1000, TimeUnit.MILLISECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("https://" + host + "/POSitiveWebLink/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.api = retrofit.create(LoomisWeblinkWebApi.class);
    }

    public boolean testIfServerOpen() {
        // Only meaningful when the reader is this device. With the fixed false below, this throws
        // unless that method is overridden.
        if (!isThisMachineTheCardReader()) throw new IllegalStateException();

        int port;
        try {
            String[] hostParts = host.split(":", 2);
            port = Integer.parseInt(hostParts[1]);
        } catch (Exception e) {
            GLog.e("Error parsing host: " + host + " (" + e.getMessage() + ")");
            return true;
        }

        try {
            Socket s = new Socket();
            // Only the port is taken from host; the probe always targets loopback. A connection
            // within 5000 ms means something is listening, and any IOException, including a
            // timeout, gives false.
            s.connect(new InetSocketAddress("127.0.0.1", port), TEST_IF_SERVER_OPEN_TIMEOUT);
            s.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether the card reader runs on this same device.
     */
    public boolean isThisMachineTheCardReader() {
        // Fixed here. The constructor and the error handling in performTransaction both branch on
        // this value.
        return false;
    }

    @Override
    public BackendType getType() {
        return BackendType.LOOMIS_WEBLINK;
    }

    @NotNull
    private String addWaitForPositiveTimeoutOrRestartMsg(String msg) {
        // Example: last failure at T gives a window ending at T+125000. At T+20000 the hint says
        // to wait (125000-20000)/1000 = 105 seconds. Integer division truncates, and outside the
        // window only a restart is suggested.
        final long timeoutTimeMs = lastNonSuccessfulTransactionTimeMs + POSITIVE_TRANSACTION_TIMEOUT;
        if (System.currentTimeMillis() >= lastNonSuccessfulTransactionTimeMs && System.currentTimeMillis() <= timeoutTimeMs) {
            long timeLeftSecs = (timeoutTimeMs - System.currentTimeMillis()) / 1000;
            msg += "\n";
            msg += "Por favor espere " + timeLeftSecs + " segundos o reinicie el datafono, y intentelo de nuevo.\n";
        } else {
            msg += "\n";
            msg += "Por favor reinicie el datafono y intentelo de nuevo.\n";
        }
        return msg;
    }

    @NonNull
    private String authorizationHeader() {
        // Every caller checks pairing first, so the token is non-blank when this is built.
        return "Bearer " + authorizationToken;
    }

    /**
     * Takes its inputs as arguments and needs no prior pairing. On success it overwrites
     * terminalId and authorizationToken on this instance only. A field missing from the JSON
     * leaves null, which checkIfPairedOrThrow later rejects.
     */
    public void pair(String terminalSerialNumber, String pairingCode) {
        try {
            Response<ResponseBody> httpResponse = api.pair(terminalSerialNumber, pairingCode).execute();
            if (!httpResponse.isSuccessful()) {
                // Codes 400, 402 and 403 each get their own message. Any other non-2xx code gets
                // the generic error.
                if (httpResponse.code() == 400) throw new CardReaderError("Invalid input parameters (" + httpResponse.code() + ")");
                if (httpResponse.code() == 402) throw new CardReaderError("Pairing mode not active in terminal (" + httpResponse.code() + ")");
                if (httpResponse.code() == 403) throw new CardReaderError("Terminal not in pairing mode (" + httpResponse.code() + ")");
                throw new CardReaderError("HTTP response code is not successful (" + httpResponse.code() + ")");
            }
            PairResponse response;
            try {
                ResponseBody rawResponseBody = httpResponse.body();
                if (rawResponseBody == null) throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null (1)");
                String rawResponse = rawResponseBody.string();
                if (rawResponse == null) throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null (2)");
                response = new Gson().fromJson(rawResponse, PairResponse.class);
                if (response == null) throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null");
            } catch (Exception e) {
                // Any Exception raised while reading or parsing the body, including the null-body
                // errors thrown just above, surfaces as this wrapped error.
                throw new CardReaderError("Error parsing response body", e);
            }

            terminalId = response.serialNumber;
            authorizationToken = response.authToken;
        } catch (IOException e) {
            // IOException from execute() or from reading the body is wrapped in a CardReaderError.
            throw new CardReaderError(e);
        }
    }

    @Override
    public List<Transaction> performTransaction(Transaction transaction, StatusUpdateListener statusUpdateListener) {
        // Fails with CardReaderNotPairedError before any request when the terminal id or token is
        // blank.
        checkIfPairedOrThrow();

        // Receives the create response and then every status poll. backendRawData is rewritten
        // from the whole array after each addition, so it always lists all bodies seen so far.
        JsonArray backendRawResponses = new JsonArray(); // one entry per HTTP response body, ignoring each HTTP request metadata and status code

        TransactionCreateRequest request = new TransactionCreateRequest();
        // Transaction.amount includes the tip, and the request splits it. Example: amount 1050
        // with gratuity 50 sends amountTrans 1000 and amountGratuity 50.
        if (transaction.type == Transaction.Type.COLLECT) {
            request.transType = "SALE";
            request.amountTrans = transaction.amount - transaction.amountGratuity;
            request.amountGratuity = transaction.amountGratuity;
            request.language = "es_ES"; // XXX: user language!
            request.reference = transaction.reference;
        } else if (transaction.type == Transaction.Type.REFUND) {
            // Plain refunds are rejected before any request, but still start the wait window.
            lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis();
            throw new CardReaderError("Not supported");
        } else if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {

            // The original UTI, RRN and date are all required. Without them, FAILED is returned
            // with no request sent and no failure time recorded.
            if (transaction.refundBackendTransactionId == null || transaction.refundBackendTransactionRrn == null || transaction.refundBackendDate == null) {
                transaction.result = Transaction.Result.FAILED;
                transaction.resultText = "Falta UTI/RRN/fecha";
                return Arrays.asList(transaction);
            }

            long now = new Date().getTime();
            long refundBackendDateTime = transaction.refundBackendDate.getTime();
            long timeSinceTransaction = now - refundBackendDateTime;
            // A negative age, meaning the original date is in the future, falls to the REFUND
            // branch.
            if (timeSinceTransaction >= 0 && timeSinceTransaction < REVERSAL_THRESHOLD_MS) {
                // Recent transaction: reverse it
                request.transType = "REVERSAL";
                request.amountTrans = transaction.amount - transaction.amountGratuity;
                request.amountGratuity = transaction.amountGratuity;
                request.uti = transaction.refundBackendTransactionId;
                request.rrn = transaction.refundBackendTransactionRrn;
                request.language = "es_ES"; // XXX: user language!
                request.reference = transaction.reference;

            } else {
                // Older transaction: refund it
                request.transType = "REFUND";
                request.amountTrans = transaction.amount - transaction.amountGratuity;
                request.amountGratuity = transaction.amountGratuity;
                request.uti = transaction.refundBackendTransactionId;
                request.rrn = transaction.refundBackendTransactionRrn;
                request.language = "es_ES"; // XXX: user language!
                request.reference = transaction.reference;
            }
        }
        TransactionCreateResponse response;
        try {
            String requestStr = new Gson().toJson(request);
            // The terminal id and bearer header go with the JSON body built from the request
            // object.
            Response<ResponseBody> httpResponse = api.transactionCreate(authorizationHeader(), terminalId, "true", "false", RequestBody.create(MediaType.parse("application/json"), requestStr)).execute();
            // Retrofit counts 206 as successful because it is 2xx, so it is tested explicitly.
            // Here 206 means another transaction is running. That path does not update the failure
            // time, so the countdown still refers to the earlier failure.
            if (!httpResponse.isSuccessful() || httpResponse.code() == 206) {
                if (httpResponse.code() == 206) {
                    String msg = "Ya hay una transacci\u00f3n en progreso (" + httpResponse.code() + ")\n";
                    msg = addWaitForPositiveTimeoutOrRestartMsg(msg);
                    throw new CardReaderError(msg.trim());
                }
                String message = httpResponse.message();
                if (message == null) message = "";
                if (message.length() > 0) message += " ";
                message += "(HTTP " + httpResponse.code() + ")";
                lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis();
                // 403 becomes CardReaderNotPairedError and other codes become CardReaderError.
                // Both record the failure time first.
                if (httpResponse.code() == 403) throw new CardReaderNotPairedError("Error del dat\u00e1fono: " + message);
                throw new CardReaderError("Error del dat\u00e1fono: " + message);
            }
            try {
                ResponseBody rawResponseBody = httpResponse.body();
                if (rawResponseBody == null) {
                    lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis();
                    throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null (1)");
                }
                String rawResponse = rawResponseBody.string();
                if (rawResponse == null) {
                    lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis();
                    throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null (2)");
                }
                // The raw body is stored before parsing, so it is kept on the transaction even
                // when the JSON is invalid.
                backendRawResponses.add(rawResponse);
                transaction.backendRawData = backendRawResponses.toString();

                response = new Gson().fromJson(rawResponse, TransactionCreateResponse.class);
            } catch (Exception e) {
                lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis();
                throw new CardReaderError("Error parsing response body", e);
            }
        } catch (IOException e) {
            // An IOException after the request may have been sent leaves the outcome open. Only a
            // failure to start the connection proves nothing reached the terminal.
            Transaction.Result result = Transaction.Result.RESOLUTION_UNKNOWN;
            // Only a failure to start the connection means the transaction surely was not performed
            if (CardReaderUtils.isConnectionStartError(e)) result = Transaction.Result.FAILED;
            // Connection dropped by the local WebLink server
            if (isThisMachineTheCardReader() && e.getMessage() != null && e.getMessage().startsWith("unexpected end of stream on")) {
                // This path throws without recording the failure time, so the hint reflects the
                // previous failure.
                String msg = "Posible error en WebLink.";
                msg = addWaitForPositiveTimeoutOrRestartMsg(msg);
                throw new CardReaderError(msg);
            }
            lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis();
            throw new ConnectionFailedError(e, result);
        }

        // Setting RESOLUTION_UNKNOWN together with a backend id meets the preconditions of
        // checkTransactionStatus, which returns -2 otherwise.
        transaction.backendTransactionId = response.uti;
        transaction.result = Transaction.Result.RESOLUTION_UNKNOWN;

        // Sleeps 1000 ms and polls again for each 206, with no limit on attempts. A result of 200
        // (filled in), 404 (FAILED), -1 (I/O error, result stays RESOLUTION_UNKNOWN) or -2 ends
        // the loop. Any other status code throws out of this method.
        while (true) { // 206 means the transaction is still in progress
            int result = checkTransactionStatus(transaction, false, backendRawResponses);
            if (result == 206) ThreadUtils.sleep(1000L);
            else break;
        }

        // Also covers a result left at RESOLUTION_UNKNOWN after a -1 poll.
        if (transaction.result != Transaction.Result.SUCCESS) lastNonSuccessfulTransactionTimeMs = System.currentTimeMillis(); // register time of error so that the wait-for-timeout message works on further attempts

        return Arrays.asList(transaction);
    }

    public static final FastDateFormat BACKEND_DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * @return -1 connection or communication error (or if request did not start), -2 if precondition does not apply
     */
    private int checkTransactionStatus(Transaction transaction, boolean isRecheck, JsonArray backendRawResponsesForInitialCheck) {
        // Besides the documented codes, it returns 206 while the transaction is in progress, 404
        // after marking it FAILED, and 200 after copying the status into the transaction.
        // isRecheck selects where the raw body is stored.
        checkIfPairedOrThrow();
        if (transaction.result != Transaction.Result.RESOLUTION_UNKNOWN) return -2;
        if (StringUtils.isBlank(transaction.backendTransactionId)) return -2;

        TransactionStatusResponse response;
        try {
            Response<ResponseBody> httpResponse = api.transactionStatus(authorizationHeader(), terminalId, transaction.backendTransactionId).execute();
            if (!httpResponse.isSuccessful() || httpResponse.code() == 206) {
                // 206 means the transaction is still in progress
                if (httpResponse.code() == 206) return 206;
                // 404 means the transaction is not found
                if (httpResponse.code() == 404) {
                    transaction.result = Transaction.Result.FAILED;
                    transaction.resultText = httpResponse.message() + " (404)";
                    return 404;
                }
                String message = httpResponse.message();
                if (message == null) message = "";
                if (message.length() > 0) message += " ";
                message += "(HTTP " + httpResponse.code() + ")";
                throw new CardReaderError("Error del dat\u00e1fono: " + message);
            }
            try {
                ResponseBody rawResponseBody = httpResponse.body();
                if (rawResponseBody == null) throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null (1)");
                String rawResponse = rawResponseBody.string();
                if (rawResponse == null) throw new CardReaderError("HTTP response code is " + httpResponse.code() + " but response body is null (2)");
                // On a recheck, the body is stored alone in backendRawDataFromRecheck and the
                // shared array is not touched, so it may be null there. On the initial check, the
                // body is appended to the array shared with performTransaction.
                if (isRecheck) {
                    transaction.wasFirstResultResolutionUnknown = true;
                    JsonArray j = new JsonArray();
                    j.add(rawResponse);
                    transaction.backendRawDataFromRecheck = j.toString();
                } else {
                    backendRawResponsesForInitialCheck.add(rawResponse);
                    transaction.backendRawData = backendRawResponsesForInitialCheck.toString();
                }

                response = new Gson().fromJson(rawResponse, TransactionStatusResponse.class);
            } catch (Exception e) {
                throw new CardReaderError("Error parsing response body", e);
            }
        } catch (IOException e) {
            return -1;
        }
        // Only an explicit true counts as approved or cancelled, so null flags end up REJECTED.
        // Example: errorText "Denied" with errorCode "51" gives resultText "Denied (code = 51)".
        if (Objects.equals(response.transApproved, true)) {
            transaction.result = Transaction.Result.SUCCESS;
        } else if (Objects.equals(response.transCancelled, true)) {
            transaction.result = Transaction.Result.CANCELLED;
        } else {
            transaction.result = Transaction.Result.REJECTED;
            transaction.resultText = NullUtils.coalesce(response.errorText, "");
            if (!StringUtils.isBlank(response.errorCode)) transaction.resultText += " (code = " + NullUtils.coalesce(response.errorCode, "") + ")";
        }
        // Reverses the split made in the request, with missing values counting as 0. Example: 1000
        // + 50 gives amount 1050 and amountGratuity 50.
        transaction.amount = NullUtils.coalesce(response.amountTrans, 0L) + NullUtils.coalesce(response.amountGratuity, 0L);
        transaction.amountGratuity = NullUtils.coalesce(response.amountGratuity, 0L);
        transaction.cardBin = CardReaderUtils.getCardBinFromPan(response.cardPan);
        transaction.cardPanMasked = CardReaderUtils.maskAndFormatPan(response.cardPan);
        if (response.cardholderReceipt != null) transaction.backendCustomerReceipt = String.join("\n", response.cardholderReceipt);
        if (response.merchantReceipt != null) transaction.backendMerchantReceipt = String.join("\n", response.merchantReceipt);
        transaction.cardApplicationId = NullUtils.coalesce(response.emvAid, "");
        transaction.cardApplicationLabel = NullUtils.coalesce(response.cardScheme, "");
        // A cardType other than CTLS, EMV or MSR leaves cardEntryType unchanged.
        if (Objects.equals(response.cardType, "CTLS")) transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (Objects.equals(response.cardType, "EMV")) transaction.cardEntryType = Transaction.CardEntryType.CHIP;
        else if (Objects.equals(response.cardType, "MSR")) transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
        if (Boolean.TRUE.equals(response.cvmPinVerified)) transaction.verificationMode = Transaction.VerificationMode.PIN;
        // Checked after the PIN flag, so when both are true, signature wins as the verification
        // mode.
        if (Boolean.TRUE.equals(response.cvmSigRequired)) {
            transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
            transaction.requiresSignature = true;
        }
        transaction.merchantCode = NullUtils.coalesce(response.merchantId, "");
        transaction.backendTransactionRrn = NullUtils.coalesce(response.retrievalReferenceNumber, "");
        transaction.authorizationCode = NullUtils.coalesce(response.authorisationCode, "");
        // Read as epoch milliseconds by the Date constructor. A missing or 0 value leaves
        // backendDate unchanged.
        if (NullUtils.coalesce(response.transDateTimeEpoch, 0L) != 0) transaction.backendDate = new Date(response.transDateTimeEpoch);
        return 200;
    }

    private void checkIfPairedOrThrow() {
        // Both values must be non-blank. A null counts as blank.
        if (!StringUtils.isBlank(terminalId) && !StringUtils.isBlank(authorizationToken)) return;
        throw new CardReaderNotPairedError();
    }

    @Override
    public boolean canCheckTransactionResolution(Transaction transaction) {
        // Matches the preconditions of checkTransactionStatus, except pairing, which that method
        // checks itself.
        if (transaction.result != Transaction.Result.RESOLUTION_UNKNOWN) return false;
        if (StringUtils.isBlank(transaction.backendTransactionId)) return false;
        return  true;
    }

    @Override
    public List<Transaction> checkTransactionResolution(Transaction transaction) {
        // Failures are logged and not rethrown, so the caller always gets the transaction back,
        // possibly still RESOLUTION_UNKNOWN. That also happens when the status is 206 or -1, since
        // the returned code is ignored.
        try {
            checkIfPairedOrThrow();
            checkTransactionStatus(transaction, true, null);
        } catch (Exception e) {
            GLog.e("Error comprobando resolucion transaccion", e);
        }
        return Arrays.asList(transaction);
    }

}
