package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * Response with a list of transactions
 */
@NoProguard
public class GetTransactionsResData {
  /**
   * Requested list of transactions
   */
  @SerializedName("transactions")
  public List<TransactionResponse> transactions;

  /**
   * Sent separately from transactions and not derived from the list size; null when absent.
   */
  @SerializedName("totalTransactionsCount")
  public Integer totalTransactionsCount;
}
