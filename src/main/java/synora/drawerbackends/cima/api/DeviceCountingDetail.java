/*
 * Gson data holder for one group of cash counts, labelled with the CountingType that produced
 * them.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class DeviceCountingDetail {
    @SerializedName("type")
    public CountingType type;

    @SerializedName("counting")
    public List<CashCount> counting;
}
