/*
 * One menu entry, pairing a value with a display title.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestCaptureMenuOptionItem {
    @SerializedName("value")                public String value;
    @SerializedName("title")                public String title;
    /**
     * Refers back to this same type, so entries form a tree of any depth; leave it null for a leaf
     * entry.
     */
    @SerializedName("nested_options")       public List<RequestCaptureMenuOptionItem> nested_options;
}
