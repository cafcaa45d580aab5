/*
 * Gson-serialized sale request body; amount is a primitive long, so it defaults to 0 when never
 * assigned, unlike the null-capable strings.
 */
package synora.datafono.backends.artemis.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionSaleRequest {
    /***
     * Total amount of the operation
     */
    @SerializedName("amount") public long amount;

    @SerializedName("reference") public String reference;

    @SerializedName("owner") public String owner;
}
