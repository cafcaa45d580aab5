/*
 * Request body for an empty-out, listing integer identifiers of the stocks chosen to be emptied.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class StartEmptyOutReqData {
    @SerializedName("selectedStocksToEmpty")
    public List<Integer> selectedStocksToEmpty;
}
