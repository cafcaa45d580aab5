package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * counting stays null, not empty, when the response omits it, and errorDescription is likewise
 * null unless sent.
 */
@NoProguard
public class DepositOperationStatus {

	/**
	 * Current active/last executed deposit status
	 */
	@SerializedName("depositStatus")
	public DepositStatus depositStatus;

	/**
	 * Deposit count, not present if operation found & unsuccessful (bag box not present, not filled, etc).
	 */
	@SerializedName("counting")
	public List<CashCount> counting;

	/**
	 * Operation status
	 */
	@SerializedName("status")
	public OperationStatusEnum status;

	@SerializedName("errorDescription")
	public ErrorCode errorDescription;
    
    
}
