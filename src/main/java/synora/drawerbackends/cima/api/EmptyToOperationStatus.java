package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * DTO containing the current status of an operation
 */
@NoProguard
public class EmptyToOperationStatus {

  /**
   * Summary of the counting operation
   */
  @SerializedName("counting")
  public List<CashCount> counting;

  /**
   * Same status and error fields as EmptyOutOperationStatus, but without dispenseStatus.
   */
  @SerializedName("status")
  public OperationStatusEnum status;

  @SerializedName("errorDescription")
  public ErrorCode errorDescription;
}
