/*
 * Wraps the API interface in a configured Retrofit client and turns its JSON envelopes into typed
 * results. A reply counts as successful only when the HTTP status is 2xx and the body has a true
 * success member. Its result member is then mapped to roles, a token string or connection data.
 * The async methods report to one-method listeners, with either an error or a value, on the thread
 * Retrofit uses for callbacks. The two methods at the end execute on the calling thread and throw
 * on failure.
 */
package synora.webapp;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import fenmerex.common.utils.OkHttpClientUtils;

public class BratatixWebAppService {

    /**
     * Static and mutable, and read when a service is constructed, so a change affects only
     * services created afterwards.
     */
    public static String APP_BASE_URL = BratatixWebAppApi.APP_BASE_URL;

    /**
     * Retrofit-generated implementation of the API, built once per instance.
     */
    private final BratatixWebAppApi api;

    /**
     * err is null on success; roles is null on failure.
     */
    public interface AsyncTokenListActorRolesListener {
        void onDone(Throwable err, List<BratatixWebAppRole> roles);
    }

    public interface AsyncFindOrCreateTokenListener {
        void onDone(Throwable err, String token);
    }

    public interface AsyncOrganizationGetCurrentConnectionDataListener {
        void onDone(Throwable err, BratatixWebAppConnectionData connectionData);
    }

    /**
     * Builds an OkHttp client from the TLS-configured builder with 30-second connect, read and
     * write timeouts. It adds a body-level logging interceptor whose logger discards every
     * message, then binds Retrofit with a Gson converter.
     */
    public BratatixWebAppService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
        builder.addInterceptor(logging);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(APP_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
        api = retrofit.create(BratatixWebAppApi.class);
    }

