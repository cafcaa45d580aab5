package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Objecte que conté l&#39;estat en curs d&#39;una operació de refill
 */
@NoProguard
public class ManualRefillOperationStatus {
  /**
   * The refill step, held alongside the general status below; both are null if omitted.
   */
  @SerializedName("manualRefillStatus")
  public ManualRefillStatusEnum manualRefillStatus;

  @SerializedName("status")
  public OperationStatusEnum status;

  @SerializedName("errorDescription")
  public ErrorCode errorDescription;
}
