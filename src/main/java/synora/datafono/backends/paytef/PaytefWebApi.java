/*
 * Declares the HTTP endpoints of the card reader's web service as a Retrofit interface. Each
 * method POSTs its request object as the body to a path relative to the Retrofit base URL and
 * returns an unexecuted Call, which the caller runs with execute() or enqueue(). The endpoints
 * cover pinpad status, restart and cancel, card number hashing, paired start and poll calls for
 * data reading and transactions, and transaction result and confirmation.
 */
package synora.datafono.backends.paytef;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import synora.datafono.backends.paytef.api.CancelResponse;
import synora.datafono.backends.paytef.api.HashCardNumberRequest;
import synora.datafono.backends.paytef.api.HashCardNumberResponse;
import synora.datafono.backends.paytef.api.PinpadStatusResponse;
import synora.datafono.backends.paytef.api.ReadDataPollResponse;
import synora.datafono.backends.paytef.api.ReadDataStartRequest;
import synora.datafono.backends.paytef.api.ReadDataStartResponse;
import synora.datafono.backends.paytef.api.Request;
import synora.datafono.backends.paytef.api.Response;
import synora.datafono.backends.paytef.api.TransactionConfirmRequest;
import synora.datafono.backends.paytef.api.TransactionConfirmResponse;
import synora.datafono.backends.paytef.api.TransactionPollRequest;
import synora.datafono.backends.paytef.api.TransactionPollResponse;
import synora.datafono.backends.paytef.api.TransactionResultRequest;
import synora.datafono.backends.paytef.api.TransactionStartRequest;
import synora.datafono.backends.paytef.api.TransactionStartResponse;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public interface PaytefWebApi {
    @POST("pinpad/status")
    Call<PinpadStatusResponse> pinpadStatus(@Body Request req);

    @POST("pinpad/restart")
    Call<Response> pinpadRestart(@Body Request req);

    @POST("pinpad/cancel")
    Call<CancelResponse> cancel(@Body Request req);

    @POST("pinpad/hashCardNumber")
    Call<HashCardNumberResponse> hashCardNumber(@Body HashCardNumberRequest req);

    @POST("readData/start")
    Call<ReadDataStartResponse> readDataStart(@Body ReadDataStartRequest req);

    @POST("readData/poll")
    Call<ReadDataPollResponse> readDataPoll(@Body Request req);

    @POST("transaction/start")
    Call<TransactionStartResponse> transactionStart(@Body TransactionStartRequest req);

    @POST("transaction/poll")
    Call<TransactionPollResponse> transactionPoll(@Body TransactionPollRequest req);

    /**
     * The only endpoint that returns the raw ResponseBody instead of a typed object, so the caller
     * must read and close that body itself.
     */
    @POST("transaction/result")
    Call<ResponseBody> transactionResult(@Body TransactionResultRequest req);

    @POST("transaction/confirm")
    Call<TransactionConfirmResponse> transactionConfirm(@Body TransactionConfirmRequest req);
}
