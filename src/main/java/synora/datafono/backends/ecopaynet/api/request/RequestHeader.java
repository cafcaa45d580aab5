/*
 * Carries the operation name and the printing setting of a request as plain strings, under the
 * keys operation and printing.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestHeader {
    @SerializedName("operation")            public String operation;
    @SerializedName("printing")             public String printing;
}
