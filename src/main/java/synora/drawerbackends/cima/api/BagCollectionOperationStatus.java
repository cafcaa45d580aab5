package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * An absent content list stays null rather than empty, so iterate bagCollectionCashContentList
 * only after a null check.
 */
@NoProguard
public class BagCollectionOperationStatus {

	/**
	 * Current active/last executed bag collection status
	 */
	@SerializedName("bagCollectionStatus")
	public BagCollectionStatusEnum bagCollectionStatus;

	/**
	 * Content deposited in the bags, not present if operation found & unsuccessful (bag box not present, not filled, etc).
	 */
	@SerializedName("bagCollectionCashContentList")
	public List<CashContent> bagCollectionCashContentList;

	/**
	 * Duration of sealing operation in seconds. Null if sealing is not enabled or not finished.
	 */
	@SerializedName("sealingDurationSeconds")
	public Integer sealingDurationSeconds;

	/**
	 * Operation status
	 */
	@SerializedName("status")
	public OperationStatusEnum status;

	/**
	 * Stays null when the response carries no errorDescription key.
	 */
	@SerializedName("errorDescription")
	public ErrorCode errorDescription;
    
    
}
