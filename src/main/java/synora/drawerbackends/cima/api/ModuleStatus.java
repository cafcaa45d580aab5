/*
 * Gson data holder for one cash module's condition: error area and device error code as strings;
 * cover, acceptor and cleaning flags; input and output tray states; and an overall status reusing
 * DeviceGlobalStatusEnum.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ModuleStatus {
    @SerializedName("errorArea")
    public String errorArea;

    @SerializedName("deviceErrorCode")
    public String deviceErrorCode;

    @SerializedName("coverOpened")
    public Boolean coverOpened;

    @SerializedName("acceptorOpened")
    public Boolean acceptorOpened;

    @SerializedName("cleaningNecessary")
    public Boolean cleaningNecessary;

    @SerializedName("inTrayStatus")
    public TrayStatusEnum inTrayStatus;

    @SerializedName("outTrayStatus")
    public TrayStatusEnum outTrayStatus;

    @SerializedName("status")
    public DeviceGlobalStatusEnum status;
}
