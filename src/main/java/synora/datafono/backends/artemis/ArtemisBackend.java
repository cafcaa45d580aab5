/*
 * Drives a card terminal through a REST service over HTTP: each sale or refund is one blocking
 * call, and its JSON reply is copied onto the Transaction. The constructor builds one Retrofit
 * client for the instance. performTransaction picks the request type, checkCall runs it and turns
 * HTTP failures into CardReaderError, parseResponse reads the body with Gson, and fillFromResponse
 * maps the result, identifiers and receipt data. When a reply is lost after the request may have
 * reached the terminal, checkTransactionResolution queries by reference and fills the transaction
 * the same way if the terminal reports the operation.
 */
package synora.datafono.backends.artemis;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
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
import synora.datafono.backends.artemis.api.ReceiptData;
import synora.datafono.backends.artemis.api.Response;
import synora.datafono.backends.artemis.api.ResultCode;
import synora.datafono.backends.artemis.api.TransactionQueryRequest;
import synora.datafono.backends.artemis.api.TransactionRefundRequest;
import synora.datafono.backends.artemis.api.TransactionResponse;
import synora.datafono.backends.artemis.api.TransactionSaleRequest;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.StringUtils;

/**
 * Datafono Necomplus Artemispay: API REST (JSON sobre HTTP) del servicio del terminal, una petición bloqueante por
 * venta o devolución, cuya respuesta lleva los datos del ticket. Importes en céntimos.
 */
public class ArtemisBackend extends CardReaderBackendBase implements CardReaderBackend {
    public static final int DEFAULT_PORT = 8090;
    /** Identifica al programa que pide la operación */
    private static final String OWNER = "TPV";

    private static final FastDateFormat DATE_TIME_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");

    ArtemisApi api;

