/*
 * Base for reply bodies: subclasses inherit the version string and an error block that is null
 * when absent.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Response {
    @SerializedName("version")
    public String version;

    @SerializedName("error")
    public Error error;
}
