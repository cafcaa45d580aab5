/*
 * Holds the title texts, the ordered paragraph list and the button labels for a confirmation
 * prompt, each written by Gson under its annotated key.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestCaptureConfirmation {
    @SerializedName("title")                public String title;
    @SerializedName("subtitle")             public String subtitle;
    @SerializedName("paragraphs")           public List<RequestParagraph> paragraphs;
    @SerializedName("button_positive")      public String button_positive;
    @SerializedName("button_negative")      public String button_negative;
    /**
     * An Integer rather than an int, so it can stay null and be left out of the output instead of
     * being written as 0.
     */
    @SerializedName("timeout")              public Integer timeout;
}
