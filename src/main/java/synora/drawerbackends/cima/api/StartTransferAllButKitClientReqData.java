/*
 * Request body naming the stock index that receives banknotes in a transfer-all-but-kit operation.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class StartTransferAllButKitClientReqData {
    @SerializedName("banknoteDestinationStockIndex")
    public Integer banknoteDestinationStockIndex;
}
