/*
 * Error block carried by Response: a numeric code, which stays 0 when absent, plus description and
 * action strings.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Error {
    @SerializedName("code")
    public int code;

    @SerializedName("description")
    public String description;

    @SerializedName("action")
    public String action;
}
