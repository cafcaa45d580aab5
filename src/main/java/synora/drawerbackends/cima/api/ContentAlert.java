package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * machineId and quantity are boxed and null when absent; unboxing them without a check throws.
 */
@NoProguard
public class ContentAlert {

	/**
	 * Machine identifier
	 */
	@SerializedName("machineId")
	public Integer machineId;

	/**
	 * Cash denomination
	 */
	@SerializedName("denomination")
	public Denomination denomination;

	/**
	 * Quantity for a cash content
	 */
	@SerializedName("quantity")
	public Integer quantity;
    
    
}
