/*
 * Gson-mapped reply that carries only the identifier of a newly created transaction, read from the
 * "transactionId" key.
 */
package synora.datafono.backends.comercia.agnostic.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class CreateTransactionResponse {

    /** Identifier of the created transaction */
    @SerializedName("transactionId")
    public String transactionId;
}
