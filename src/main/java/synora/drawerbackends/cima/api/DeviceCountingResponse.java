/*
 * Gson response body listing counting groups by type, plus a flag saying whether the counting
 * result is partial.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class DeviceCountingResponse {
    @SerializedName("counting")
    public List<DeviceCountingDetail> counting;

    @SerializedName("isPartial")
    public Boolean isPartial;
}
