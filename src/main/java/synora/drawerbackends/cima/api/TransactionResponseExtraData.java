/*
 * Holds optional details of a transaction, from the expected payment amount and the stop or
 * rollback flags to transfer destinations and operation-kind flags. All fields are wrapper or
 * object types, so any key missing from the JSON leaves its field null.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionResponseExtraData {
    @SerializedName("paymentExpectedAmount")
    public CurrencyAmount paymentExpectedAmount;

    @SerializedName("stoppedByUser")
    public Boolean stoppedByUser;

    @SerializedName("paymentRolledBack")
    public Boolean paymentRolledBack;

    @SerializedName("partialChangeForInsufficientAvailability")
    public Boolean partialChangeForInsufficientAvailability;

    /**
     * Each transfer destination comes as a stock type plus a separate integer id, one pair for
     * banknotes and one for coins.
     */
    @SerializedName("banknoteTransferDestination")
    public StockTypeEnum banknoteTransferDestination;

    @SerializedName("banknoteTransferDestinationId")
    public Integer banknoteTransferDestinationId;

    @SerializedName("coinTransferDestination")
    public StockTypeEnum coinTransferDestination;

    @SerializedName("coinTransferDestinationId")
    public Integer coinTransferDestinationId;

    @SerializedName("isEmptyToOperation")
    public Boolean isEmptyToOperation;

    @SerializedName("isMinimumKitOperation")
    public Boolean isMinimumKitOperation;
}
