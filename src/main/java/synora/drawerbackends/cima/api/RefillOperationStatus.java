/*
 * Holds the polled state of a refill: the deposit status, the counts collected so far, and the
 * generic operation status with its error.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RefillOperationStatus {
    @SerializedName("depositStatus")
    public DepositStatus depositStatus;

    @SerializedName("counting")
    public List<CashCount> counting;

    @SerializedName("status")
    public OperationStatusEnum status;

    @SerializedName("errorDescription")
    public ErrorCode errorDescription;
}
