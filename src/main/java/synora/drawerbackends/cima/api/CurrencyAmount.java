package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * amount is a binary Double, so 3 × 0.1 yields 0.30000000000000004.
 */
@NoProguard
public class CurrencyAmount {

	/**
	 * Currency code (ISO 4217)
	 */
	@SerializedName("currency")
	public String currency;

	/**
	 * The requested amount in the provided currency
	 */
	@SerializedName("amount")
	public Double amount;
    
    
}
