/*
 * Gson-mapped holder for a serial number, address and pair code. Any key absent from the JSON
 * stays null.
 */
package synora.datafono.backends.loomis.weblink.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class PairQr {

    @SerializedName("serialNumber")
    @Nullable
    public String serialNumber;

    @SerializedName("address")
    @Nullable
    public String address;

    @SerializedName("pairCode")
    @Nullable
    public String pairCode;
}
