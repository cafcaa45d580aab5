/*
 * Gson data holder pairing a currency code string with its conversion ratio as a Double.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ExchangeRate {
  @SerializedName("currency")
  public String currency;

  @SerializedName("ratio")
  public Double ratio;

}
