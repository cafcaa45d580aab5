/*
 * Declares the Retrofit calls to the terminal REST API, relative to the https base URL set by
 * DojoPacBackend. Each call returns the raw ResponseBody, so the caller reads the status and
 * chooses which class to parse. Headers are passed in on every call, not fixed here.
 */
package synora.datafono.backends.dojo.pac.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import synora.datafono.backends.dojo.pac.api.request.RequestSignature;
import synora.datafono.backends.dojo.pac.api.request.RequestTransaction;

public interface DojoWebApi {
	/**
	 * The status query filters the list; the backend passes AVAILABLE.
	 */
	@GET("pac/terminals")
	Call<ResponseBody> getTerminals(@HeaderMap Map<String, String> headers,
	                                @Query("status") String status);

	@GET("pac/terminals/{id}")
	Call<ResponseBody> getTerminal(@HeaderMap Map<String, String> headers,
	                               @Path("id") String id);

	/**
	 * The reply carries the requestId that fills {transactionId} in the calls below.
	 */
	@POST("pac/terminals/{id}/transactions")
	Call<ResponseBody> newTransaction(@HeaderMap Map<String, String> headers,
	                                  @Path("id") String id,
	                                  @Body RequestTransaction request);

	@GET("pac/terminals/{id}/transactions/{transactionId}")
	Call<ResponseBody> getTransaction(@HeaderMap Map<String, String> headers,
	                                  @Path("id") String id,
	                                  @Path("transactionId") String requestId);

	/**
	 * Sends the user's accept or reject decision for a pending signature check.
	 */
	@PUT("pac/terminals/{id}/transactions/{transactionId}/signature")
	Call<ResponseBody> updateTransaction(@HeaderMap Map<String, String> headers,
	                                     @Path("id") String id,
	                                     @Path("transactionId") String requestId,
	                                     @Body RequestSignature request);


	/**
	 * Sends DELETE on the same transaction path that getTransaction polls.
	 */
	@DELETE("pac/terminals/{id}/transactions/{transactionId}")
	Call<ResponseBody> deleteTransaction(@HeaderMap Map<String, String> headers,
	                                     @Path("id") String id,
	                                     @Path("transactionId") String requestId);
}
