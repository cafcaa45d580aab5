/*
 * Retrofit description of the payment service's HTTP endpoints, relative to the base URL set by
 * ComerciaAgnosticBackend. Every call returns the raw ResponseBody, so callers read the text
 * themselves, while POST bodies are encoded by the client's Gson converter.
 */
package synora.datafono.backends.comercia.agnostic;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import synora.datafono.backends.comercia.agnostic.api.CancelTransactionRequest;
import synora.datafono.backends.comercia.agnostic.api.GetTransactionRequest;
import synora.datafono.backends.comercia.agnostic.api.PaymentRequest;
import synora.datafono.backends.comercia.agnostic.api.RefundRequest;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public interface ComerciaAgnosticApi {
    /**
     * Takes no body; its reply supplies the transaction ID that the other calls send.
     */
    @GET("v1/createTransaction")
    Call<ResponseBody> createTransaction();

    @POST("v1/payment")
    Call<ResponseBody> payment(@Body PaymentRequest req);

    @POST("v1/refund")
    Call<ResponseBody> refund(@Body RefundRequest req);

    @POST("v1/getTransaction")
    Call<ResponseBody> getTransaction(@Body GetTransactionRequest req);

    @POST("v1/cancelTransaction")
    Call<ResponseBody> cancelTransaction(@Body CancelTransactionRequest req);
}
