package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * The status of a single door
 */
@NoProguard
public class DoorStatus {

  /**
   * The type of the device door.
   */
  @SerializedName("doorType")
  public DoorTypeEnum doorType;

  /**
   * Whether the door sensors are installed
   */
  @SerializedName("doorSensorsInstalled")
  public Boolean doorSensorsInstalled;
  
  /**
   * Whether the door(s) are opened
   */
  @SerializedName("opened")
  public Boolean opened;

  /**
   * Whether the shutter is open
   */
  @SerializedName("shutterOpened")
  public Boolean shutterOpened;

  /**
   * Whether the shaft is open
   */
  @SerializedName("shaftOpened")
  public Boolean shaftOpened;
}
