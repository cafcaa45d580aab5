/*
 * Gson-mapped transaction record that the API returns, for example as the ticket of a refund
 * reply. Each field name matches its capitalised JSON key exactly, and almost every value stays a
 * String, including Amount, Date and Time, so callers parse them as needed. The
 * original-transaction fields link a record to an earlier transaction.
 */
package synora.datafono.backends.comercia.legacy.api;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionData {
    @SerializedName("Id")
    public String Id;

    /**
     * Kept as a raw JsonElement because its shape varies, so a reader must check isJsonObject or
     * isJsonArray before converting it.
     */
    @SerializedName("Modifiers")
    public JsonElement Modifiers; //polimorfico

    @SerializedName("OriginalTransactionDate")
    public String OriginalTransactionDate;

    @SerializedName("OriginalTransactionId")
    public String OriginalTransactionId;

    @SerializedName("Status")
    public String Status;

    @SerializedName("Date")
    public String Date;

    @SerializedName("Time")
    public String Time;

    @SerializedName("Type")
    public String Type;

    @SerializedName("MerchantId")
    public String MerchantId;

    @SerializedName("CardHolder")
    public String CardHolder;

    @SerializedName("CardIssuer")
    public String CardIssuer;

    @SerializedName("CardBank")
    public String CardBank;

    @SerializedName("CardNumber")
    public String CardNumber;

    @SerializedName("CardType")
    public String CardType;

    @SerializedName("CardTechnology")
    public String CardTechnology;

    @SerializedName("TerminalId")
    public String TerminalId;

    @SerializedName("PSN")
    public String PSN;

    /**
     * The amount is kept as text here, unlike the double amount in
     * TransactionPaymentRefundRequest, so it must be parsed before any arithmetic.
     */
    @SerializedName("Amount")
    public String Amount;

    @SerializedName("Currency")
    public String Currency;

    @SerializedName("Authorization")
    public String Authorization;

    @SerializedName("PinIndicator")
    public String PinIndicator;

    @SerializedName("SignatureIndicator")
    public String SignatureIndicator;

    @SerializedName("SignatureImage")
    public String SignatureImage;

    @SerializedName("Location")
    public String Location;

    @SerializedName("Language")
    public String Language;

    @SerializedName("ARC")
    public String ARC;

    @SerializedName("MerchantName")
    public String MerchantName;

    @SerializedName("AID")
    public String AID;

    @SerializedName("ATC")
    public String ATC;

    /**
     * Left unparsed as a JsonElement, so its structure is interpreted by whatever code reads it.
     */
    @SerializedName("Templates")
    public JsonElement Templates;

}
