/*
 * One paragraph of text with its alignment, size and style, used in the ordered paragraph list of
 * RequestCaptureConfirmation.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestParagraph {
    @SerializedName("text")                 public String text;
    @SerializedName("align")                public String align;
    @SerializedName("size")                 public Integer size;
    @SerializedName("style")                public String style;
}
