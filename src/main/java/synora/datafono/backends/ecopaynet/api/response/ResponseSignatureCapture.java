/*
 * Captured signature as type, content, length and file name. Length is text too, so it must be
 * parsed before any numeric use.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseSignatureCapture {
    @SerializedName("type")                 public String type;
    @SerializedName("content")              public String content;
    @SerializedName("length")               public String length;
    @SerializedName("file_name")            public String file_name;
}
