/*
 * Gson data holder for minimum kit settings: an enabled flag and the list of cash details.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class MinimumKitConfiguration {
    @SerializedName("enabled")
    public Boolean enabled;

    @SerializedName("cashDetailList")
    public List<CashDetail> cashDetailList;
}
