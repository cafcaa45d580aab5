package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * Object containing the device status information.
 */
@NoProguard
public class DeviceStatus {


  /**
   * The deviceGlobalStatus enumeration values
   */
  @SerializedName("globalStatus")
  public DeviceGlobalStatusEnum globalStatus;

  /**
   * Code of an eventually hardware error
   */
  @SerializedName("errorCode")
  public Integer errorCode;

  /**
   * True if an eventual error has been blocking, the device can&#39;t operate
   */
  @SerializedName("blockingError")
  public Boolean blockingError;

  /**
   * True if one of the device modules need inspection
   */
  @SerializedName("inspectionRequired")
  public Boolean inspectionRequired;

  /**
   * The two modules use different types: ModuleStatus here, CoinsModuleStatus for coins. Each is
   * null when its key is omitted, and ModuleStatus.status is strict, so an unknown value there
   * fails the whole parse.
   */
  @SerializedName("banknotesModuleStatus")
  public ModuleStatus banknotesModuleStatus;

  @SerializedName("coinsModuleStatus")
  public CoinsModuleStatus coinsModuleStatus;

  /**
   * Doors status array
   */
  @SerializedName("safeDoors")
  public List<DoorStatus> safeDoors;

  /**
   * StockStatus array
   */
  @SerializedName("stocksStatus")
  public List<StockStatus> stocksStatus;

}
