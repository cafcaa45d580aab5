package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * Fields are null when their keys are missing, so banknoteTemplate may be null rather than empty.
 * bag is parsed by BanknoteBagTypeEnum.Adapter.
 */
@NoProguard
public class BanknotesModuleInfo {

	/**
	 * List of banknote templates supported by this module.
	 */
	@SerializedName("banknoteTemplate")
	public List<String> banknoteTemplate;

	/**
	 * Banknotes module model.
	 */
	@SerializedName("model")
	public String model;

	/**
	 * Banknotes module serial number.
	 */
	@SerializedName("serialNumber")
	public String serialNumber;

	/**
	 * Banknotes module firmware version.
	 */
	@SerializedName("firmware")
	public String firmware;

	/**
	 * Banknotes sensor firmware version.
	 */
	@SerializedName("sensorFirmware")
	public String sensorFirmware;

	/**
	 * Installed banknote bag type.
	 */
	@SerializedName("bag")
	public BanknoteBagTypeEnum bag;
    
    
}
