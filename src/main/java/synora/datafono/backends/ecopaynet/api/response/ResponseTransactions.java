/*
 * Holds a count and the list of ResponseTransaction entries as separate fields. The count is not
 * checked against the list size, and either one may be null.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseTransactions {
    @SerializedName("count")                public Integer count;
    @SerializedName("transactions")         public List<ResponseTransaction> transactions;
}
