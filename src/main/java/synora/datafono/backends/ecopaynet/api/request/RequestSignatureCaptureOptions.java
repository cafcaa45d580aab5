/*
 * Groups a file path, a file name and a sign_destiny value as three Strings, written under their
 * annotated keys.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestSignatureCaptureOptions {
    @SerializedName("file_path")            public String file_path;
    @SerializedName("file_name")            public String file_name;
    @SerializedName("sign_destiny")         public String sign_destiny;
}
