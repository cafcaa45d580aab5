/*
 * Runs card payments on a terminal reached through a local HTTP JSON service, with Retrofit making
 * blocking calls. The constructor turns a host string into the Retrofit client. performTransaction
 * starts an operation and then polls its status, turning each poll into a CardReaderStatus update
 * and sending a cancel when consumeInterrupt reports one. It then fetches the final result,
 * retrying on one error code, and copies its fields onto the given Transaction. checkCall turns
 * I/O failures into ConnectionFailedError, and a non-2xx reply, a null body or an error field into
 * CardReaderError.
 */
package synora.datafono.backends.paytef;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.sofydataf.error.CardReaderError;
import com.bratatix.sofydataf.error.ConnectionFailedError;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import synora.datafono.BackendType;
import synora.datafono.CardReaderBackend;
import synora.datafono.CardReaderBackendBase;
import synora.datafono.CardReaderStatus;
import synora.datafono.CardReaderUtils;
import synora.datafono.StatusUpdateListener;
import synora.datafono.backends.paytef.api.OpType;
import synora.datafono.backends.paytef.api.Request;
import synora.datafono.backends.paytef.api.TransactionPollRequest;
import synora.datafono.backends.paytef.api.TransactionPollResponse;
import synora.datafono.backends.paytef.api.TransactionResult;
import synora.datafono.backends.paytef.api.TransactionResultRequest;
import synora.datafono.backends.paytef.api.TransactionResultResponse;
import synora.datafono.backends.paytef.api.TransactionStartRequest;
import synora.datafono.backends.paytef.api.TransactionStartResponse;

import fenmerex.common.log.LogChannel;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.ThreadUtils;

@SuppressWarnings("WeakerAccess")
public class PaytefBackend extends CardReaderBackendBase implements CardReaderBackend {
    /**
     * Shared channel; the HTTP interceptor writes every request and response line to it at debug
     * level.
     */
    public static final LogChannel log = LogChannel.getInstance("paytef");
    /**
     * Port used when the host string carries no ":port" suffix.
     */
    public static final int DEFAULT_PORT = 8887;

    /**
     * Retrofit proxy set once by the constructor; every call in this class runs synchronously
     * through it with execute().
     */
    PaytefWebApi webApi;



    public PaytefBackend(String host) {
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1";
        }

