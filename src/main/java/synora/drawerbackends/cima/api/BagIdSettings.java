package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Both flags are null when omitted; test with Boolean.TRUE.equals so a null is never unboxed.
 */
@NoProguard
public class BagIdSettings {

	/**
	 * Indicates if /bagCollection needs bag id
	 */
	@SerializedName("requireBagId")
	public Boolean requireBagId;

	/**
	 * Indicates if /bagCollection needs seal id to start
	 */
	@SerializedName("requireSealId")
	public Boolean requireSealId;
    
    
}
