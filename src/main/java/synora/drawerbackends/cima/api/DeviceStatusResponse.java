/*
 * Gson response body combining the full DeviceStatus with a map from operation name to its
 * OperationAvailabilityEnum value, plus a string holding the resolution GIF URL.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import fenmerex.common.annotations.NoProguard;

/**
 * DTO with the device status information.
 */
@NoProguard
public class DeviceStatusResponse {
  @SerializedName("deviceStatus")
  public DeviceStatus deviceStatus;

  @SerializedName("operationsAvailability")
  public Map<String, OperationAvailabilityEnum> operationsAvailability;

  @SerializedName("resolutionGifURL")
  public String resolutionGifURL;
}
