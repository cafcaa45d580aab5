/*
 * Gson-mapped pairing reply. authToken lacks @Nullable, but Gson still leaves it null when the key
 * is absent.
 */
package synora.datafono.backends.loomis.weblink.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class PairResponse {

    @SerializedName("serialNumber")
    @Nullable
    public String serialNumber;

    @SerializedName("authToken")
    public String authToken;
}
