package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

/**
 * The content list and errorDescription stay null when the response omits them, so check them
 * before iterating or dereferencing.
 */
@NoProguard
public class CassetteCollectionOperationStatus {

	/**
	 * Current active/last executed banknote cassette collection status
	 */
	@SerializedName("cassetteCollectionStatus")
	public CassetteCollectionStatusEnum cassetteCollectionStatus;

	/**
	 * Content collected in the bags
	 */
	@SerializedName("cassetteCollectionCashContentList")
	public List<CashContent> cassetteCollectionCashContentList;

	/**
	 * Operation status
	 */
	@SerializedName("status")
	public OperationStatusEnum status;

	@SerializedName("errorDescription")
	public ErrorCode errorDescription;
    
    
}
