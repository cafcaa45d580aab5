/*
 * Reply to a card-hash request, with version and error inherited from Response.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class HashCardNumberResponse extends Response {
    @SerializedName("result")
    public Result result;

    @NoProguard
    public static class Result {
        @SerializedName("hashedCardNumber")
        public String hashedCardNumber;
    }
}