        int port;
        if (host.contains(":")) {
            String[] hostParts = host.split(":", 2);
            host = hostParts[0];
            port = Integer.parseInt(hostParts[1]);
        } else {
            port = DEFAULT_PORT;
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(message -> log.d("HTTP: " + message));
        // BODY level logs full request and response bodies as well as headers.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(interceptor);

        // The trailing "/" on the base URL is needed for Retrofit to resolve the interface's
        // relative paths against it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient.build())
                .baseUrl("http://" + host + ":" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        webApi = retrofit.create(PaytefWebApi.class);
    }



    @Override
    public BackendType getType() {
        return BackendType.PAYTEF;
    }



    @SuppressWarnings("Duplicates")
    @Override
    public List<Transaction> performTransaction(Transaction transaction, StatusUpdateListener statusUpdateListener) {

        // Set once a cancel has been sent; from then on status updates other than
        // CANCELLING_TRANSACTION are suppressed, and a failed NONE result is reported as CANCELLED
        // instead of FAILED.
        boolean cancelled = false;

        TransactionStartRequest startReq = new TransactionStartRequest();
        // Both refund kinds map to the same REFUND operation; only REFUND_PREVIOUS_TRANSACTION
        // also sends the earlier operation number below. Any other type is rejected before any
        // network call.
        if (transaction.type == Transaction.Type.COLLECT) {
            startReq.opType = OpType.SALE;
        } else if (transaction.type == Transaction.Type.REFUND) {
            startReq.opType = OpType.REFUND;
        } else if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            startReq.opType = OpType.REFUND;
        } else {
            throw new IllegalArgumentException("Unexpected transaction type");
        }
        // Amounts are integer cents: the mismatch messages divide by 100d, so 1250 prints as
        // 12.50, and they are compared with != against the terminal's echoed amount.
        startReq.requestedAmount = transaction.amount;
        startReq.transactionReference = transaction.reference;
        startReq.createReceipt = true;
        if (transaction.type == Transaction.Type.REFUND_PREVIOUS_TRANSACTION) {
            startReq.operationDetails = new TransactionStartRequest.OperationDetails();
            startReq.operationDetails.previousOperationNumber = transaction.refundBackendTransactionId;
        }
        // checkCall throws if the start reply carries an error; a reply without error but with
        // started false still aborts, using the terminal's own message.
        TransactionStartResponse startResp = checkCall(webApi.transactionStart(startReq));
        if (!startResp.info.started) {
            throw new CardReaderError(startResp.info.message);
        }


        // Start of the 10-second window in which the terminal must first show this operation.
        long transactionStartTime = System.currentTimeMillis();

        // Until the first poll that is not idle ("none" with no result), the loop gives up 10 s
        // after start; after that, failed polls are tolerated for up to 3 minutes after the last
        // good one.
        boolean seenGoodTransactionPollResponse = false;
        long lastGoodTransactionPollResponse = System.currentTimeMillis();

        // Called only after the start succeeded, so interrupts are accepted only while an
        // operation is live on the terminal.
        allowInterrupt();

        TransactionPollResponse pollResponse;
        while (true) {
            try {
                // Only the in-progress branch below sleeps; retries after a failed poll and idle
                // polls before the first good one repeat immediately.
                pollResponse = checkCall(webApi.transactionPoll(new TransactionPollRequest()));
            } catch (CardReaderError e) {
                // 3*60*1000 = 180000 ms. Breaking here does not fail the call; control still moves
                // on to fetch the result.
                if (System.currentTimeMillis() > lastGoodTransactionPollResponse + (3*60*1000)) {
                    break;
                } else {
                    continue;
                }
            }
            // Terminal still idle, e.g. the operation is not yet registered. After 10000 ms the
            // loop breaks and the result fetch decides the outcome.
            if (!seenGoodTransactionPollResponse
                    && pollResponse.info.transactionStatus.equals("none")
                    && pollResponse.result == null)
            {
                if (!cancelled && statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(CardReaderStatus.UNKNOWN);
                }
                if (System.currentTimeMillis() > transactionStartTime + (10*1000)) {
                    break;
                }
                continue;
            }
            seenGoodTransactionPollResponse = true;
            lastGoodTransactionPollResponse = System.currentTimeMillis();

            // Every branch except the "result == null" one falls through to the break below, so
            // "cancelling", a later idle "none", "finished", "processing" with opType NONE, and
            // any poll carrying a result all end polling.
            if (pollResponse.info.transactionStatus.equals("cancelling")) {
                if (!cancelled && statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(CardReaderStatus.CANCELLING_TRANSACTION);
                }
            } else if (pollResponse.info.transactionStatus.equals("none")
                    && pollResponse.result == null) {
                if (!cancelled && statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(CardReaderStatus.UNKNOWN);
                }
            } else if (pollResponse.info.transactionStatus.equals("finished")) {
                if (!cancelled && statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(CardReaderStatus.PROCESSING_TRANSACTION);
                }
            } else if (pollResponse.info.transactionStatus.equals("processing")
                    && pollResponse.info.opType.equals(OpType.NONE)) {
                if (!cancelled && statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(CardReaderStatus.PROCESSING_TRANSACTION);
                }
            } else if (pollResponse.result == null) {
                if (!pollResponse.info.opType.equals(startReq.opType)) {
                    throw new CardReaderError(String.format(Locale.US, "In progress transaction operation type (%s) does not match request (%s)", pollResponse.info.opType, startReq.opType));
                }
                if (pollResponse.info.requestedAmount != startReq.requestedAmount) {
                    throw new CardReaderError(String.format(Locale.US, "In progress transaction amount (%.2f) does not match request (%.2f)", pollResponse.info.requestedAmount / 100d, startReq.requestedAmount / 100d));
                }
                if (pollResponse.info.transactionStatus.equals("processing")) {
                    if (!cancelled && statusUpdateListener != null) {
                        statusUpdateListener.onStatusUpdate(CardReaderStatus.PROCESSING_TRANSACTION);
                    }
                } else if (pollResponse.info.transactionStatus.equals("waitingForUser")) {
                    // Card-status strings map to reader states; enterPIN and invalidPIN both map
                    // to WAITING_FOR_PIN, and unknown values report UNKNOWN.
                    if (pollResponse.info.cardStatus.equals("waitingForCard")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.WAITING_FOR_CARD_INSERTION);
                        }
                    } else if (pollResponse.info.cardStatus.equals("removeCard")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.WAITING_FOR_CARD_REMOVAL);
                        }
                    } else if (pollResponse.info.cardStatus.equals("enterPIN")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.WAITING_FOR_PIN);
                        }
                    } else if (pollResponse.info.cardStatus.equals("invalidPIN")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.WAITING_FOR_PIN);
                        }
                    } else if (pollResponse.info.cardStatus.equals("signatureRequest")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.WAITING_FOR_SIGNATURE);
                        }
                    } else if (pollResponse.info.cardStatus.equals("reading")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.READING_CARD);
                        }
                    } else if (pollResponse.info.cardStatus.equals("mobileInstructions")) {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.WAITING_FOR_CUSTOMER_DEVICE_APPROVAL);
                        }
                    } else {
                        if (!cancelled && statusUpdateListener != null) {
                            statusUpdateListener.onStatusUpdate(CardReaderStatus.UNKNOWN);
                        }
                    }
                }

                // Checked once per in-progress poll, about every 250 ms. The cancel uses
                // allowError true so an error field in its reply does not throw, and any other
                // CardReaderError is swallowed; polling goes on until the terminal reports an end
                // state.
                if (consumeInterrupt()) {
                    cancelled = true;
                    if (statusUpdateListener != null) {
                        // Sent even though cancelled is now true, so the listener always hears of
                        // the cancel.
                        statusUpdateListener.onStatusUpdate(CardReaderStatus.CANCELLING_TRANSACTION);
                    }
                    try {
                        checkCall(webApi.cancel(new Request()), true);
                    } catch (CardReaderError e) {
                        // a failed cancel request is ignored
                    }
                }

                ThreadUtils.sleep(250);
                continue;
            } else {
                if (!cancelled && statusUpdateListener != null) {
                    statusUpdateListener.onStatusUpdate(CardReaderStatus.PROCESSING_TRANSACTION);
                }
            }
            break;
        }



        // Fetched as a raw ResponseBody so the exact text can be kept in backendRawData and the
        // error body parsed. At most 5 attempts; only a "userError" code is retried, after 1000
        // ms, and every other failure throws at once. Here an IOException becomes CardReaderError,
        // not ConnectionFailedError.
        TransactionResult result = null;
        for (int attempt = 0; attempt < 5; attempt++) {
            Response<ResponseBody> retrofitResponse;
            try {
                retrofitResponse = webApi.transactionResult(new TransactionResultRequest()).execute();
            } catch (IOException e) {
                throw new CardReaderError(e);
            }
            if (!retrofitResponse.isSuccessful()) {
                ResponseBody errorBody = retrofitResponse.errorBody();
                String errorText = null;
                if (errorBody != null) {
                    try {
                        errorText = errorBody.string();
                        Gson gson = new Gson();
                        JsonElement json = gson.fromJson(errorText, JsonElement.class);
                        // Expects an error body shaped {"error":{"code":...}}; a parse failure or
                        // missing field is caught, leaving the non-retry path below.
                        String code = json.getAsJsonObject().get("error").getAsJsonObject().get("code").getAsString();
                        if (code.equalsIgnoreCase("userError")) {
                            // retry after a short wait
                            ThreadUtils.sleep(1000);
                            continue;
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }

                // The raw error text, or null if there was no body, is kept on the transaction
                // before throwing.
                transaction.backendRawData = errorText;
                throw new CardReaderError("HTTP response code is not successful");
            }
            ResponseBody body = retrofitResponse.body();
            if (body == null) {
                throw new CardReaderError("Se ha recibido una respuesta HTTP satisfactoria del servidor pero el cuerpo de la respuesta es nulo");
            }
            String rawResponse;
            try {
                rawResponse = body.string();
            } catch (IOException e) {
                throw new CardReaderError(e);
            }
            transaction.backendRawData = rawResponse;
            // A null result here still breaks the loop and is caught by the null check below. If
            // all five attempts hit userError, result also stays null and the same exception is
            // thrown.
            TransactionResultResponse resultResponse = new Gson().fromJson(rawResponse, TransactionResultResponse.class);
            result = resultResponse.result;
            break;
        }
        if (result == null) {
            throw new CardReaderError("No transaction result received from card reader");
        }


        // A failed result with opType NONE is checked before type and amount, because such a
        // result does not echo the request. After our own cancel it becomes CANCELLED, with no
        // resultText set.
        if (result.opType == OpType.NONE && result.failed) {
            if (cancelled) {
                transaction.result = Transaction.Result.CANCELLED;
                return Arrays.asList(transaction);
            }

            transaction.result = Transaction.Result.FAILED;
            transaction.resultText = NullUtils.coalesce(result.resultText, "");
            return Arrays.asList(transaction);
        }
        // Any other result must match the started operation's type and amount, or the call aborts
        // without changing result fields.
        if (!result.opType.equals(startReq.opType)) {
            throw new CardReaderError(String.format(Locale.US, "Transaction result operation type (%s) does not match request (%s)", result.opType, startReq.opType));
        }
        if (result.requestedAmount != startReq.requestedAmount) {
            throw new CardReaderError(String.format(Locale.US, "Transaction result amount (%.2f) does not match request (%.2f)", result.requestedAmount / 100d, startReq.requestedAmount / 100d));
        }
        transaction.terminalId = NullUtils.coalesce(result.tcod, "");
        transaction.merchantCode = NullUtils.coalesce(result.commerceCode, "");
        transaction.merchantDataText = CardReaderUtils.normalizeEol(NullUtils.coalesce(result.commerceText, ""));
        // Mode strings compare case-insensitively; values not listed leave the UNKNOWN default.
        transaction.authorizationMode = Transaction.AuthorizationMode.UNKNOWN;
        if (result.authorisationMode.equalsIgnoreCase("none")) {
            transaction.authorizationMode = Transaction.AuthorizationMode.NONE;
        } else if (result.authorisationMode.equalsIgnoreCase("online")) {
            transaction.authorizationMode = Transaction.AuthorizationMode.ONLINE;
        }
        transaction.authorizationCode = result.authorisationCode;
        transaction.verificationMode = Transaction.VerificationMode.UNKNOWN;
        if (result.verificationMode.equalsIgnoreCase("none")) {
            transaction.verificationMode = Transaction.VerificationMode.NONE;
        } else if (result.verificationMode.equalsIgnoreCase("pin")) {
            transaction.verificationMode = Transaction.VerificationMode.PIN;
        } else if (result.verificationMode.equalsIgnoreCase("device")) {
            transaction.verificationMode = Transaction.VerificationMode.DEVICE;
        } else if (result.verificationMode.equalsIgnoreCase("signature")) {
            transaction.verificationMode = Transaction.VerificationMode.SIGNATURE;
        }
        transaction.processorName = NullUtils.coalesce(result.processorTextValue, "");
        // Commission text is parsed as a long, giving 0 when it cannot be parsed.
        transaction.transactionFee = ParseUtils.tryParseLong(result.operationCommission, 0L);
        transaction.cardAuthorizationResponseCode = NullUtils.coalesce(result.emvArc, "");
        transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;
        // The checks are independent ifs over distinct values, so at most one matches. "manual"
        // maps to NONE, and anything unlisted or a null letter keeps UNKNOWN. The card fields
        // below stay unset when cardInformation is null.
        if (result.cardInformation != null) {
            if (result.cardInformation.dataEntryLetter != null) {
                if (result.cardInformation.dataEntryLetter.equalsIgnoreCase("none")) {
                    transaction.cardEntryType = Transaction.CardEntryType.NONE;
                }
                if (result.cardInformation.dataEntryLetter.equalsIgnoreCase("unknown_entry")) {
                    transaction.cardEntryType = Transaction.CardEntryType.UNKNOWN;
                }
                if (result.cardInformation.dataEntryLetter.equalsIgnoreCase("chip")) {
                    transaction.cardEntryType = Transaction.CardEntryType.CHIP;
                }
                if (result.cardInformation.dataEntryLetter.equalsIgnoreCase("stripe")) {
                    transaction.cardEntryType = Transaction.CardEntryType.MAGNETIC_STRIPE;
                }
                if (result.cardInformation.dataEntryLetter.equalsIgnoreCase("contactless")) {
                    transaction.cardEntryType = Transaction.CardEntryType.CONTACTLESS;
                }
                if (result.cardInformation.dataEntryLetter.equalsIgnoreCase("manual")) {
                    transaction.cardEntryType = Transaction.CardEntryType.NONE;
                }
            }
            transaction.cardApplicationId = NullUtils.coalesce(result.cardInformation.emvApplicationID, "");
            transaction.cardApplicationLabel = NullUtils.coalesce(result.cardInformation.emvApplicationLabel, "");
            transaction.cardBin = NullUtils.coalesce(result.cardInformation.bin, "");
            transaction.cardPanMasked = CardReaderUtils.maskAndFormatPan(NullUtils.coalesce(result.cardInformation.hiddenCardNumber, ""));
        }
        transaction.usesDcc = NullUtils.coalesce(result.isDCC, false);
        transaction.dccText = CardReaderUtils.normalizeEol(NullUtils.coalesce(result.dccText, ""));
        // Order matters, last write wins: start from needsSignature, force true for SIGNATURE
        // verification, then force false once signature data is present. For example, SIGNATURE
        // mode with non-empty signatureData ends as false.
        transaction.requiresSignature = result.needsSignature;
        if (transaction.verificationMode == Transaction.VerificationMode.SIGNATURE) {
            transaction.requiresSignature = true;
        }
        if (result.signatureData != null && result.signatureData.length() > 0) {
            transaction.requiresSignature = false;
        }
        // The terminal's timestamp becomes the backend date; the operation number is what a later
        // REFUND_PREVIOUS_TRANSACTION passes back as previousOperationNumber.
        transaction.backendDate = result.timestamp.toDate();
        transaction.backendTransactionId = NullUtils.coalesce(result.paytefOperationNumber, "");
        // Both receipts start from the same receiptText; the separate merchant and client receipts
        // replace them only when non-empty.
        transaction.backendCustomerReceipt = CardReaderUtils.normalizeEol(NullUtils.coalesce(result.receiptText, ""));
        transaction.backendMerchantReceipt = CardReaderUtils.normalizeEol(NullUtils.coalesce(result.receiptText, ""));
        if (result.receipts != null) {
            if (result.receipts.merchantReceipt != null && result.receipts.merchantReceipt.length() > 0) {
                transaction.backendMerchantReceipt = result.receipts.merchantReceipt;
            }
            if (result.receipts.clientReceipt != null && result.receipts.clientReceipt.length() > 0) {
                transaction.backendCustomerReceipt = result.receipts.clientReceipt;
            }
        }
        // approved gives SUCCESS. Not approved and not failed gives REJECTED, meaning a decline.
        // failed gives FAILED, unless the text equals the cancel marker ignoring case, which
        // yields CANCELLED.
        if (result.approved) {
            transaction.result = Transaction.Result.SUCCESS;
            transaction.resultText = NullUtils.coalesce(result.resultText, "");
        } else {
            if (!result.failed) {
                transaction.result = Transaction.Result.REJECTED;
                transaction.resultText = NullUtils.coalesce(result.resultText, "");
            } else {
                transaction.result = Transaction.Result.FAILED;
                transaction.resultText = NullUtils.coalesce(result.resultText, "");

                if (transaction.resultText.equalsIgnoreCase("Operacion Cancelada (Code = 2)")) {
                    // this result text marks a cancelled operation
                    transaction.result = Transaction.Result.CANCELLED;
                }
            }
        }
        // Always a single-element list holding the same Transaction instance that was passed in
        // and filled in place.
        return Arrays.asList(transaction);
    }



    /**
     * Default form: an error field in the reply is treated as a failure.
     */
    private <T extends synora.datafono.backends.paytef.api.Response> T checkCall(Call<T> call) {
        return checkCall(call, false);
    }
    /**
     * An IOException during execute becomes ConnectionFailedError. A non-2xx status or null body
     * becomes CardReaderError. With allowError false, a non-null error field also throws, with
     * code, description and action in the message. With allowError true, the body is returned even
     * when it carries an error.
     */
    private <T extends synora.datafono.backends.paytef.api.Response> T checkCall(Call<T> call, boolean allowError) {
        Response<T> response;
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
            throw new CardReaderError("HTTP response body is null");
        }
        if (!allowError) {
            if (body.error != null) {
                throw new CardReaderError("Error in response: (" + body.error.code + ") " + body.error.description + "\n\n" + body.error.action);
            }
        }
        return body;
    }
    /**
     * Same transport checks as checkCall but for any body type, with no error-field check, since T
     * need not extend the api Response type.
     */
    private <T> T checkRawCall(Call<T> call) {
        Response<T> response;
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
            throw new CardReaderError("HTTP response body is null");
        }
        return body;
    }
}
