package synora.datafono.backends.comercia.agnostic.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Gson by default leaves out null fields, so an unset id is absent from the JSON rather than sent
 * as null.
 */
@NoProguard
public class GetTransactionRequest {

    /** Electronic payment terminal identifier */
    @SerializedName("deviceId")
    public String deviceId;

    /** Identifier of the transaction */
    @SerializedName("transactionId")
    public String transactionId;
}
