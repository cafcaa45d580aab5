/*
 * Gson-mapped body for a payment or refund, naming the transaction and order, with an amount and a
 * description.
 */
package synora.datafono.backends.comercia.legacy.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionPaymentRefundRequest {
    @SerializedName("transactionId")
    public String transactionId;

    @SerializedName("orderId")
    public String orderId;

    /**
     * Unlike the other fields, amount is a primitive double, so it is serialised as 0.0 when never
     * set rather than being left out.
     */
    @SerializedName("amount")
    public double amount;

    @SerializedName("description")
    public String description;
}
