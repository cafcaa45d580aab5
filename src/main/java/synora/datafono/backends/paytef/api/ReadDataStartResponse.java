/*
 * Gson maps the JSON response to a read-data start request here, with the read type, started flag
 * and message nested under "info".
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ReadDataStartResponse extends Response {
    @SerializedName("info")
    public Info info;

    @NoProguard
    public static class Info {
        @SerializedName("readType")
        public ReadType readType;

        /**
         * Boxed Boolean, so it stays null when the JSON omits "started".
         */
        @SerializedName("started")
        public Boolean started;

        @SerializedName("message")
        public String message;
    }
}
