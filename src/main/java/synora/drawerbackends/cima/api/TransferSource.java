/*
 * One transfer source, naming the stock index to take cash from and the quantity to take.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransferSource {
    @SerializedName("stockIndex")
    public Integer stockIndex;

    @SerializedName("quantity")
    public Integer quantity;
}
