/*
 * Declares the Retrofit endpoints of a JSON web API relative to APP_BASE_URL, each returning a
 * Call whose body is parsed as a Gson JsonObject. The token endpoints take a username and
 * password. The organization endpoints take a token and pass key, and one of them sends these
 * under underscore-prefixed query names.
 */
package synora.webapp;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BratatixWebAppApi {

    public final static boolean DEBUG_LOCAL_TEST = false;

    public final static String APP_BASE_URL = "https://app.vendor.example";

    @GET("api/v1/token/list-actor-roles")
    Call<JsonObject> tokenListActorRoles(
            @Query("username") String username,
            @Query("password") String password);

    /**
     * Sends these fields as a form-encoded POST body rather than as query parameters.
     */
    @FormUrlEncoded
    @POST("api/v1/token/find-or-create-token")
    Call<JsonObject> tokenFindOrCreateToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("passKey") String passKey,
            @Field("type") String type,
            @Field("roleId") int roleId);

    @GET("api/v1/organization/current/connection-data")
    Call<JsonObject> organizationGetCurrentConnectionData(
            @Query("_token") String _token,
            @Query("_passKey") String _passKey);

    @GET("api/v1/organization/set-passkey-allowed-to-route-mysql-connections")
    Call<JsonObject> organizationSetPasskeyAllowedToRouteMysqlConnections(
            @Query("token") String token,
            @Query("passKey") String passKey);

}
