package synora.datafono.backends.artemis.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * A missing key leaves the field null. data is null when the reply has no data object.
 */
@NoProguard
public class TransactionResponse {
    /***
     * Response code.
     */
    @SerializedName("code") public String code;

    /***
     * Response Message.
     */
    @SerializedName("message") public String message;

    /***
     * Authorization code of the operation.
     */
    @SerializedName("authorization") public String authorization;

    /**
     * Kept apart from code and status.
     */
    @SerializedName("operation") public String operation;

    @SerializedName("merchant") public String merchant;

    /***
     * Terminal used for the transaction
     */
    @SerializedName("terminal") public String terminal;

    /***
     * The transaction printed data
     */
    @SerializedName("data") public ReceiptData data;

    /***
     * Transaction status
     */
    @SerializedName("status") public String status;
}
