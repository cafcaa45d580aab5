/*
 * Drives a card payment terminal over HTTPS through a Retrofit API, turning a Transaction into a
 * payment or refund request and writing the terminal's JSON reply back onto that same Transaction.
 * The constructor builds the HTTP client and API proxy once; performTransaction lazily runs the
 * terminal init call on first use, then sends the request and maps the result code and ticket
 * fields onto the transaction. Every HTTP call goes through checkCall, so connection, status and
 * empty-body failures all surface as exceptions. Unreadable replies instead yield a FAILED
 * transaction with a Spanish explanatory text, and every normal return is a one-element list
 * holding the caller's own Transaction object.
 */
package synora.datafono.backends.comercia.legacy;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;
import synora.datafono.backends.comercia.legacy.api.Response;
import synora.datafono.backends.comercia.legacy.api.ResultCode;
import synora.datafono.backends.comercia.legacy.api.TransactionInitRequest;
import synora.datafono.backends.comercia.legacy.api.TransactionPaymentRefundRequest;
import synora.datafono.backends.comercia.legacy.api.TransactionPaymentRefundResponse;

import fenmerex.common.log.GLog;
import fenmerex.common.ssl.AlpnBugWorkaroundSSLSocketFactory;
import fenmerex.common.ssl.EmbeddedTrustManager;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;

/**
 * Holds one API proxy per instance and tracks whether the terminal has been initialized, so one
 * instance is expected to be reused across transactions.
 */
public class ComerciaLegacyBackend extends CardReaderBackendBase implements CardReaderBackend {
    public static final int DEFAULT_PORT = 2001;
    /**
     * Set only after transactionInit reports INIT_SUCCESS; a failed init throws and leaves it
     * false, so the next performTransaction retries the init.
     */
    boolean initialized = false;

    ComerciaLegacyApi api;

