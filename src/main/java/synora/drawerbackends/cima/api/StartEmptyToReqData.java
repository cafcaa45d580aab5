/*
 * Request body that empties the listed stock indexes into one destination, sent as a JSON array
 * and an integer.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class StartEmptyToReqData {
    @SerializedName("stocksIndexArrayToEmpty")
    public List<Integer> stocksIndexArrayToEmpty;

    @SerializedName("destinationIndex")
    public Integer destinationIndex;
}
