/*
 * Gson-serialized request body naming a transaction by its reference and operation strings for a
 * query.
 */
package synora.datafono.backends.artemis.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionQueryRequest {
    @SerializedName("reference") public String reference;

    @SerializedName("operation") public String operation;
}
