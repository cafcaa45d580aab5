package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Response with the device and API information.
 */
@NoProguard
public class DeviceInfoResponse {
  /**
   * Either part is null if the response omits it.
   */
  @SerializedName("api")
  public ApiVersionInfo api;

  @SerializedName("device")
  public DeviceInfo device;
}
