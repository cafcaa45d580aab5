/*
 * Declares Retrofit endpoints to pair with a terminal and to create, poll and cancel a transaction
 * on it. Each method returns an unexecuted Call whose raw ResponseBody the caller must run and
 * parse. Every call sends the terminal tid, and all but pair also send an Authorization header.
 */
package synora.datafono.backends.loomis.weblink.api;

import androidx.annotation.Nullable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoomisWeblinkWebApi {
    @GET("1.0.0/rest/pair")
    Call<ResponseBody> pair(@Query("tid") String tid, @Query("pairingCode") String pairingCode);

    /**
     * Retrofit drops a null disablePrinting or silent value from the query string. The caller must
     * build the JSON body.
     */
    @POST("1.0.0/rest/transaction")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> transactionCreate(@Header("Authorization") String authorization,
                                         @Query("tid") String tid,
                                         @Query("disablePrinting") @Nullable String disablePrinting,
                                         @Query("silent") @Nullable String silent,
                                         @Body RequestBody body);

    @GET("1.0.0/rest/transaction")
    Call<ResponseBody> transactionStatus(@Header("Authorization") String authorization,
                                         @Query("tid") String tid,
                                         @Query("uti") String uti);

    @DELETE("1.0.0/rest/transaction")
    Call<ResponseBody> transactionCancel(@Header("Authorization") String authorization,
                                         @Query("tid") String tid);
}
