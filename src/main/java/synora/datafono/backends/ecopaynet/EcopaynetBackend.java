/*
 * Drives a card payment terminal over HTTPS. Each Transaction becomes a JSON Request, which is
 * POSTed with a pre-shared key header through the Retrofit interface, and the JSON reply is mapped
 * back onto the same Transaction object. The constructor parses host[:port] and builds one OkHttp
 * client (pinned-CA trust manager, body logging, 300 s read timeout), and from it the webApi proxy
 * that both operations share. performTransaction sends collect or refund requests and classifies
 * the reply; I/O failures after the connection started become RESOLUTION_UNKNOWN.
 * checkTransactionResolution later asks the terminal about such transactions (operation "29") and
 * fills in the outcome. Both return a one-element list holding the caller's Transaction, which is
 * mutated in place.
 */
package synora.datafono.backends.ecopaynet;

import com.google.gson.Gson;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;
import synora.datafono.backends.ecopaynet.api.Request;
import synora.datafono.backends.ecopaynet.api.Response;
import synora.datafono.backends.ecopaynet.api.request.RequestFinancial;
import synora.datafono.backends.ecopaynet.api.request.RequestHeader;
import synora.datafono.backends.ecopaynet.api.request.RequestOptions;
import synora.datafono.backends.ecopaynet.api.response.ResponseTransaction;

import fenmerex.common.log.LogChannel;
import fenmerex.common.ssl.AlpnBugWorkaroundSSLSocketFactory;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.StringUtils;

public class EcopaynetBackend extends CardReaderBackendBase implements CardReaderBackend {
    public static final LogChannel log = LogChannel.getInstance("ecopaynet", -2);
    /**
     * Used when the url argument has no ":" part.
     */
    public static final int DEFAULT_PORT = 2032;

    /**
     * Compile-time switch for the two isTestingResolutionUnknown hooks; while it is false both
     * hooks return false for every amount and the test paths never run.
     */
    private static final boolean DEBUG_TEST_RESOLUTION_UNKNOWN = false;
    /**
     * Sent as the X-Auth-PSK header on every request, both for transactions and for resolution
     * checks.
     */
    private String preSharedKey;
    /**
     * Built once in the constructor and shared by both operations; package-private, so code in
     * this package can read or replace it.
     */
    EcopaynetWebApi webApi;

    public EcopaynetBackend(String url, String preSharedKey) {
        this.preSharedKey = preSharedKey;

        if (url == null || url.isEmpty()) url = "127.0.0.1";

        int port;

        if (url.contains(":")) {
            String[] ary = url.split(":", 2);
            url = ary[0];
            port = Integer.parseInt(ary[1]);
        }
        else{
            port = DEFAULT_PORT;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Must run before builder.build() below, because the socket factory and trust manager are
        // read from the builder at build time.
        configureTlsForEcopaynet(builder);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> log.d("HTTP: "+message));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY); // BASIC = don't debug body
        builder.addInterceptor(interceptor);

