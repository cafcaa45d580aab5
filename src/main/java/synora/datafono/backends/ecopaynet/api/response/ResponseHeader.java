/*
 * Holds the operation name, result, error code and error message of a response, all as Strings.
 * The error fields are null when their keys are absent.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseHeader {
    @SerializedName("operation")            public String operation;
    @SerializedName("result")               public String result;
    @SerializedName("error_code")           public String error_code;
    @SerializedName("error_message")        public String error_message;
}
