package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Denomination has no equals or hashCode, so group items by its currency and value, not by the
 * object.
 */
@NoProguard
public class CashContent {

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

	/**
	 * Stacker position of the item
	 */
	@SerializedName("stockIndex")
	public Integer stockIndex;
    
    
}
