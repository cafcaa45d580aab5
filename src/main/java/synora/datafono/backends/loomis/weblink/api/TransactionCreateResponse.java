/*
 * Gson-mapped reply to a transaction request. Its amounts are boxed Longs, so an absent key stays
 * null rather than reading as zero.
 */
package synora.datafono.backends.loomis.weblink.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class TransactionCreateResponse {
    @SerializedName("transType")
    public String transType;

    @SerializedName("amountCashback")
    @Nullable
    public Long amountCashback;

    @SerializedName("amountTrans")
    @Nullable
    public Long amountTrans;

    @SerializedName("amountGratuity")
    @Nullable
    public Long amountGratuity;

    @SerializedName("uti")
    @Nullable
    public String uti;

}
