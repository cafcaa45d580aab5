package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * All fields are null when missing. bag is parsed by CoinBagTypeEnum.Adapter, which throws on an
 * unrecognized bag string.
 */
@NoProguard
public class CoinsModuleInfo {

	/**
	 * Coins module model.
	 */
	@SerializedName("model")
	public String model;

	/**
	 * Coins module serial number.
	 */
	@SerializedName("serialNumber")
	public String serialNumber;

	/**
	 * Coins module firmware version.
	 */
	@SerializedName("firmware")
	public String firmware;

	/**
	 * Coins sensor firmware version.
	 */
	@SerializedName("sensorFirmware")
	public String sensorFirmware;

	/**
	 * Installed coin bag type.
	 */
	@SerializedName("bag")
	public CoinBagTypeEnum bag;
}
