/*
 * Request body for a transfer, giving a list of source stock and quantity pairs and one
 * destination index.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class StartTransferReqData {
    @SerializedName("sources")
    public List<TransferSource> sources;

    @SerializedName("destinationIndex")
    public Integer destinationIndex;
}
