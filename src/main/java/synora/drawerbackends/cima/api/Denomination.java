/*
 * Identifies a cash denomination by currency code, numeric value and media type. All three fields
 * are boxed, so an absent JSON key leaves null.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Denomination {

	/**
	 * Currency code (ISO 4217)
	 */
	@SerializedName("currency")
	public String currency;

	/**
	 * Denomination value
	 */
	@SerializedName("value")
	public Double value;

	/**
	 * Cash media type.
	 */
	@SerializedName("cashType")
	public CashMediaType cashType;
    
    
}
