/*
 * Describes one recorded transaction: its id and a timestamp kept as an unparsed string, plus the
 * user and the transaction type. It also holds the counts and per-currency totals, a reference
 * string, the device content by stock before and after, and type-specific extra data.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionResponse {
    @SerializedName("id")
    public Integer id;

    @SerializedName("timestamp")
    public String timestamp;

    @SerializedName("username")
    public String username;

    @SerializedName("type")
    public TransactionTypeEnum type;

    @SerializedName("countings")
    public TransactionCountings countings;

    @SerializedName("totals")
    public List<TransactionTotals> totals;

    @SerializedName("transactionReference")
    public String transactionReference;

    @SerializedName("contentBefore")
    public DeviceContentByStock contentBefore;

    @SerializedName("contentAfter")
    public DeviceContentByStock contentAfter;

    @SerializedName("extraData")
    public TransactionResponseExtraData extraData;
}
