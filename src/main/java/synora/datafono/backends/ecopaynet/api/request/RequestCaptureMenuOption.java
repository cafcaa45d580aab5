/*
 * Describes a menu prompt: title texts, a list of selectable items, a cancel label and a timeout,
 * each written under its annotated key.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestCaptureMenuOption {
    @SerializedName("title")                public String title;
    @SerializedName("subtitle")             public String subtitle;
    /**
     * Items are written in list order, and each item may carry its own sub-items.
     */
    @SerializedName("options")              public List<RequestCaptureMenuOptionItem> options;
    @SerializedName("button_cancel")        public String button_cancel;
    @SerializedName("timeout")              public Integer timeout;
}
