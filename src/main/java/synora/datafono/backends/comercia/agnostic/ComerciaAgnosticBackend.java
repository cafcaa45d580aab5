/*
 * Drives a card payment terminal over HTTPS through a JSON REST API, using Retrofit on top of
 * OkHttp. The constructor parses the host string and sets up TLS, timeouts and a request header,
 * then builds the api proxy that every call shares. A transaction first gets a server-side ID from
 * prepareTransaction. performTransaction then sends a payment or refund under that ID, and each
 * raw reply is appended to the transaction's log text. fillFromPaymentResponse turns a
 * payment-style reply into result, card and merchant fields, and checkTransactionResolution reuses
 * it to settle transactions whose outcome was lost to an I/O error.
 */
package synora.datafono.backends.comercia.agnostic;

import com.google.gson.Gson;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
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
import synora.datafono.backends.comercia.agnostic.api.CreateTransactionResponse;
import synora.datafono.backends.comercia.agnostic.api.GetTransactionRequest;
import synora.datafono.backends.comercia.agnostic.api.OtherData;
import synora.datafono.backends.comercia.agnostic.api.PaymentRequest;
import synora.datafono.backends.comercia.agnostic.api.PaymentResponse;
import synora.datafono.backends.comercia.agnostic.api.RefundRequest;

import fenmerex.common.log.GLog;
import fenmerex.common.ssl.AlpnBugWorkaroundSSLSocketFactory;
import fenmerex.common.ssl.EmbeddedTrustManager;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.StringUtils;

public class ComerciaAgnosticBackend extends CardReaderBackendBase implements CardReaderBackend {
    /**
     * Port used when the host string has no ':port' suffix.
     */
    public static final int DEFAULT_PORT = 3000;

    /**
     * Retrofit proxy built once in the constructor and shared by every request method. It already
     * carries the X-ApiKey header, the TLS settings and the timeouts.
     */
    ComerciaAgnosticApi api;

