package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Each Boolean may be null, and coverOpened and acceptorOpened use null for unknown, so null must
 * not be read as false. Use Boolean.TRUE.equals, or handle null explicitly, before unboxing.
 */
@NoProguard
public class CoinsModuleStatus {

	/**
	 * Indicates whether the hoppers door is open.
	 */
	@SerializedName("hoppersDoorOpened")
	public Boolean hoppersDoorOpened;

	/**
	 * Indicates the area where the error occurred if present.
	 */
	@SerializedName("errorArea")
	public String errorArea;

	/**
	 * Indicates the device-specific error code if present.
	 */
	@SerializedName("deviceErrorCode")
	public String deviceErrorCode;

	/**
	 * Indicates whether the unit cover is open, null if unknown.
	 */
	@SerializedName("coverOpened")
	public Boolean coverOpened;

	/**
	 * Indicates whether the unit acceptor is open, null if unknown.
	 */
	@SerializedName("acceptorOpened")
	public Boolean acceptorOpened;

	/**
	 * Indicates if the unit currently needs cleaning.
	 */
	@SerializedName("cleaningNecessary")
	public Boolean cleaningNecessary;

	/**
	 * Status of the input tray unit.
	 */
	@SerializedName("inTrayStatus")
	public TrayStatusEnum inTrayStatus;

	/**
	 * Status of the output tray unit.
	 */
	@SerializedName("outTrayStatus")
	public TrayStatusEnum outTrayStatus;

	/**
	 * Current Coins module global status.
	 */
	@SerializedName("status")
	public DeviceGlobalStatusEnum status;
    
    
}
