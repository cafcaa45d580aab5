/*
 * Declares the Retrofit endpoints of the legacy terminal API. Init, payment and refund send JSON
 * bodies, while last transaction, reprint last and cancel are GETs with no body.
 */
package synora.datafono.backends.comercia.legacy;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import synora.datafono.backends.comercia.legacy.api.Response;
import synora.datafono.backends.comercia.legacy.api.TransactionInitRequest;
import synora.datafono.backends.comercia.legacy.api.TransactionPaymentRefundRequest;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public interface ComerciaLegacyApi {

    @POST("v1/transactions/init")
    Call<Response> transactionInit(@Body TransactionInitRequest request);

    /**
     * Payment and refund share one request type and return the raw ResponseBody instead of a
     * parsed Response, so callers must read or close it themselves.
     */
    @POST("v1/transactions/payment")
    Call<ResponseBody> transactionPayment(@Body TransactionPaymentRefundRequest request);

    @POST("v1/transactions/refund")
    Call<ResponseBody> transactionRefund(@Body TransactionPaymentRefundRequest request);

    @GET("v1/transactions/last")
    Call<Response> transactionGetLast();

    @GET("v1/transactions/last/print")
    Call<Response> transactionPrintLast();

    @GET("v1/transactions/cancel")
    Call<Response> transactionCancel();

}
