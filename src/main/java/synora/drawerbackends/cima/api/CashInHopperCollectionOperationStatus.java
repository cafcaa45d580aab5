package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * cashInHopperCollectionCashContentList stays null, not empty, when the response leaves it out.
 */
@NoProguard
public class CashInHopperCollectionOperationStatus {

	/**
	 * Current active/last executed cash in hopper collection status
	 */
	@SerializedName("cashInHopperCollectionStatus")
	public CashInHopperCollectionStatusEnum cashInHopperCollectionStatus;

	/**
	 * Content collected in the bags
	 */
	@SerializedName("cashInHopperCollectionCashContentList")
	public List<CashContent> cashInHopperCollectionCashContentList;

	/**
	 * Operation status
	 */
	@SerializedName("status")
	public OperationStatusEnum status;

	/**
	 * Null unless the response includes errorDescription.
	 */
	@SerializedName("errorDescription")
	public ErrorCode errorDescription;
    
    
}
