/*
 * Gson-mapped reply to a cancel call, adding to the inherited version and error an info block with
 * a success flag and a message.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class CancelResponse extends Response {
    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("success")
        public Boolean success;

        @SerializedName("message")
        public String message;

    }
}