    public ComerciaAgnosticBackend(String host) {
        if (host == null || host.isEmpty())
            host = "127.0.0.1";

        int port;
        if (host.contains(":")) {
            // A limit of 2 splits only at the first colon, so 'a:b:c' leaves 'b:c' as the port
            // text. Integer.parseInt then throws NumberFormatException, as it does for any
            // non-numeric port, and the constructor does not catch it.
            String[] ary = host.split(":", 2);
            host = ary[0];
            port = Integer.parseInt(ary[1]);
        } else
            port = DEFAULT_PORT;

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> GLog.d("COMERCIA: " + message));
        // Sets the X-ApiKey header on every outgoing request. header() replaces any earlier value
        // of that name rather than adding a second one.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .header("X-ApiKey", "YOUR_API_KEY")
                        .build();
                return chain.proceed(request);
            }
        });
        // BASIC logs only the request and response lines, so request bodies and headers, including
        // the API key, are not passed to GLog.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient.addInterceptor(interceptor);
        // TLS must be configured on the builder before build() is called below, because the built
        // client takes its settings from the builder at that point.
        configureTls(host, httpClient);
        // Connect fails after 10 s, while reads and writes allow 100 s each. These limits bound
        // how long the synchronous payment, refund and lookup calls block the calling thread.
        httpClient.connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(100 * 1000L, TimeUnit.MILLISECONDS);
        httpClient.writeTimeout(100 * 1000L, TimeUnit.MILLISECONDS);

        // Gson converts the typed request objects to JSON. Replies are read as a raw ResponseBody
        // so their text can be logged before it is parsed.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("https://" + host + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(ComerciaAgnosticApi.class);
    }

    /**
     * Builds an SSLContext whose only trust manager is EmbeddedTrustManager and installs it
     * together with OkHostnameVerifier. The server certificate must therefore chain to an accepted
     * CA and also match the host of the base URL. Any setup failure is rethrown as a
     * RuntimeException, which makes the constructor fail.
     */
    private void configureTls(String host, OkHttpClient.Builder httpClient) {
        // Trust manager that validates certificate chains against the embedded and the system CAs
        final X509TrustManager tm;
        try {
            tm = new EmbeddedTrustManager();
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }
        SSLContext context;
        try {
            context = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // A null key manager array means no client certificate is presented.
            context.init(null, new TrustManager[]{tm}, new SecureRandom());
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
        SSLSocketFactory socketFactory = context.getSocketFactory();
        socketFactory = new AlpnBugWorkaroundSSLSocketFactory(socketFactory);
        // OkHttp is given the same trust manager that the wrapped factory's context was
        // initialised with, so both use the same set of CAs.
        httpClient.sslSocketFactory(socketFactory, tm);
        httpClient.hostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    @Override
    public BackendType getType() {
        return BackendType.COMERCIA_AGNOSTIC;
    }

    @Override
    public void prepareTransaction(Transaction t) {
        // Idempotent: a transaction that already has a server-side ID keeps it, so calling this
        // again does not create a second transaction.
        if (!StringUtils.isBlank(t.backendTransactionId)) {
            return;
        }

        try {
            // Synchronous call on the current thread. The body is read as a string so it can be
            // stored in backendRawData before parsing.
            retrofit2.Response<ResponseBody> response = api.createTransaction().execute();
            if (!response.isSuccessful()) {
                throw new CardReaderError("HTTP response code is not successful");
            }
            String sres = response.body().string();
            if (sres == null || sres.isEmpty()) {
                throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null");
            }
            // backendRawData builds up a log of each exchange. Each entry has a header with the
            // call name and HTTP code, such as '-- createTransaction (200) --', followed by the
            // body and a blank line.
            if (t.backendRawData == null) t.backendRawData = "";
            t.backendRawData += "-- createTransaction (" + response.code() + ") --\n";
            t.backendRawData += sres + "\n\n";
            CreateTransactionResponse res = new Gson().fromJson(sres, CreateTransactionResponse.class);
            t.backendTransactionId = res.transactionId;
        }
        catch (IOException e) {
            // A network failure here becomes a CardReaderError; at this point no payment or refund
            // request has been sent.
            throw new CardReaderError(e);
        }
    }

    @Override
    public List<Transaction> performTransaction(Transaction t, StatusUpdateListener statusUpdateListener) {
        // Gets an ID on demand if prepareTransaction was not called first. The payment, the refund
        // and later lookups all use backendTransactionId as their key.
        if (t.backendTransactionId == null) {
            prepareTransaction(t);
        }

        String sres;
        try {
            if (t.type == Transaction.Type.COLLECT) {
                PaymentRequest req = new PaymentRequest();
                req.transactionId = t.backendTransactionId;
                req.paymentApp = "comercia";
                req.amount = t.amount;
                req.currencyCode = "EUR";
                req.otherData.printReceipt = OtherData.PRINT_RECEIPT_PRINT_BOTH_TICKETS;
                retrofit2.Response<ResponseBody> response = api.payment(req).execute();
                // The error body is read as well, so a failed reply is still written to
                // backendRawData and can be searched for PAYMENT_APP_BUSY.
                if (response.isSuccessful()) {
                    sres = response.body().string();
                }
                else {
                    sres = response.errorBody().string();
                }
                t.backendRawData += "-- payment (" + response.code() + ") --\n";
                t.backendRawData += sres + "\n\n";
                if (!response.isSuccessful()) {
                    // A busy terminal is reported with a user-facing Spanish message. Any other
                    // non-2xx reply gets the generic error.
                    if (sres.contains("PAYMENT_APP_BUSY")) {
                        throw new CardReaderError("El datafono está ocupado, por favor intentelo mas tarde");
                    }
                    throw new CardReaderError("HTTP response code is not successful");
                }
            } else if (t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
                RefundRequest req = new RefundRequest();
                req.transactionId = t.backendTransactionId;
                req.paymentApp = "comercia";
                req.amount = t.amount;
                req.currencyCode = "EUR";
                // The refund refers to the original sale by its number, which
                // fillFromPaymentResponse stored as backendTransactionRrn. The number must parse
                // as an Integer, so a null, empty or non-numeric value stops the refund before any
                // request is sent.
                Integer transactionNumber = ParseUtils.tryParseInt(t.refundBackendTransactionRrn);
                if (transactionNumber == null) {
                    throw new CardReaderError("Missing or invalid transaction number for refund");
                }
                req.transactionNumber = transactionNumber;
                req.otherData.printReceipt = OtherData.PRINT_RECEIPT_PRINT_BOTH_TICKETS;
                retrofit2.Response<ResponseBody> response = api.refund(req).execute();
                if (response.isSuccessful()) {
                    sres = response.body().string();
                }
                else {
                    sres = response.errorBody().string();
                }
                t.backendRawData += "-- refund (" + response.code() + ") --\n";
                t.backendRawData += sres + "\n\n";
                if (!response.isSuccessful()) {
                    if (sres.contains("PAYMENT_APP_BUSY")) {
                        throw new CardReaderError("El datafono está ocupado, por favor intentelo mas tarde");
                    }
                    throw new CardReaderError("HTTP response code is not successful");
                }
            } else {
                // Only COLLECT and REFUND_PREVIOUS_TRANSACTION are handled; any other type is
                // rejected before a payment or refund request is made.
                throw new UnsupportedOperationException();
            }
        }
        catch (IOException e) {
            // Failures that CardReaderUtils classifies as a connection that never started are
            // reported with Result.FAILED rather than with an unknown outcome.
            if (CardReaderUtils.isConnectionStartError(e)) {
                throw new ConnectionFailedError(e, Transaction.Result.FAILED);
            }

            // Maybe the transaction was completed but we didn't receive the response?
            // Maybe the transaction is in progress?
            t.result = Transaction.Result.RESOLUTION_UNKNOWN;
            // The result is preset to RESOLUTION_UNKNOWN first. If the lookup also hits an I/O
            // error and leaves t untouched, the check below rethrows. If the lookup finds an
            // outcome, t is returned as a normal result.
            checkTransactionResolution(t);
            if (t.result != Transaction.Result.RESOLUTION_UNKNOWN) {
                return Arrays.asList(t);
            }
            throw new ConnectionFailedError(e, Transaction.Result.RESOLUTION_UNKNOWN);
        }

        // Reached only after a 2xx reply to a payment or refund. Parsing here sets the result, the
        // status text and the card details on t.
        fillFromPaymentResponse(t, sres, false);
        return Arrays.asList(t);
    }

    /**
     * Minute precision. FastDateFormat is thread-safe, so one shared instance serves every call.
     */
    private static final FastDateFormat TRANSACTION_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");

    /**
     * Shared by the direct reply (fromRecheck false) and the recheck path (fromRecheck true). It
     * rejects a reply that carries another transaction ID. On success it also rejects a differing
     * amount or transaction type, throwing CardReaderError in each case.
     */
    private void fillFromPaymentResponse(Transaction t, String sres, boolean fromRecheck) {
        PaymentResponse res;
        try {
            res = new Gson().fromJson(sres, PaymentResponse.class);
        } catch (Exception e) {
            throw new CardReaderError("Cannot parse PaymentResponse: " + sres, e);
        }
        if (!Objects.equals(res.transactionId, t.backendTransactionId)) {
            throw new CardReaderError("Transaction ID mismatch: Request ID: " + t.backendTransactionId + ", Response ID: " + res.transactionId);
        }
        // Keeps the earlier RRN when the reply carries none. This number is what a later refund of
        // this transaction parses.
        if (res.transactionNumber != null && res.transactionNumber.length() > 0) {
            t.backendTransactionRrn = res.transactionNumber;
        }
        // Mapping: accepted gives SUCCESS. Not accepted gives CANCELLED for a user cancel or a
        // timeout, and REJECTED otherwise. Unknown together with no transaction found gives
        // FAILED. Anything else gives RESOLUTION_UNKNOWN.
        if (res.result == PaymentResponse.RESULT_ACCEPTED) {
            t.result = Transaction.Result.SUCCESS;
        } else if (res.result == PaymentResponse.RESULT_NOT_ACCEPTED) {
            if (res.status == PaymentResponse.STATUS_TRANSACTION_CANCELLED_BY_USER || res.status == PaymentResponse.STATUS_TRANSACTION_CANCELLED_DUE_TIMEOUT) {
                t.result = Transaction.Result.CANCELLED;
            } else {
                t.result = Transaction.Result.REJECTED;
            }
        } else if (res.result == PaymentResponse.RESULT_UNKNOWN && res.status == PaymentResponse.STATUS_NO_TRANSACTION_FOUND) {
            t.result = Transaction.Result.FAILED;
        } else {
            t.result = Transaction.Result.RESOLUTION_UNKNOWN; // Don't know if it was done
        }

        // These consistency checks run only on success, after t.result has already been set to
        // SUCCESS; a mismatch throws with that result still set.
        if (t.result == Transaction.Result.SUCCESS) {
            if (t.amount != res.amount) {
                throw new CardReaderError("Amount mismatch: Request amount: " + t.amount + ", Response amount: " + res.amount);
            }
            if (t.type == Transaction.Type.COLLECT && !Objects.equals("SALE", res.transactionType)
                || t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION && !Objects.equals("REFUND", res.transactionType))
            {
                throw new CardReaderError("Transaction type mismatch: Request type: " + t.type + ", Response type: " + res.transactionType);
            }
        }
        t.resultText = PaymentResponse.getStatusMessage(res.status);
        // On a recheck, 'no transaction found' replaces the status text with a fixed Spanish
        // message saying the transaction was not carried out.
        if (fromRecheck && res.result == PaymentResponse.RESULT_UNKNOWN && res.status == PaymentResponse.STATUS_NO_TRANSACTION_FOUND) {
            t.resultText = "Transacción no realizada";
        }

        // Card and merchant details are copied only when the reply includes transactionData;
        // otherwise those fields on t keep their earlier values.
        if (res.additionalData != null && res.additionalData.transactionData != null) {
            // Fallback capture modes map the same way as their primary mode. Manual entry maps to
            // NONE, and scanner, wallet and unrecognised modes map to UNKNOWN.
            if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_MSR)) {
                t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_MANUAL)) {
                t.cardEntryType = Transaction.CardEntryType.NONE;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_CHIP)) {
                t.cardEntryType = Transaction.CardEntryType.CHIP;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_CLESS)) {
                t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_MANUAL_FALLBACK)) {
                t.cardEntryType = Transaction.CardEntryType.NONE;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_MSR_FALLBACK)) {
                t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_SCANNER)) {
                t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
            } else if (Objects.equals(res.additionalData.transactionData.capturedMode, PaymentResponse.CAPTURED_MODE_WALLET)) {
                t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
            } else {
                t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
            }
            if (Objects.equals(res.additionalData.transactionData.authenticationType, PaymentResponse.AUTHENTICATION_TYPE_NONE)) {
                t.verificationMode = Transaction.VerificationMode.NONE;
            } else if (Objects.equals(res.additionalData.transactionData.authenticationType, PaymentResponse.AUTHENTICATION_TYPE_PIN)) {
                t.verificationMode = Transaction.VerificationMode.PIN;
            } else if (Objects.equals(res.additionalData.transactionData.authenticationType, PaymentResponse.AUTHENTICATION_TYPE_SIGNATURE)) {
                // This method only ever sets requiresSignature to true and never clears it, so a
                // value set earlier survives a reply that needs no signature.
                t.verificationMode = Transaction.VerificationMode.SIGNATURE;
                t.requiresSignature = true;
            } else if (Objects.equals(res.additionalData.transactionData.authenticationType, PaymentResponse.AUTHENTICATION_TYPE_PIN_AND_SIGNATURE)) {
                t.verificationMode = Transaction.VerificationMode.PIN_AND_SIGNATURE;
                t.requiresSignature = true;
            } else {
                t.verificationMode = Transaction.VerificationMode.UNKNOWN;
            }

            t.authorizationCode = res.additionalData.transactionData.authorizationNumber;
            t.terminalId = res.additionalData.transactionData.terminal;
            try {
                // Any parse failure is logged and leaves backendDate null rather than failing the
                // whole transaction.
                t.backendDate = TRANSACTION_DATE_FORMAT.parse(res.additionalData.transactionData.transactionDate);
            } catch (Exception e) {
                GLog.e("Cannot parse res.additionalData.transactionData.transactionDate", e);
                t.backendDate = null;
            }
            // The masked PAN and the BIN are both derived from the same card field of the reply.
            t.cardPanMasked = CardReaderUtils.maskAndFormatPan(res.additionalData.transactionData.card);
            t.cardBin = CardReaderUtils.getCardBinFromPan(res.additionalData.transactionData.card);
            t.cardAuthorizationResponseCode = res.additionalData.transactionData.ARC;
            t.merchantCode = res.additionalData.transactionData.fucId;
            // The merchant name and location are joined into one text, with null parts left out.
            t.merchantDataText = StringUtils.buildFromTrimmedLinesIgnoringNull(
                res.additionalData.transactionData.fucName,
                res.additionalData.transactionData.location
            );
            t.processorName = res.additionalData.transactionData.authorisingCentre;
        }

    }

    @Override
    public boolean canCheckTransactionResolution(Transaction transaction) {
        // Only a transaction with a server-side ID can be looked up, since getTransaction queries
        // by that ID.
        if (StringUtils.isBlank(transaction.backendTransactionId)) {
            return false;
        }
        return true;
    }

    /**
     * Asks the terminal for the current state of t by backendTransactionId and applies the reply
     * with fromRecheck set to true. An I/O error is logged and t is returned unchanged. A non-2xx
     * reply is written to backendRawDataFromRecheck and then thrown as a CardReaderError, which is
     * not caught here.
     */
    @Override
    public List<Transaction> checkTransactionResolution(Transaction t) {
        GetTransactionRequest req = new GetTransactionRequest();
        req.transactionId = t.backendTransactionId;

        String sres;
        try {
            retrofit2.Response<ResponseBody> response = api.getTransaction(req).execute();
            if (response.isSuccessful()) sres = response.body().string();
            else sres = response.errorBody().string();
            // Recheck exchanges go to a separate log field, so the original request log in
            // backendRawData is left as it was.
            t.backendRawDataFromRecheck += "-- getTransaction (" + response.code() + ") --\n";
            t.backendRawDataFromRecheck += sres + "\n\n";
            if (!response.isSuccessful()) {
                throw new CardReaderError("HTTP response code is not successful");
            }
        } catch (IOException e) {
            GLog.e("Error checking transaction resolution", e);
            return Arrays.asList(t);
        }

        fillFromPaymentResponse(t, sres, true);
        return Arrays.asList(t);
    }

    private <T> T checkCall(Call<T> call) {
        retrofit2.Response<T> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            throw new ConnectionFailedError(e);
        }
        if (!response.isSuccessful()) {
            throw new CardReaderError("HTTP response code is not successful");
        }
        T body = response.body();
        if (body == null) {
            throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null");
        }
        return body;
    }


}
