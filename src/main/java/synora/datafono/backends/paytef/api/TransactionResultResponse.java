/*
 * Reply wrapping a single TransactionResult, the same type TransactionPollResponse carries in its
 * result field.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionResultResponse extends Response {
    @SerializedName("result")
    public TransactionResult result;
}
