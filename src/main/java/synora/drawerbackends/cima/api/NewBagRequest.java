package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Object with the information of the new bag whose creation is needed
 */
@NoProguard
public class NewBagRequest {
  /**
   * ID of the new bag
   */
  @SerializedName("bagId")
  public String bagId;

  /**
   * Stock index
   */
  @SerializedName("stockIndex")
  public Integer stockIndex;
}
