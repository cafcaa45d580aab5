/*
 * Gson-mapped transaction result that holds amounts, dates, card details, the outcome and receipt
 * content. Every value is kept as the string the JSON gave, not parsed into numbers or dates.
 * Nested ReceiptLine objects fill the receiptLines map, keyed by whatever group names the JSON
 * uses. No field has a default, so anything the JSON omits stays null.
 */
package synora.datafono.backends.dojo.pac.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseTransaction
{
    /**
     * One receipt entry, made of a type, its text value and a list of format strings, each read
     * straight from the JSON.
     */
    public static class ReceiptLine
    {
        @SerializedName("type")
        public String
        type;

        @SerializedName("value")
        public String
        value;

        @SerializedName("format")
        public List<String>
        format;
    }

    @SerializedName("requestId")
    public String
    requestId;

    @SerializedName("cardholderVerificationMethod")
    public String
    cardholderVerificationMethod;

    @SerializedName("primaryAccountNumberSequence")
    public String
    primaryAccountNumberSequence;

    @SerializedName("applicationLabel")
    public String
    applicationLabel;

    @SerializedName("transactionId")
    public String
    transactionId;

    /**
     * Amounts arrive as strings, so callers must parse them before doing any arithmetic;
     * amountGratuity, amountCashback and amountTotal work the same way.
     */
    @SerializedName("amountBase")
    public String
    amountBase;

    @SerializedName("transactionResult")
    public String
    transactionResult;

    @SerializedName("primaryAccountNumber")
    public String
    primaryAccountNumber;

    @SerializedName("dateOfStart")
    public String
    dateOfStart;

    /**
     * This is null when the key is absent and an empty list when the JSON array is empty.
     */
    @SerializedName("notifications")
    public List<String>
    notifications;

    @SerializedName("amountGratuity")
    public String
    amountGratuity;

    @SerializedName("transactionType")
    public String
    transactionType;

    @SerializedName("location")
    public String
    location;

    @SerializedName("currency")
    public String
    currency;

    @SerializedName("authCode")
    public String
    authCode;

    @SerializedName("applicationId")
    public String
    applicationId;

    @SerializedName("dateOfExpiry")
    public String
    dateOfExpiry;

    @SerializedName("amountCashback")
    public String
    amountCashback;

    @SerializedName("userMessage")
    public String
    userMessage;

    @SerializedName("amountTotal")
    public String
    amountTotal;

    @SerializedName("cardSchemeName")
    public String
    cardSchemeName;

    /**
     * Each map key names a group of receipt lines, and its list keeps those lines in the order
     * they appear in the JSON.
     */
    @SerializedName("receiptLines")
    public Map<String,List<ReceiptLine>>
    receiptLines;

    @SerializedName("transactionNumber")
    public String
    transactionNumber;

    @SerializedName("paymentMethod")
    public String
    paymentMethod;

    @SerializedName("transactionTime")
    public String
    transactionTime;
}
