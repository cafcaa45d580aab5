package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * quantity is null when absent, so unboxing it without a check throws NullPointerException.
 */
@NoProguard
public class CashDetail {

	/**
	 * Cash denomination
	 */
	@SerializedName("denomination")
	public Denomination denomination;

	/**
	 * Quantity for a cash content item
	 */
	@SerializedName("quantity")
	public Integer quantity;
    
    
}
