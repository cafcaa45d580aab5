/*
 * Describes how one stock is set up: its index, the cash media it holds, its physical type, its
 * work mode and the denominations it accepts.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class StockConfiguration {
    @SerializedName("index")
    public Integer index;

    @SerializedName("cashMediaType")
    public CashMediaType cashMediaType;

    @SerializedName("stockType")
    public StockTypeEnum stockType;

    @SerializedName("workmode")
    public StockWorkmodeEnum workmode;

    @SerializedName("acceptedDenominations")
    public List<DenominationConfig> acceptedDenominations;
}
