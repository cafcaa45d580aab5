/*
 * Holds the JSON body of a generic operation's state: a status value from OperationStatusEnum plus
 * an error description.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class OperationStatus {
    @SerializedName("status")
    public OperationStatusEnum status;

    @SerializedName("errorDescription")
    public ErrorCode errorDescription;
}
