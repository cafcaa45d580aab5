/*
 * Retrofit declaration of three POST calls to the Artemis backend's transaction endpoints: sale,
 * refund and query. Each sends its request object as the request body and returns the raw
 * ResponseBody, so the caller parses the reply; the paths are relative to the Retrofit base URL.
 */
package synora.datafono.backends.artemis;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import synora.datafono.backends.artemis.api.TransactionQueryRequest;
import synora.datafono.backends.artemis.api.TransactionRefundRequest;
import synora.datafono.backends.artemis.api.TransactionSaleRequest;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public interface ArtemisApi {

    @POST("v1/transactions/sale")
    Call<ResponseBody> transactionSale(@Body TransactionSaleRequest request);

    @POST("v1/transactions/refund")
    Call<ResponseBody> transactionRefund(@Body TransactionRefundRequest request);

    @POST("v1/transactions/query")
    Call<ResponseBody> transactionQuery(@Body TransactionQueryRequest request);

}
