/*
 * Reply to a transaction confirm call; info names the pinpad and carries a message.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionConfirmResponse extends Response {
    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("pinpad")
        public String pinpad;

        @SerializedName("message")
        public String message;
    }
}
