package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Object indicating denomination parameters for a denomination
 */
@NoProguard
public class KitDenomination {

  /**
   * Balance
   */
  @SerializedName("balance")
  public Integer balance;

  /**
   * Expected minimum quantity
   */
  @SerializedName("expectedMinimumQuantity")
  public Integer expectedMinimumQuantity;

  /**
   * Denomination
   */
  @SerializedName("denomination")
  public Denomination denomination;

  /**
   * Quantity
   */
  @SerializedName("quantity")
  public Integer quantity;
}
