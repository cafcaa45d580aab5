/*
 * Reply describing a pinpad's state and its link to the datacenter, nested under result.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class PinpadStatusResponse extends Response {
    @SerializedName("result")
    public Result result;

    @NoProguard
    public static class Result {
        @SerializedName("datacenterPingMS")
        public int datacenterPingMs;

        @SerializedName("datacenterMessage")
        public String datacenterMessage;

        @SerializedName("pinpad")
        public String pinpad;

        @SerializedName("pinpadStatus")
        public String pinpadStatus;
    }

}
