/*
 * Polled state of a withdrawal: the counts dispensed so far, the dispense-specific status, and the
 * generic operation status with its error.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class WithdrawalOperationStatus {
    @SerializedName("dispenseCounting")
    public List<CashCount> dispenseCounting;

    @SerializedName("dispenseStatus")
    public DispenseStatus dispenseStatus;

    @SerializedName("status")
    public OperationStatusEnum status;

    @SerializedName("errorDescription")
    public ErrorCode errorDescription;
}