    /**
     * Lists the roles the given credentials can act as. A 403 reply maps to a Spanish-language
     * wrong-credentials message. Any other failure status, or a body whose success member is
     * missing or false, gives a generic failure. Transport errors are passed through unchanged.
     */
    public void asyncTokenListActorRoles(String username, String password, AsyncTokenListActorRolesListener after) {
        // Filled inside the callback, and handed to the listener only on success.
        List<BratatixWebAppRole> roles = new ArrayList<>();

        api.tokenListActorRoles(username, password).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boolean ok = false;
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (body.has("success") && body.get("success").getAsBoolean()) {
                        ok = true;

                        // Each result element must carry an id and an organization object with an
                        // id and a name; for example, [{id:3, organization:{id:7, name:"A"}}]
                        // yields one role with id 3 and organizationId 7.
                        for (int i = 0; i < body.get("result").getAsJsonArray().size(); i++) {
                            BratatixWebAppRole role = new BratatixWebAppRole();
                            role.id = body.get("result").getAsJsonArray().get(i).getAsJsonObject().get("id").getAsInt();
                            role.organizationId = body.get("result").getAsJsonArray().get(i).getAsJsonObject().get("organization").getAsJsonObject().get("id").getAsInt();
                            role.organizationName = body.get("result").getAsJsonArray().get(i).getAsJsonObject().get("organization").getAsJsonObject().get("name").getAsString();
                            roles.add(role);
                        }

                        after.onDone(null, roles);
                    }
                }
                if (!ok) {
                    // A 2xx reply whose success is false also reaches here, and since its code is
                    // not 403 it gets the generic message.
                    if (response.code() == 403)
                        after.onDone(new RuntimeException("El usuario y/o la contrase\u00f1a son incorrectos."), null);
                    else
                        after.onDone(new RuntimeException("Failure response from service"), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                after.onDone(t, null);
            }
        });
    }

    /**
     * Requests a token for the given role and returns the result member as a string. Any failure
     * status, or a missing or false success member, gives the generic failure, with no special
     * case for 403.
     */
    public void asyncFindOrCreateToken(String username, String password, String passKey, String type, int roleId, AsyncFindOrCreateTokenListener after) {
        api.tokenFindOrCreateToken(username, password, passKey, type, roleId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boolean ok = false;
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (response.isSuccessful() && body.has("success") && body.get("success").getAsBoolean()) {
                        ok = true;

                        String token = body.get("result").getAsString();
                        after.onDone(null, token);
                    }
                }
                if (!ok) {
                    after.onDone(new RuntimeException("Failure response from service"), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                after.onDone(t, null);
            }

        });
    }

    /**
     * Fetches the database connection details granted by the token and pass key; the result object
     * must hold every field read below.
     */
    public void asyncOrganizationGetCurrentConnectionData(String _token, String _passKey, AsyncOrganizationGetCurrentConnectionDataListener after) {
        api.organizationGetCurrentConnectionData(_token, _passKey).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boolean ok = false;
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (response.isSuccessful() && body.has("success") && body.get("success").getAsBoolean()) {
                        ok = true;

                        BratatixWebAppConnectionData cd = new BratatixWebAppConnectionData();
                        cd.dbHost = body.get("result").getAsJsonObject().get("dbHost").getAsString();
                        cd.dbName = body.get("result").getAsJsonObject().get("dbName").getAsString();
                        cd.dbUsername = body.get("result").getAsJsonObject().get("dbUsername").getAsString();
                        cd.dbPassword = body.get("result").getAsJsonObject().get("dbPassword").getAsString();
                        cd.isHostedDb = body.get("result").getAsJsonObject().get("isHostedDb").getAsBoolean();
                        cd.organizationId = body.get("result").getAsJsonObject().get("organizationId").getAsInt();
                        // A JSON null salePointMaxCount becomes a Java null; a number is stored as
                        // an Integer.
                        if (body.get("result").getAsJsonObject().get("salePointMaxCount").isJsonNull())
                            cd.salePointMaxCount = null;
                        else
                            cd.salePointMaxCount = body.get("result").getAsJsonObject().get("salePointMaxCount").getAsInt();

                        after.onDone(null, cd);
                    }
                }
                if (!ok) {
                    after.onDone(new RuntimeException("Failure response from service"), null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                after.onDone(t, null);
            }
        });
    }

    /**
     * Blocking form of the call above, with the same mapping. It throws the generic
     * RuntimeException on a failure status or a false success, and lets I/O errors from execute
     * propagate.
     */
    public BratatixWebAppConnectionData organizationGetCurrentConnectionData(String _token, String _passKey) throws Exception {
        Response<JsonObject> response = api.organizationGetCurrentConnectionData(_token, _passKey).execute();
        if (response.isSuccessful()) {
            JsonObject body = response.body();
            if (body.has("success") && body.get("success").getAsBoolean()) {

                BratatixWebAppConnectionData cd = new BratatixWebAppConnectionData();
                cd.dbHost = body.get("result").getAsJsonObject().get("dbHost").getAsString();
                cd.dbName = body.get("result").getAsJsonObject().get("dbName").getAsString();
                cd.dbUsername = body.get("result").getAsJsonObject().get("dbUsername").getAsString();
                cd.dbPassword = body.get("result").getAsJsonObject().get("dbPassword").getAsString();
                cd.isHostedDb = body.get("result").getAsJsonObject().get("isHostedDb").getAsBoolean();
                cd.organizationId = body.get("result").getAsJsonObject().get("organizationId").getAsInt();
                if (body.get("result").getAsJsonObject().get("salePointMaxCount").isJsonNull())
                    cd.salePointMaxCount = null;
                else
                    cd.salePointMaxCount = body.get("result").getAsJsonObject().get("salePointMaxCount").getAsInt();

                return cd;
            }
        }
        throw new RuntimeException("Failure response from service");
    }

    /**
     * Blocking call that returns normally only on a 2xx reply whose success member is true. The
     * result member is ignored, and any other reply throws the generic failure.
     */
    public void organizationSetPasskeyAllowedToRouteMysqlConnections(String token, String passKey) throws Exception {
        Response<JsonObject> response = api.organizationSetPasskeyAllowedToRouteMysqlConnections(token, passKey).execute();
        if (response.isSuccessful()) {
            JsonObject body = response.body();
            if (body.has("success") && body.get("success").getAsBoolean()) {

                return;
            }
        }
        throw new RuntimeException("Failure response from service");
    }

}
