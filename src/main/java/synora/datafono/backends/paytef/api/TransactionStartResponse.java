/*
 * Reply to starting a transaction: info echoes the OpType, whether it started and a message.
 * started is a primitive, so a missing key reads as false.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionStartResponse extends Response {
    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("opType")
        public OpType opType;

        @SerializedName("started")
        public boolean started;

        @SerializedName("message")
        public String message;
    }
}
