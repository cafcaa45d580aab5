/*
 * Minimal Gson-bound reply holding only a result code and a message text.
 */
package synora.datafono.backends.artemis.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Response {
	@SerializedName("code") public String code;
	@SerializedName("message") public String message;
}
