/*
 * Gson data holder for one stock's content: the cash counts it holds, tagged with that stock's
 * index.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class DeviceContentDetail {
    @SerializedName("content")
    public List<CashCount> content;

    @SerializedName("stockIndex")
    public Integer stockIndex;
}