    /**
     * Accepts "host" or "host:port"; a null or empty value falls back to the loopback host and a
     * missing port to DEFAULT_PORT.
     */
    public ComerciaLegacyBackend(String ip) {
        if(ip == null || ip.isEmpty()) {
            ip = "127.0.0.1";
        }
        int port;
        // Splits at the first colon only, so "terminal:2002" gives host "terminal" and port 2002;
        // a non-numeric port makes Integer.parseInt throw NumberFormatException out of the
        // constructor.
        if(ip.contains(":")) {
            String[] ary = ip.split(":", 2);
            ip = ary[0];
            port = Integer.parseInt(ary[1]);
        } else {
            port = DEFAULT_PORT;
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Level BODY sends full request and response bodies, including card ticket data, to GLog
        // debug output.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(msg -> GLog.d("COMERCIA: " + msg));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(interceptor);
        configureTls(ip, httpClient);
        // Zero disables OkHttp's read timeout, so a call blocks for as long as the terminal waits
        // for the cardholder.
        httpClient.readTimeout(0, TimeUnit.MILLISECONDS);

        // Retrofit requires the base URL to end in "/", which is why the slash is appended after
        // the port.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("https://" + ip + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(ComerciaLegacyApi.class);
    }

    /**
     * Replaces the platform trust store with EmbeddedTrustManager and keeps OkHttp's standard host
     * name check, so the terminal's certificate must satisfy both.
     */
    private void configureTls(String ip, OkHttpClient.Builder httpClient) {
        final X509TrustManager tm;
        try {
            tm = new EmbeddedTrustManager();
        } catch (GeneralSecurityException | IOException e) {
            // Checked setup exceptions are rethrown unchecked, so the constructor fails
            // immediately instead of declaring them.
            throw new RuntimeException(e);
        }
        final SSLContext context;
        try {
            context = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            context.init(null, new TrustManager[]{ tm }, new SecureRandom());
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
        SSLSocketFactory socketFactory = context.getSocketFactory();
        socketFactory = new AlpnBugWorkaroundSSLSocketFactory(socketFactory);
        // OkHttp needs the same trust manager passed alongside the socket factory to build its
        // certificate chain cleaner.
        httpClient.sslSocketFactory(socketFactory, tm);
        httpClient.hostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    @Override
    public BackendType getType() {
        return BackendType.COMERCIA;
    }

    /**
     * Uses checkCall, so transport or HTTP errors throw before the result code is even examined.
     */
    private void initializeTerminal() {
        TransactionInitRequest req = new TransactionInitRequest();
        Response response = checkCall(api.transactionInit(req));
        // A missing or non-numeric resultCode parses to -1 and is treated as a failed init.
        if(ParseUtils.tryParseInt(response.resultCode, -1) != ResultCode.INIT_SUCCESS) {
            throw new CardReaderError("Cannot initialize terminal: (" + NullUtils.coalesce(response.resultCode, "") + ") " + NullUtils.coalesce(response.resultMessage, ""));
        }
        initialized = true;
    }

    /**
     * FastDateFormat instances are thread-safe, which allows these to be shared as static fields.
     */
    private static final FastDateFormat YYYYMMDDHHMM = FastDateFormat.getInstance("yyyyMMddHHmm");
    private static final FastDateFormat ORDERID_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

    @Override
    public List<Transaction> performTransaction(Transaction t, StatusUpdateListener statusUpdateListener) {
        // Initialization happens before the type check, so even an unsupported REFUND request
        // still triggers the init call.
        if(!initialized) {
            initializeTerminal();
        }

        TransactionPaymentRefundRequest req = new TransactionPaymentRefundRequest();
        // Only refunds of a previous transaction carry the terminal's id of the original
        // operation.
        if(t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) req.transactionId = t.refundBackendTransactionId;
        // Transaction amounts are integer cents while the request takes units, e.g. 1250 becomes
        // 12.5.
        req.amount = ((double)t.amount) / 100.0;
        req.description = t.reference;
        // A millisecond timestamp followed by a random int with its sign bit cleared, so the
        // suffix is never negative (e.g. -5 becomes 2147483643).
        req.orderId = ORDERID_FORMAT.format(new Date()) + "" + (new Random().nextInt()&0x7FFFFFFF);

        Call<ResponseBody> call;
        if(t.type == Transaction.Type.COLLECT) {
            call = api.transactionPayment(req);
        } else if(t.type == Transaction.Type.REFUND) {
            // Only refunds of a previous transaction (by transactionId) are supported
            throw new UnsupportedOperationException("Transaction.Type.REFUND not supported");
        } else if(t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            call = api.transactionRefund(req);
        } else {
            throw new IllegalArgumentException("Unexpected transaction type");
        }

        ResponseBody responseBody = checkCall(call);
        String rawResponse;
        try {
            // string() reads the whole body into memory and closes it; a read failure becomes
            // CardReaderError rather than a FAILED result.
            rawResponse = responseBody.string();
        } catch (IOException e) {
            throw new CardReaderError(e);
        }

        // Stored before any parsing so the raw reply is kept even when it turns out to be
        // unreadable.
        t.backendRawData = rawResponse;

        if(rawResponse == null || rawResponse.isEmpty()) {
            t.result = Transaction.Result.FAILED;
            t.resultText = "No se puede interpretar la respuesta del datafono. Resultado de la operación desconocido.\n\n";
            t.resultText += "(respuesta vacía)";
            return (Arrays.asList(t));
        }

        TransactionPaymentRefundResponse response;
        try {
            response = new Gson().fromJson(rawResponse, TransactionPaymentRefundResponse.class);
        } catch (JsonSyntaxException ex) {
            t.result = Transaction.Result.FAILED;
            t.resultText = "No se puede interpretar la respuesta del datafono. Resultado de la operación desconocido.\n\n";
            t.resultText += "(JSON no válido)\n\n";
            t.resultText += ex.toString();
            return (Arrays.asList(t));
        }

        // Gson returns null instead of throwing for blank input, e.g. a body of only spaces passes
        // the isEmpty check but lands here.
        if(response == null) {
            t.result = Transaction.Result.FAILED;
            t.resultText = "No se puede interpretar la respuesta del datafono. Resultado de la operación desconocido.\n\n";
            t.resultText += "(JSON no válido o respuesta vacía)";
            return (Arrays.asList(t));
        }

        int resultCode = ParseUtils.tryParseInt(response.resultCode, -1);
        // Success needs three things: resultCode SUCCESS, a ticket, and a ticket Status that
        // parses to 0. A SUCCESS code with a nonzero or unparseable Status falls through to the
        // later branches.
        if(resultCode == ResultCode.SUCCESS && response.ticket != null && ParseUtils.tryParseInt(response.ticket.Status, -1) == 0) {
            t.result = Transaction.Result.SUCCESS;
            t.resultText = NullUtils.coalesce(response.resultMessage, "");
        } else if(resultCode == ResultCode.SUCCESS && response.ticket == null) {
            t.result = Transaction.Result.FAILED;
            t.resultText = "No se puede interpretar la respuesta del datafono. Resultado de la operación desconocido.\n\n";
            t.resultText += "(resultCode = " + NullUtils.coalesce(response.resultCode, "") + ", resultMessage = " + NullUtils.coalesce(response.resultMessage, "") + ", ticket = null)";
        } else if(resultCode == ResultCode.OPERATION_CANCELLED) {
            t.result = Transaction.Result.CANCELLED;
            t.resultText = NullUtils.coalesce(response.resultMessage, "");
        } else if(isFailedResultCode(resultCode)) {
            t.result = Transaction.Result.FAILED;
            t.resultText = NullUtils.coalesce(response.resultMessage, "");
        } else {
            t.result = Transaction.Result.REJECTED;
            t.resultText = "(" + NullUtils.coalesce(response.resultCode, "") + ") " + NullUtils.coalesce(response.resultMessage, "");
        }

        // Without a ticket the result set above stands and none of the ticket checks or field
        // copies run.
        if(response.ticket == null) {
            return (Arrays.asList(t));
        }

        // The ticket amount must be the exact decimal string of the requested cents, e.g. "1250"
        // for 1250. A mismatch throws even though t.result has already been set above.
        if(!NullUtils.coalesce(response.ticket.Amount, "").equals(t.amount + "")) {
            throw new CardReaderError(String.format(Locale.US, "Transaction result amount (%s) does not match request (%d)", NullUtils.coalesce(response.ticket.Amount, ""), t.amount));
        }
        // A ticket whose type contradicts the request throws; other transaction types never reach
        // here, because they threw before the request was sent.
        if(t.type == Transaction.Type.COLLECT) {
            if(!NullUtils.coalesce(response.ticket.Type, "").equals("Payment")) {
                throw new CardReaderError(String.format(Locale.US, "Transaction result type (%s) does not match request (%s)", NullUtils.coalesce(response.ticket.Type, ""), "Payment"));
            }
        } else if(t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            if(!NullUtils.coalesce(response.ticket.Type, "").equals("Refund")) {
                throw new CardReaderError(String.format(Locale.US, "Transaction result type (%s) does not match request (%s)", NullUtils.coalesce(response.ticket.Type, ""), "Refund"));
            }
        }

        t.terminalId = NullUtils.coalesce(response.ticket.TerminalId, "");
        t.merchantCode = NullUtils.coalesce(response.ticket.MerchantId, "");
        t.merchantDataText = CardReaderUtils.normalizeEol(NullUtils.coalesce(response.ticket.MerchantName, ""));
        t.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
        t.authorizationCode = NullUtils.coalesce(response.ticket.Authorization, "").trim();
        t.verificationMode = Transaction.VerificationMode.UNKNOWN;
        // Precedence is fixed: both indicators "0" gives NONE, a PIN indicator of "1" wins over
        // signature, and any other combination stays UNKNOWN.
        if(NullUtils.coalesce(response.ticket.PinIndicator, "").equals("0") && NullUtils.coalesce(response.ticket.SignatureIndicator, "").equals("0")) {
            t.verificationMode = Transaction.VerificationMode.NONE;
        } else if(NullUtils.coalesce(response.ticket.PinIndicator, "").equals("1")) {
            t.verificationMode = Transaction.VerificationMode.PIN;
        } else if(NullUtils.coalesce(response.ticket.SignatureIndicator, "").equals("1")) {
            t.verificationMode = Transaction.VerificationMode.SIGNATURE;
            t.requiresSignature = true;
            // A non-empty SignatureImage clears requiresSignature again, so a signature is only
            // demanded when the ticket carries no image.
            if(!NullUtils.coalesce(response.ticket.SignatureImage, "").equals("")) {
                t.requiresSignature = false;
            }
        }
        t.processorName = NullUtils.coalesce(response.ticket.CardBank, "");
        t.cardAuthorizationResponseCode = NullUtils.coalesce(response.ticket.ARC, "");
        t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        // Independent comparisons rather than else-if; since the values are distinct, at most one
        // matches, and any other code leaves UNKNOWN.
        if(response.ticket.CardTechnology != null) {
            if(response.ticket.CardTechnology.equals("0")) t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
            if(response.ticket.CardTechnology.equals("1")) t.cardEntryType = Transaction.CardEntryType.CHIP;
            if(response.ticket.CardTechnology.equals("2")) t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
            if(response.ticket.CardTechnology.equals("3")) t.cardEntryType = Transaction.CardEntryType.NONE;
        }
        t.cardApplicationId = NullUtils.coalesce(response.ticket.AID, "");
        t.cardApplicationLabel = NullUtils.coalesce(response.ticket.CardIssuer, "");
        // BIN and masked PAN are both derived from the same ticket CardNumber, which is empty when
        // the ticket has none.
        t.cardBin = CardReaderUtils.getCardBinFromPan(NullUtils.coalesce(response.ticket.CardNumber, ""));
        t.cardPanMasked = CardReaderUtils.maskAndFormatPan(NullUtils.coalesce(response.ticket.CardNumber, ""));

        try {
            // Date and Time are concatenated and parsed as yyyyMMddHHmm; any missing part or parse
            // error leaves backendDate null instead of failing the transaction.
            t.backendDate = YYYYMMDDHHMM.parse(NullUtils.coalesce(response.ticket.Date, "") + NullUtils.coalesce(response.ticket.Time, ""));
        } catch(Exception ignored) {
            t.backendDate = null;
        }
        // This is the kind of terminal id that a later REFUND_PREVIOUS_TRANSACTION sends back as
        // transactionId via refundBackendTransactionId.
        t.backendTransactionId = NullUtils.coalesce(response.ticket.Id, "");
        return (Arrays.asList(t));
    }

    // Result codes reported as FAILED instead of REJECTED
    private boolean isFailedResultCode(int resultCode) {
        // Returns true only for the listed codes; performTransaction consults it after the SUCCESS
        // and OPERATION_CANCELLED branches, so membership here decides between FAILED and
        // REJECTED.
        return    resultCode == ResultCode.INIT_ERROR
                ||resultCode == ResultCode.BUSY
                ||resultCode == ResultCode.INCORRECT_MSGID
                ||resultCode == ResultCode.MSG_FORMAT_ERROR
                ||resultCode == ResultCode.MSG_PARSING_ERROR
                ||resultCode == ResultCode.MSG_PARAMS_ERROR
                ||resultCode == ResultCode.UNKNOWN_TRANS_TYPE
                ||resultCode == ResultCode.ISO_APPLICATION_ERROR
                ||resultCode == ResultCode.EMV_APPLICATION_ERROR
                ||resultCode == ResultCode.OPERATION_FINISHED
                ||resultCode == ResultCode.PINPAD_INIT_ERROR
                ||resultCode == ResultCode.PINPAD_FAILURE
                ||resultCode == ResultCode.INVALID_CARD
                ||resultCode == ResultCode.OPERATION_TIMEOUT
                ||resultCode == ResultCode.CARD_REMOVED
                ||resultCode == ResultCode.DEVICE_FAILURE
                ||resultCode == ResultCode.EMCRYPTION_FAILURE
                ||resultCode == ResultCode.GENERIC_ERROR
                ||resultCode == ResultCode.NETWORK_NOT_AVAILABLE
                ||resultCode == ResultCode.DETAILS_NOT_AVAILABLE
                ||resultCode == ResultCode.RECEIPT_NOT_FOUND
                ||resultCode == 700
                ||resultCode == 749
                ||resultCode == ResultCode.MERCHANTID_NOT_FOUND
                ||resultCode == ResultCode.SYSTEM_ERROR
                ||resultCode == ResultCode.DUPLICATED_ORDERID
                ||resultCode == ResultCode.INVALID_MAC
                ||resultCode == ResultCode.INVALID_SESSION
                ||resultCode == ResultCode.INVALID_LOCAL_TERMINAL_DATE_AND_TIME
                ||resultCode == ResultCode.INVALID_CARD_DATA
                ||resultCode == ResultCode.UNEXISTING_CARD
                ||resultCode == ResultCode.LUHN_CHECK_DIGIT_ERROR
                ;
    }

    /**
     * Shared by the init call and the payment or refund calls, it runs the call synchronously on
     * the calling thread.
     */
    private <T> T checkCall(Call<T> call) {
        retrofit2.Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            // IOException from the transport becomes ConnectionFailedError, keeping network loss
            // distinct from terminal-reported errors.
            throw new ConnectionFailedError(e);
        }

        // Any non-2xx status throws without reading the error body, so the terminal's error text
        // is not surfaced.
        if(!response.isSuccessful()) {
            throw new CardReaderError("HTTP response code is not successful");
        }

        T body = response.body();
        // A 2xx reply whose body converts to null is also treated as an error, so callers never
        // receive null from this method.
        if(body == null) {
            throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null");
        }
        return body;
    }
}
