/*
 * Groups the per-denomination counts of a transaction into three lists: cash deposited, cash
 * dispensed and cash transferred.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionCountings {
    @SerializedName("deposited")
    public List<CashCount> deposited;

    @SerializedName("dispensed")
    public List<CashCount> dispensed;

    @SerializedName("transfered")
    public List<CashCount> transfered;
}
