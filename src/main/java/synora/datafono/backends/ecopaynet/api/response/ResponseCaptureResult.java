/*
 * Carries the single value string returned by a capture prompt, or null when the key is absent.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseCaptureResult {
    @SerializedName("value")                public String value;
}
