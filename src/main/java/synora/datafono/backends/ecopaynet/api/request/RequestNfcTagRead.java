/*
 * Holds the three text lines, the cancel label and the timeout for a prompt shown while an NFC tag
 * is read, each written under its annotated key.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestNfcTagRead {
    @SerializedName("line_1")               public String line_1;
    @SerializedName("line_2")               public String line_2;
    @SerializedName("line_3")               public String line_3;
    @SerializedName("button_cancel")        public String button_cancel;
    @SerializedName("timeout")              public Integer timeout;
}