    public ArtemisBackend(String host) {
        if(host == null || host.isEmpty()) {
            host = "127.0.0.1";
        }
        int port;
        if(host.contains(":")) {
            String[] ary = host.split(":", 2);
            host = ary[0];
            port = Integer.parseInt(ary[1]);
        } else {
            port = DEFAULT_PORT;
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(msg -> GLog.d("ARTEMIS: " + msg));
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(interceptor);
        // Only connecting is limited, to 10 seconds, so a service that is down fails fast instead
        // of waiting like a card read.
        httpClient.connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS);
        // La operación espera a que el cliente pase la tarjeta
        httpClient.readTimeout(0, TimeUnit.MILLISECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("http://" + host + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(ArtemisApi.class);
    }

    @Override
    public BackendType getType() {
        return BackendType.ARTEMIS;
    }

    /**
     * The same Transaction is filled in place and returned in a one-element list. Types other than
     * COLLECT, REFUND and REFUND_PREVIOUS_TRANSACTION throw IllegalArgumentException before
     * anything is sent, and statusUpdateListener is not used.
     */
    @Override
    public List<Transaction> performTransaction(Transaction t, StatusUpdateListener statusUpdateListener) {
        Call<ResponseBody> call;
        if(t.type == Transaction.Type.COLLECT) {
            TransactionSaleRequest req = new TransactionSaleRequest();
            req.amount = t.amount;
            req.reference = t.reference;
            req.owner = OWNER;
            call = api.transactionSale(req);
        } else if(t.type == Transaction.Type.REFUND || t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            TransactionRefundRequest req = new TransactionRefundRequest();
            req.amount = t.amount;
            req.reference = t.reference;
            // Devolución de una operación anterior: número de operación original
            if(t.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) req.operation = t.refundBackendTransactionId;
            req.owner = OWNER;
            call = api.transactionRefund(req);
        } else {
            throw new IllegalArgumentException("Unexpected transaction type");
        }

        String rawResponse;
        // A failure while starting the connection means nothing reached the terminal, so the
        // result is FAILED; any other IOException gives RESOLUTION_UNKNOWN. A CardReaderError from
        // checkCall is not caught here.
        try {
            rawResponse = checkCall(call);
        } catch (IOException e) {
            if(CardReaderUtils.isConnectionStartError(e)) {
                throw new ConnectionFailedError(e, Transaction.Result.FAILED);
            }
            // La operación pudo realizarse sin recibir respuesta: se puede consultar con checkTransactionResolution
            throw new ConnectionFailedError(e, Transaction.Result.RESOLUTION_UNKNOWN);
        }

        // The raw body is stored before parsing, so it is kept even when parsing fails.
        t.backendRawData = rawResponse;
        TransactionResponse response = parseResponse(rawResponse);
        // An empty or non-JSON body may still follow a real charge, so the result is unknown
        // rather than failed.
        if(response == null) {
            t.result = Transaction.Result.RESOLUTION_UNKNOWN;
            t.resultText = "No se puede interpretar la respuesta del datafono. Resultado de la operación desconocido.\n\n";
            t.resultText += "(JSON no válido o respuesta vacía)";
            return (Arrays.asList(t));
        }

        fillFromResponse(t, response);
        return (Arrays.asList(t));
    }

    /**
     * Overwrites result, text and identifiers from the top-level fields, then lets the nested data
     * block, when present, override them and add card and receipt details.
     */
    private void fillFromResponse(Transaction t, TransactionResponse response) {
        String code = NullUtils.coalesce(response.code, "");
        if(code.equals(ResultCode.OK)) {
            t.result = Transaction.Result.SUCCESS;
        } else if(code.equals(ResultCode.DECLINED_OR_CANCELED)) {
            // Denegada o cancelada: lo distingue el estado
            if(NullUtils.coalesce(response.status, "").toUpperCase(Locale.ROOT).startsWith("CANCEL")) {
                t.result = Transaction.Result.CANCELLED;
            } else {
                t.result = Transaction.Result.REJECTED;
            }
        } else {
            t.result = Transaction.Result.FAILED;
        }
        // Non-OK replies prefix the code: code "E1" with message "Sin saldo" gives "(E1) Sin
        // saldo".
        t.resultText = code.equals(ResultCode.OK) ? NullUtils.coalesce(response.message, "") : "(" + code + ") " + NullUtils.coalesce(response.message, "");

        t.terminalId = NullUtils.coalesce(response.terminal, "");
        t.merchantCode = NullUtils.coalesce(response.merchant, "");
        t.authorizationCode = NullUtils.coalesce(response.authorization, "").trim();
        t.backendTransactionId = NullUtils.coalesce(response.operation, "");

        ReceiptData data = response.data;
        // Without the data block, card, date and receipt fields keep whatever they held before.
        if(data == null) {
            return;
        }

        // The amount is compared as text with the requested cents, so 1250 must come back exactly
        // as "1250"; "12.50" throws, after result and identifiers were already set.
        if(!NullUtils.coalesce(data.amount, "").equals(t.amount + "")) {
            throw new CardReaderError(String.format(Locale.US, "Transaction result amount (%s) does not match request (%d)", NullUtils.coalesce(data.amount, ""), t.amount));
        }

        if(!StringUtils.isBlank(data.terminal)) t.terminalId = data.terminal;
        if(!StringUtils.isBlank(data.commerce_fuc)) t.merchantCode = data.commerce_fuc;
        if(!StringUtils.isBlank(data.authorization)) t.authorizationCode = data.authorization.trim();
        if(!StringUtils.isBlank(data.operation_number)) t.backendTransactionId = data.operation_number;
        t.merchantDataText = CardReaderUtils.normalizeEol(StringUtils.buildFromTrimmedLinesIgnoringNull(data.commerce_name, data.commerce_address));
        t.processorName = NullUtils.coalesce(data.bank_name, "");
        t.cardAuthorizationResponseCode = NullUtils.coalesce(data.response_code, "");
        t.cardApplicationId = NullUtils.coalesce(data.aid, "");
        t.cardApplicationLabel = NullUtils.coalesce(data.card_label, "");
        t.cardBin = CardReaderUtils.getCardBinFromPan(NullUtils.coalesce(data.masked_pan, ""));
        t.cardPanMasked = CardReaderUtils.maskAndFormatPan(NullUtils.coalesce(data.masked_pan, ""));
        t.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;

        t.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        // Entry modes 0 to 3 map to stripe, chip, contactless and none; any other number stays
        // UNKNOWN.
        if(data.entry_mode != null) {
            if(data.entry_mode == 0) t.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
            if(data.entry_mode == 1) t.cardEntryType = Transaction.CardEntryType.CHIP;
            if(data.entry_mode == 2) t.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
            if(data.entry_mode == 3) t.cardEntryType = Transaction.CardEntryType.NONE;
        }

        t.verificationMode = Transaction.VerificationMode.UNKNOWN;
        // A message containing PIN gives PIN even if it also contains FIRMA; FIRMA alone gives
        // SIGNATURE and sets requiresSignature.
        String cvm = NullUtils.coalesce(data.cvm_message, "").toUpperCase(Locale.ROOT);
        if(cvm.contains("PIN")) {
            t.verificationMode = Transaction.VerificationMode.PIN;
        } else if(cvm.contains("FIRMA")) {
            t.verificationMode = Transaction.VerificationMode.SIGNATURE;
            t.requiresSignature = true;
        }

        // Date and time are joined with a space and parsed as one value; a missing or differently
        // formatted part makes parse throw, and backendDate ends up null.
        try {
            t.backendDate = DATE_TIME_FORMAT.parse(NullUtils.coalesce(data.transaction_date, "") + " " + NullUtils.coalesce(data.transaction_time, ""));
        } catch(Exception ignored) {
            t.backendDate = null;
        }

        t.backendCustomerReceipt = CardReaderUtils.normalizeEol(joinLines(data.custumer_footers));
        t.backendMerchantReceipt = CardReaderUtils.normalizeEol(joinLines(data.merchant_footers));
    }

    /**
     * Each element, the last included, ends with \n, JSON nulls give blank lines and a null array
     * gives "": ["A", null, "B"] gives "A\n\nB\n".
     */
    private static String joinLines(JsonArray lines) {
        StringBuilder result = new StringBuilder();
        if(lines == null) return "";
        for(JsonElement line : lines) {
            result.append(line.isJsonNull() ? "" : line.getAsString()).append("\n");
        }
        return result.toString();
    }

    /**
     * Returns null for a null, empty or unparsable body and logs parse errors; callers treat null
     * as an unreadable reply.
     */
    private static TransactionResponse parseResponse(String rawResponse) {
        if(rawResponse == null || rawResponse.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(rawResponse, TransactionResponse.class);
        } catch (Exception e) {
            GLog.e("ARTEMIS: cannot parse response", e);
            return null;
        }
    }

    @Override
    public boolean canCheckTransactionResolution(Transaction transaction) {
        // A re-check is only possible with the reference sent in the original request, because the
        // query carries it.
        return !StringUtils.isBlank(transaction.reference);
    }

    /**
     * Connection errors leave t untouched apart from logging, and unreadable replies only add to
     * the raw re-check text. A CardReaderError from checkCall propagates.
     */
    @Override
    public List<Transaction> checkTransactionResolution(Transaction t) {
        TransactionQueryRequest req = new TransactionQueryRequest();
        req.reference = t.reference;
        // A blank operation number becomes null, which Gson leaves out of the JSON by default.
        req.operation = StringUtils.isBlank(t.backendTransactionId) ? null : t.backendTransactionId;

        String rawResponse;
        try {
            rawResponse = checkCall(api.transactionQuery(req));
        } catch (IOException e) {
            GLog.e("Error checking transaction resolution", e);
            return Arrays.asList(t);
        }
        // Each re-check appends its raw reply, so repeated checks keep every response.
        if(t.backendRawDataFromRecheck == null) t.backendRawDataFromRecheck = "";
        t.backendRawDataFromRecheck += rawResponse;

        TransactionResponse response = parseResponse(rawResponse);
        if(response == null) {
            return Arrays.asList(t);
        }
        String code = NullUtils.coalesce(response.code, "");
        // Otro código: la operación no consta en el datafono; la resolución sigue desconocida
        if(code.equals(ResultCode.OK) || code.equals(ResultCode.DECLINED_OR_CANCELED)) {
            fillFromResponse(t, response);
        }
        return Arrays.asList(t);
    }

    /**
     * Runs the call synchronously and returns the body as text. A non-2xx reply throws
     * CardReaderError with the terminal's code and message when the error body parses with a code,
     * and with the HTTP status otherwise. Network IOExceptions go to the caller.
     */
    private String checkCall(Call<ResponseBody> call) throws IOException {
        retrofit2.Response<ResponseBody> response = call.execute();

        if(!response.isSuccessful()) {
            String rawError = response.errorBody() != null ? response.errorBody().string() : "";
            Response error = null;
            try {
                error = new Gson().fromJson(rawError, Response.class);
            } catch (Exception ignored) {
            }
            if(error != null && error.code != null) {
                throw new CardReaderError("Error del datafono: (" + error.code + ") " + NullUtils.coalesce(error.message, ""));
            }
            throw new CardReaderError("HTTP response code is not successful (" + response.code() + ")");
        }

        ResponseBody body = response.body();
        // Retrofit gives a null body for successful replies without content, such as 204.
        if(body == null) {
            throw new CardReaderError("HTTP response code is " + response.code() + " but response body is null");
        }
        return body.string();
    }
}
