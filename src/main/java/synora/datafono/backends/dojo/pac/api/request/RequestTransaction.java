/*
 * Gson-mapped request body that carries an amount, a transaction type and a currency under the
 * same JSON keys.
 */
package synora.datafono.backends.dojo.pac.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestTransaction
{
    /**
     * The amount is a boxed Integer, so it can be left null; with Gson's default settings a null
     * field is left out of the output rather than sent as zero.
     */
    @SerializedName("amount")
    public Integer
    amount;

    @SerializedName("transactionType")
    public String
    transactionType;

    @SerializedName("currency")
    public String
    currency;

}
