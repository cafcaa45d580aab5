/*
 * Asks a licensing web API for the current date and time. The constructor builds a Retrofit client
 * over a TLS-configured OkHttp builder with a Gson converter. getDateTimeFromServer posts to
 * api/v1/now and parses the datetime field of the JSON reply as a UTC timestamp. Any failure,
 * including a non-successful HTTP status, reaches the caller as a RuntimeException.
 */
package synora.utils;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;

import fenmerex.common.utils.OkHttpClientUtils;

public class FechaServer {
	/**
	 * Read only when a FechaServer is constructed, so changing it affects later instances only.
	 */
	public static String APP_ROOT_URL = "https://licensing.example/";
	private static final FastDateFormat DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss'Z'",
			TimeZone.getTimeZone("UTC"));
	private LicensingWebApiService api;

	public interface LicensingWebApiService {
		@POST("api/v1/now")
		Call<JsonObject> nowGet();
	}

	public FechaServer() {
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {
		});
		logging.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder builder = OkHttpClientUtils.newBuilderWithTlsConfigured();
		builder.addInterceptor(logging);
		// base URL of the web service
		Retrofit retrofit = new Retrofit.Builder().baseUrl(APP_ROOT_URL).addConverterFactory(GsonConverterFactory.create())
				.client(builder.build()).build();
		api = retrofit.create(LicensingWebApiService.class);
	}

	public Date getDateTimeFromServer() {
		try {
			Response<JsonObject> response = api.nowGet().execute();
			if (!response.isSuccessful())
				throw new RuntimeException("Response from server not successful");
			JsonObject j = response.body();
			String datetime = j.get("datetime").getAsString();
			return DATETIME_FORMAT.parse(datetime);
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
