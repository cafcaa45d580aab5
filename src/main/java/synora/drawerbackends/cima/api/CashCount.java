package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * quantity is a boxed Integer and is null when the key is absent.
 */
@NoProguard
public class CashCount {

	/**
	 * Cash denomination
	 */
	@SerializedName("denomination")
	public Denomination denomination;

	/**
	 * Quantity for a cash count
	 */
	@SerializedName("quantity")
	public Integer quantity;
    
    
}
