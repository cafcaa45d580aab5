/*
 * Holds the text lines, box text, button labels, timeout and an extra data field for a signature
 * capture prompt. All are Strings except timeout, which is a boxed Integer.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestSignatureCapture {
    @SerializedName("line_1")               public String line_1;
    @SerializedName("line_2")               public String line_2;
    @SerializedName("box_text")             public String box_text;
    @SerializedName("button_ok")            public String button_ok;
    @SerializedName("button_cancel")        public String button_cancel;
    @SerializedName("timeout")              public Integer timeout;
    /**
     * The annotated key, not the position of the field, decides what this is called in the JSON,
     * so it can sit after timeout.
     */
    @SerializedName("button_additional_data")   public String button_additional_data;
    @SerializedName("additional_data")      public String additional_data;
}
