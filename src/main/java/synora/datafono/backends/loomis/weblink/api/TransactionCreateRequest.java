/*
 * Gson-mapped body for a transaction request. The constants give the transType and language
 * strings that can be sent.
 */
package synora.datafono.backends.loomis.weblink.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class TransactionCreateRequest {

    public final static String TRANSTYPE_SALE = "SALE";
    public final static String TRANSTYPE_REFUND = "REFUND";
    public final static String TRANSTYPE_REVERSAL = "REVERSAL";

    public final static String LANGUAGE_ES = "es_ES";

    @SerializedName("transType")
    public String transType;

    /**
     * The amounts are boxed Longs, so null means not set. Gson's default serialization leaves a
     * null out of the JSON rather than sending zero.
     */
    @SerializedName("amountTrans")
    @Nullable
    public Long amountTrans;

    @SerializedName("amountGratuity")
    @Nullable
    public Long amountGratuity;

    @SerializedName("language")
    public String language;

    @SerializedName("reference")
    public String reference;

    @SerializedName("uti")
    @Nullable
    public String uti;

    @SerializedName("rrn")
    @Nullable
    public String rrn;

}