        // Permit 300 seconds timeout
        builder.readTimeout(300000, TimeUnit.MILLISECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("https://" + url + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        this.webApi = retrofit.create(EcopaynetWebApi.class);
    }

    /**
     * Installs a socket factory whose only trust decision is the pin check below, and registers
     * the same trust manager with OkHttp.
     */
    private void configureTlsForEcopaynet(OkHttpClient.Builder builder) {
        // Accept only server chains that contain the pinned CA certificate
        X509TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            }

            // Hashes the DER encoding of every certificate in the chain with SHA-256 and compares
            // the hex against the pinned fingerprint. For each match, it verifies the signatures
            // from the leaf up to that index. If no certificate matches, it throws, which aborts
            // the TLS handshake.
            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                boolean found = false;
                for (int i = 0; i < chain.length; i++) {
                    X509Certificate cert = chain[i];
                    // This empty array is always either overwritten by the digest or abandoned by
                    // the throw below.
                    byte[] digest = new byte[0];
                    try {
                        digest = MessageDigest.getInstance("SHA-256").digest(cert.getEncoded());
                    } catch (NoSuchAlgorithmException e) {
                        // SHA-256 is a required MessageDigest algorithm on every Java platform, so
                        // this branch exists only to satisfy the checked exception.
                        throw new RuntimeException(e);
                    }
                    // The comparison below is case-insensitive, so the letter case hexString
                    // produces does not matter.
                    String hex = StringUtils.hexString(digest);

                    // SHA-256 fingerprint of the pinned CA
                    if (hex.equalsIgnoreCase("0e0ccc9be5f6eae1e50c9d5c18bd8bb8e3391cbefe970891af159ef88845cba9")) {
                        // Any broken link between the leaf and the matching certificate throws
                        // CertificateException out of checkServerTrusted. The loop goes on after a
                        // match, so every matching position is verified.
                        verifyChainSignaturesUpTo(chain, i);
                        found = true;
                    }
                }

                if (!found) {
                    throw new CertificateException("EcopaynetBackend: Pinned CA not matched");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        SSLContext context;
        try {
            context = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // Only tm is installed, so server chains are judged solely by the pin check rather
            // than the platform's default trust store.
            context.init(null, new TrustManager[]{tm}, new SecureRandom());
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }

        SSLSocketFactory socketFactory = context.getSocketFactory();

        // Wrap the factory to work around an ALPN bug
        socketFactory = new AlpnBugWorkaroundSSLSocketFactory(socketFactory);

        // OkHttp's sslSocketFactory overload takes the matching X509TrustManager together with the
        // factory.
        builder.sslSocketFactory(socketFactory, tm);
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });

    }

    /**
     * For each j below caIndex, checks that chain[j] is signed by the key of chain[j + 1]; this
     * relies on the chain being ordered leaf first. Example: caIndex 2 verifies chain[0] with
     * chain[1]'s key and chain[1] with chain[2]'s key, while caIndex 0 checks nothing.
     * GeneralSecurityException is rewrapped so the handshake sees an ordinary certificate failure.
     */
    private static void verifyChainSignaturesUpTo(X509Certificate[] chain, int caIndex) throws CertificateException {
        try {
            for (int j = 0; j < caIndex; j++) {
                chain[j].verify(chain[j + 1].getPublicKey());
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * When the switch is on, amount 1234 makes performTransaction throw an IOException after the
     * request, which lands in the RESOLUTION_UNKNOWN branch of its catch.
     */
    private boolean isTestingResolutionUnknown1(long amount) {
        if (!DEBUG_TEST_RESOLUTION_UNKNOWN) return false;

        if (amount == 1234) return true;
        return false;
    }

    /**
     * When the switch is on, amount 1235 makes performTransaction overwrite the parsed header with
     * result "0" and error "8004", which yields RESOLUTION_UNKNOWN.
     */
    private boolean isTestingResolutionUnknown2(long amount) {
        if (!DEBUG_TEST_RESOLUTION_UNKNOWN) return false;

        if (amount == 1235) return true;
        return false;
    }


    @Override
    public BackendType getType() {
        return BackendType.ECOPAYNET;
    }

    /**
     * FastDateFormat instances are immutable and can be shared across threads, unlike
     * SimpleDateFormat, so these static formatters serve every call. This one gives 17 digits of
     * local time down to milliseconds for request ids.
     */
    private static final FastDateFormat REQUEST_ID_DATETIME_FORMAT = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");
    /**
     * dd/MM/yy is the date format sent in refund-of-previous and resolution-check requests; the
     * two formats below parse reply timestamps.
     */
    private static final FastDateFormat DDMMYY = FastDateFormat.getInstance("dd/MM/yy");
    private static final FastDateFormat DDMMYY_HHMMSS = FastDateFormat.getInstance("dd/MM/yy HH:mm:ss");
    private static final FastDateFormat YYYYMMDDHHMMSS = FastDateFormat.getInstance("yyyyMMddHHmmss");

    @Override
    public List<Transaction> performTransaction(Transaction t, StatusUpdateListener statusUpdateListener) {

        Request request = new Request();
        // The id is the timestamp, "_" and a random int with the sign bit cleared, e.g. nextInt -1
        // becomes 2147483647, so the suffix is never negative.
        request.id = REQUEST_ID_DATETIME_FORMAT.format(new Date()) + "_" + (new Random().nextInt() & 0x7FFFFFFF); // mask -> positive only

        request.header = new RequestHeader();
        // Operation "01" is COLLECT; "02" is a refund, with refund_type "2" for REFUND and "1" for
        // REFUND_PREVIOUS_TRANSACTION. Any other type is rejected before a network call is made.
        if (t.type == Transaction.Type.COLLECT) {
            request.header.operation = "01";
        } else if (t.type == Transaction.Type.REFUND) {
            request.header.operation = "02";
            request.options = new RequestOptions();
            request.options.refund_type="2";
        } else if (t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            request.header.operation = "02";
            request.options = new RequestOptions();
            request.options.refund_type="1";
        } else {
            throw new IllegalArgumentException("Unexpected transaction type");
        }

        request.financial = new RequestFinancial();
        // The amount is sent as the long's plain integer text, e.g. 1234 becomes "1234".
        request.financial.amount = "" + t.amount;
        request.financial.reference = t.reference;

        if ( t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            // Only a refund of a previous transaction identifies the original operation by its
            // number, authorization code and dd/MM/yy date.
            request.financial.operation_number = t.refundBackendTransactionId;
            request.financial.authorization_code = t.refundAuthorizationCode;
            request.financial.date = DDMMYY.format(t.refundBackendDate);
        }

        Response response;
        try {
            // execute() blocks the calling thread until the reply arrives or the 300 s read
            // timeout set in the constructor expires.
            retrofit2.Response<ResponseBody> retrofitResponse = webApi.request(preSharedKey, request).execute();

            if (isTestingResolutionUnknown1(t.amount))
                throw new IOException("TEST");

            // For a non-2xx status, the error body is stored in t.backendRawData before the throw
            // so the caller can still inspect it; try-with-resources closes the body as the error
            // propagates.
            if (!retrofitResponse.isSuccessful()){
                try (ResponseBody errorBody = retrofitResponse.errorBody())
                {
                    String rawResponse = "";
                    if(errorBody!=null)
                        rawResponse = NullUtils.coalesce(errorBody.string(), "");

                    t.backendRawData = rawResponse;

                    throw new CardReaderError("Se ha recibido una respuesta HTTP no satisfactoria del servidor.\n\n" +
                            "Compruebe que la clave pre-compartida (PSK) sea la correcta.");
                }
            }

            // A ResponseBody can be read only once, so it is read into a string here. A null body,
            // a null string or an empty string each raise CardReaderError.
            try (ResponseBody body = retrofitResponse.body()){
                if(body == null)
                    throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo");

                String rawResponse = body.string();
                if(rawResponse == null)
                    throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo");

                if(rawResponse.isEmpty())
                    throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta está vacío");

                // Stored before JSON parsing so the raw reply is kept on t even when parsing fails
                // below.
                t.backendRawData = rawResponse;

                try {
                    Gson gson = new Gson();
                    // Gson returns null for input with no JSON value. That case and malformed JSON
                    // both end in the same "invalid JSON" CardReaderError.
                    response = gson.fromJson(rawResponse, Response.class);

                    if(response==null) // Cuerpo que no produce ningún objeto JSON
                        throw new Exception();
                } catch (Exception e) {
                    throw new CardReaderError("No se puede interpretar la respuesta del datafono: JSON no válido");
                }
            }

        } catch (IOException e) {
            // isConnectionStartError separates failures where the request never left (FAILED) from
            // failures after contact, including errors while reading the body, where the terminal
            // may have charged the card (RESOLUTION_UNKNOWN). checkTransactionResolution can
            // settle the latter case later.
            if(CardReaderUtils.isConnectionStartError(e)){
                // No se pudo empezar a conectar
                throw new ConnectionFailedError(null, e, Transaction.Result.FAILED);
            }

            // Conectó pero falló al recibir/mandar
            throw new ConnectionFailedError(null, e, Transaction.Result.RESOLUTION_UNKNOWN);
        }

        // header and header.result are required to classify the reply; if either is missing, a
        // CardReaderError is raised instead of a result.
        if (response.header == null) {
            throw new CardReaderError("No se puede interpretar la respuesta del datafono: falta header");
        }
        if (response.header.result == null) {
            throw new CardReaderError("No se puede interpretar la respuesta del datafono: falta header.result");
        }

        // Test hook: the forced header is reclassified below exactly like a real 8004 timeout
        // reply, and emv is dropped so no denied text is appended.
        if (isTestingResolutionUnknown2(t.amount)) {
            response.header.result = "0";
            response.header.error_code = "8004";
            response.header.error_message = "TEST";
            response.emv=null;
        }

        // Can have many values for each result
        if (response.header.result.equals("2")) {
            // Result "2" returns before resultText is built, so a cancelled transaction carries no
            // error text.
            t.result = Transaction.Result.CANCELLED;
            return Arrays.asList(t);
        }
        else if (response.header.result.equals("1")) {
            t.result = Transaction.Result.SUCCESS;
        } else if (response.header.result.equals("0")) {
            // Error 8004 is the one rejection code treated as an unknown outcome, which leaves the
            // transaction eligible for checkTransactionResolution; every other code with result
            // "0" is REJECTED.
            if ("8004".equals(response.header.error_code)) {
                // TIMEOUT/LINK CONNECTION. CHECK INVOICE
                t.result = Transaction.Result.RESOLUTION_UNKNOWN;
            } else {
                t.result = Transaction.Result.REJECTED;
            }
        }
        else{
            // Any result code other than "0", "1" or "2" is FAILED.
            t.result = Transaction.Result.FAILED;
        }

        if (t.result != Transaction.Result.SUCCESS) {
            // Builds "code - message" plus a newline and the EMV denied text when present.
            // Example: code "1001", message "X", denied "Y" give "1001 - X\nY". With no code there
            // is no dash, and with nothing at all the text is "".
            String error = "";
            error+= NullUtils.coalesce(response.header.error_code, "");
            if(error.length()>0){
                error+=" - ";
            }
            error+= NullUtils.coalesce(response.header.error_message, "");
            if(response.emv!=null && response.emv.denied_text!=null && response.emv.denied_text.length()>0){
                error+="\n";
                error+= response.emv.denied_text;
            }

            t.resultText = error;
            // Non-success results return here, so the financial checks below run only for SUCCESS.
            return Arrays.asList(t);
        }

        if (response.financial == null) {
            throw new CardReaderError("No se puede interpretar la respuesta del datafono: falta financial");
        }

        ////// financial
        Double responseAmount = ParseUtils.tryParseDouble(NullUtils.coalesce(response.financial.amount, ""));
        // A missing amount is coalesced to "", and when tryParseDouble yields null the error
        // quotes the raw amount text.
        if (responseAmount == null) {
            throw new CardReaderError("No se puede interpretar la respuesta del datafono: financial.amount " + NullUtils.coalesce(response.financial.amount, ""));
        }
        // The reply amount is multiplied by 100 and rounded before comparing, so a reply of
        // "12.34" matches t.amount 1234, and rounding absorbs floating-point error in the product.
        if (Math.round(responseAmount * 100) != t.amount) {
            throw new CardReaderError(String.format(Locale.US, "Transaction result amount (%.2f) does not match request (%.2f)", responseAmount / 100.0, t.amount / 100.0));
        }
        t.processorName = NullUtils.coalesce(response.financial.bank_name, "");
        try {
            // The date (dd/MM/yy) and time (HH:mm:ss) are joined with a space to fit the combined
            // pattern. A null field becomes the text "null", which fails to parse and raises
            // CardReaderError listing both fields.
            t.backendDate = DDMMYY_HHMMSS.parse(response.financial.date + " " + response.financial.time);
        } catch (Exception e) {
            throw new CardReaderError("No se puede interpretar la respuesta del datafono: date: " + NullUtils.coalesce(response.financial.date, "") + "; time: " + NullUtils.coalesce(response.financial.time, ""));
        }

        if (response.commerce != null) {
            // commerce is optional. When present, merchantDataText gets five lines, and missing
            // fields leave empty lines rather than dropping them.
            t.merchantCode = NullUtils.coalesce(response.commerce.fuc_number, "");
            t.merchantDataText = NullUtils.coalesce(response.commerce.commerce_name, "");
            t.merchantDataText += "\n" + NullUtils.coalesce(response.commerce.commerce_identity_number, "");
            t.merchantDataText += "\n" + NullUtils.coalesce(response.commerce.commerce_address, "");
            t.merchantDataText += "\n" + NullUtils.coalesce(response.commerce.commerce_town, "");
            t.merchantDataText += "\n" + NullUtils.coalesce(response.commerce.commerce_province, "");
        }

        // Only the BIN and the masked, formatted PAN are stored on t; the raw PAN is not.
        t.cardBin = CardReaderUtils.getCardBinFromPan(response.financial.card_pan);
        t.cardPanMasked = CardReaderUtils.maskAndFormatPan(response.financial.card_pan);
        t.authorizationCode = NullUtils.coalesce(response.financial.authorization_code, "");
        t.backendTransactionId = NullUtils.coalesce(response.financial.operation_number, "");

        // C maps to chip; P, D, L and K to contactless; B to magnetic stripe; N and M to none;
        // anything else or a missing value stays UNKNOWN. checkTransactionResolution repeats the
        // same table, so a change here must be made in both places.
        String readingType = NullUtils.coalesce(response.financial.reading_type, "");
        t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        if (readingType.equalsIgnoreCase("C")) // Chip
            t.cardEntryType = Transaction.CardEntryType.CHIP;
        else if (readingType.equalsIgnoreCase("P")) // Chip contactless
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("D")) // Digital device
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("L"))
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("K")) // Keyed
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("B")) // Magstripe
            t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
        else if (readingType.equalsIgnoreCase("N")) // None (not ready to read)
            t.cardEntryType = Transaction.CardEntryType.NONE;
        else if (readingType.equalsIgnoreCase("M")) // Manual
            t.cardEntryType = Transaction.CardEntryType.NONE;

        if (response.emv != null) {
            t.cardApplicationId = NullUtils.coalesce(response.emv.card_aid, "");
            t.cardApplicationLabel = NullUtils.coalesce(response.emv.card_aid_label, "");
            t.cardAuthorizationResponseCode = NullUtils.coalesce(response.emv.arc, "");

            // The flags are checked in the order signature, device, PIN, and a later "1"
            // overwrites an earlier one. Example: signature_required and pin_requested both "1"
            // give PIN, while requiresSignature stays true. Without emv, verificationMode is left
            // as it was.
            t.verificationMode = Transaction.VerificationMode.UNKNOWN;

            if (Objects.equals(response.emv.signature_required, "1")){
                t.verificationMode = Transaction.VerificationMode.SIGNATURE;
                t.requiresSignature=true;
            }
            if (Objects.equals(response.emv.verified_by_device, "1")){
                t.verificationMode = Transaction.VerificationMode.DEVICE;
            }
            if (Objects.equals(response.emv.pin_requested, "1")){
                // Este flag no indica si el PIN fue correcto o no
                t.verificationMode = Transaction.VerificationMode.PIN;
            }
        }

        if (response.ticket_cardholder != null) {
            // Absent ticket objects leave the receipt fields untouched; present ones are
            // line-ending-normalised, with a null ticket becoming "".
            t.backendCustomerReceipt = CardReaderUtils.normalizeEol(NullUtils.coalesce(response.ticket_cardholder.ticket, ""));
        }

        if (response.ticket_commerce != null) {
            t.backendMerchantReceipt = CardReaderUtils.normalizeEol(NullUtils.coalesce(response.ticket_commerce.ticket, ""));
        }

        t.terminalId = response.commerce != null ? NullUtils.coalesce(response.commerce.terminal_number, "") : "";

        if (response.dcc != null) {
            // DCC counts as used only when conversion_text has non-blank content. Example: amount
            // "10.00", currency "USD", conversion "A|B" give dccText "10.00 USD\n\nA\nB".
            t.usesDcc = NullUtils.coalesce(response.dcc.conversion_text, "").trim().length()>0;
            if (t.usesDcc) {
                t.dccText = NullUtils.coalesce(response.dcc.card_currency_amount, "") + " " + NullUtils.coalesce(response.dcc.transaction_currency, "") + "\n\n" + pipe2nl(NullUtils.coalesce(response.dcc.conversion_text, ""));
            }
        }

        return Arrays.asList(t);
    }

    @Override
    public boolean canCheckTransactionResolution(Transaction transaction) {
        // Always true for this backend, so callers may always attempt a recheck.
        return true;
    }

    /**
     * Reintenta conexión para averiguar el resultado de una transacción con resolución desconocida
     */
    @Override
    public List<Transaction> checkTransactionResolution(Transaction t) {
        if (t.result != Transaction.Result.RESOLUTION_UNKNOWN)
            return Arrays.asList(t);

        Request request = new Request();
        request.id = REQUEST_ID_DATETIME_FORMAT.format(new Date()) + "_" + (new Random().nextInt() & 0x7FFFFFFF); // mask -> positive only

        request.header = new RequestHeader();
        // Operation "29" looks the transaction up by reference, the original t.date in dd/MM/yy,
        // and amount.
        request.header.operation = "29";

        request.financial = new RequestFinancial();
        request.financial.reference = t.reference;
        request.financial.date = DDMMYY.format(t.date);
        request.financial.amount = "" + t.amount;

        Response response;
        String rawResponse = "";
        try {
            retrofit2.Response<ResponseBody> retrofitResponse = webApi.request(preSharedKey, request).execute();

            if (!retrofitResponse.isSuccessful()) {
                try (ResponseBody errorBody = retrofitResponse.errorBody()) {
                    if (errorBody != null)
                        rawResponse = NullUtils.coalesce(errorBody.string(), "");

                    // An HTTP error leaves t and its result untouched.
                    return Arrays.asList(t);
                }
            }

            try (ResponseBody body = retrofitResponse.body()) {
                if (body == null) {
                    return Arrays.asList(t);
                }

                rawResponse = body.string();
                // These are set as soon as a body exists, before the null and empty checks, so the
                // recheck is recorded even when its reply is unusable.
                t.wasFirstResultResolutionUnknown = true;
                t.backendRawDataFromRecheck = NullUtils.coalesce(rawResponse, "");

                if (rawResponse == null) {
                    return Arrays.asList(t);
                }
                if (rawResponse.isEmpty()) {
                    return Arrays.asList(t);
                }

                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(rawResponse, Response.class);
                } catch (Exception e) {
                    return Arrays.asList(t);
                }
            }
        } catch (IOException e) {
            // Conexión tardó mucho o lo que sea
            return Arrays.asList(t);
        }

        if (response.header == null) {
            return Arrays.asList(t);
        }
        if (response.header.result == null) {
            return Arrays.asList(t);
        }

        // Can have many values for each result
        if (response.header.result.equals("2")) {
            // Nota: se asume que esto no podrá suceder para esta operación de recuperar resultado
            return Arrays.asList(t);
        } else if (response.header.result.equals("1")) {
            // Todo OK, operación correcta. Sigue abajo
        } else if (response.header.result.equals("0")) {
            // 8206: No pending transactions.
            if ("8206".equals(response.header.error_code)) { // No hay transacción que el datafono esté devolviendo
                // Error 8206 and every other error code alike leave t unchanged.
                return Arrays.asList(t);
            } else {
                return Arrays.asList(t);
            }
        } else {
            return Arrays.asList(t);
        }
        // An empty list means the terminal reports no such transaction. Once more than 5 minutes
        // (300000 ms, equal to the read timeout) have passed since t.date, it is marked FAILED.
        // Example: t.date 12:00:00 checked at 12:05:01 gives FAILED, while a check at 12:04:00
        // leaves t unchanged for a later retry.
        if (response.transactions.transactions.size() == 0) {

            // Pasados 5 minutos sin que aparezca la transacción, se da por no realizada
            if (new Date().after(new Date(t.date.getTime() + (1000 * 60 * 5)))) {
                t.result = Transaction.Result.FAILED;
                t.resultText = "Transacción con resolución desconocida resulta ser no realizada por fallo de conexión al servidor";
                return Arrays.asList(t);
            }

            return Arrays.asList(t);
        } else if (response.transactions.transactions.size() > 1) {
            // Several matches cannot be told apart, so this is an error instead of a guess.
            throw new CardReaderError("Se esperaba solo una transacción en la respuesta");
        }

        ResponseTransaction rt = response.transactions.transactions.get(0);

        // Amount and reference are compared as exact text with what was sent, so "1234" matches
        // t.amount 1234 but "1234.00" does not.
        if (!rt.amount.equals("" + t.amount))
            throw new CardReaderError("No coincide el importe de la transacción devuelta");

        if (!rt.reference.equals("" + t.reference))
            throw new CardReaderError("No coincide la referencia de la transacción devuelta");

        // Success requires both denied_code and denied_description to be empty; otherwise the
        // description becomes the result text.
        if (rt.denied_code.isEmpty() && rt.denied_description.isEmpty()) {
            t.result = Transaction.Result.SUCCESS;
            t.resultText = "";
        }
        else {
            t.result = Transaction.Result.REJECTED;
            t.resultText = rt.denied_description;
        }

        t.cardAuthorizationResponseCode = NullUtils.coalesce(rt.arc_code, "");
        t.authorizationCode = NullUtils.coalesce(rt.authorization_code, "");
        t.processorName = NullUtils.coalesce(rt.bank_name, "");
        t.cardApplicationId = NullUtils.coalesce(rt.card_aid, "");
        t.cardApplicationLabel = NullUtils.coalesce(rt.card_aid_label, "");
        t.cardBin = CardReaderUtils.getCardBinFromPan(rt.card_pan);
        t.cardPanMasked = CardReaderUtils.maskAndFormatPan(rt.card_pan);
        t.merchantCode = NullUtils.coalesce(rt.commerce_number, "");
        // Unlike performTransaction, only name and address (two lines) are filled here; receipts,
        // terminalId and DCC fields are not set by the recheck.
        t.merchantDataText = NullUtils.coalesce(rt.commerce_name, "");
        t.merchantDataText += "\n" + NullUtils.coalesce(rt.commerce_address, "");
        try {
            // datetime is a 14-digit yyyyMMddHHmmss value; any parse failure raises
            // CardReaderError quoting it.
            t.backendDate = YYYYMMDDHHMMSS.parse(rt.datetime);
        } catch (Exception e) {
            throw new CardReaderError("No se puede interpretar la respuesta del datafono: datetime: " + NullUtils.coalesce(rt.datetime, ""));
        }
        t.backendTransactionId = NullUtils.coalesce(rt.operation_number, "");
        t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        String readingType = NullUtils.coalesce(rt.readingType, "");
        if (readingType.equalsIgnoreCase("C")) // Chip
            t.cardEntryType = Transaction.CardEntryType.CHIP;
        else if (readingType.equalsIgnoreCase("P")) // Chip contactless
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("D")) // Digital device
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("L"))
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("K")) // Keyed
            t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
        else if (readingType.equalsIgnoreCase("B")) // Magstripe
            t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
        else if (readingType.equalsIgnoreCase("N")) // None (not ready to read)
            t.cardEntryType = Transaction.CardEntryType.NONE;
        else if (readingType.equalsIgnoreCase("M")) // Manual
            t.cardEntryType = Transaction.CardEntryType.NONE;

        // Both modes are reset to UNKNOWN whatever they held before; requiresSignature is not
        // touched.
        t.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
        t.verificationMode = Transaction.VerificationMode.UNKNOWN;

        return Arrays.asList(t);
    }

    /**
     * Transforma el | (pipe) de las respuestas del servidor en saltos de línea (\n)
     */
    @NotNull
    private String pipe2nl(String s) {
        if (s == null) s = "";
        s = s.replaceAll("\\|", "\n");
        // Adicionalmente se normaliza cualquier \r\n que aparezca
        s = CardReaderUtils.normalizeEol(s);
        return s;
    }
}
