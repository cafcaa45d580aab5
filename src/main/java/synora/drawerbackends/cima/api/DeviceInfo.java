/*
 * Gson data holder for the device's identity and hardware layout: model and serial number,
 * per-module info for banknotes and coins, and the safe door layout as a DoorConfigurationEnum.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Device general information.
 */
@NoProguard
public class DeviceInfo {
  @SerializedName("model")
  public String model;

  @SerializedName("serialNumber")
  public String serialNumber;

  @SerializedName("banknotesModule")
  public BanknotesModuleInfo banknotesModule;

  @SerializedName("coinsModule")
  public CoinsModuleInfo coinsModule;

  @SerializedName("safeDoor")
  public DoorConfigurationEnum safeDoor;

}
