/*
 * Request body for starting a payment: the amount as a double, its currency string, and whether
 * partial change is allowed.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class StartPaymentReqData {
    @SerializedName("partialChangeAllowed")
    public Boolean partialChangeAllowed;

    @SerializedName("currency")
    public String currency;

    @SerializedName("amount")
    public Double amount;
}
