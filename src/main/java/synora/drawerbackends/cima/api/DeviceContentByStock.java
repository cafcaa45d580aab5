/*
 * Gson data holder pairing per-stock content details with a Boolean flag saying whether the
 * reported content is partial.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class DeviceContentByStock {
    @SerializedName("deviceContent")
    public List<DeviceContentDetail> deviceContent;

    @SerializedName("isPartial")
    public Boolean isPartial;
}
