/*
 * Gives one currency's transaction totals as doubles for deposited, dispensed and transferred
 * amounts, keyed by the currency string.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionTotals {
    @SerializedName("currency")
    public String currency;

    @SerializedName("deposited")
    public Double deposited;

    @SerializedName("dispensed")
    public Double dispensed;

    @SerializedName("transfered")
    public Double transfered;
}
