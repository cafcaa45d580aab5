/*
 * Gson-mapped transaction result holding amounts, card and EMV data, receipts, error details and
 * outcome flags. Every top-level field is a boxed type, String or List, so a key missing from the
 * JSON leaves it null. Callers must check for null before unboxing, or a NullPointerException
 * follows.
 */
package synora.datafono.backends.loomis.weblink.api;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionStatusResponse {
    public static class DisplayItem {
        public int value;
        public String description;
    }

    @SerializedName("amountCashback")
    @Nullable
    public Long amountCashback;

    @SerializedName("amountDiscount")
    @Nullable
    public Long amountDiscount;

    @SerializedName("amountGratuity")
    @Nullable
    public Long amountGratuity;

    @SerializedName("amountSurcharge")
    @Nullable
    public Long amountSurcharge;

    @SerializedName("amountTrans")
    @Nullable
    public Long amountTrans;

    @SerializedName("cardExpiryDate")
    @Nullable
    public String cardExpiryDate;

    @SerializedName("cardPan")
    @Nullable
    public String cardPan;

    @SerializedName("cardPanSequenceNumber")
    @Nullable
    public String cardPanSequenceNumber;

    @SerializedName("cardScheme")
    @Nullable
    public String cardScheme;

    @SerializedName("cardStartDate")
    @Nullable
    public String cardStartDate;

    @SerializedName("cardType")
    @Nullable
    public String cardType;

    /**
     * Each receipt is a list of strings in the order sent, or null when the key is absent.
     */
    @SerializedName("cardholderReceipt")
    @Nullable
    public List<String> cardholderReceipt;

    /**
     * A boxed Boolean is null when the flag was not reported, which is not the same as false.
     * Unboxing null in a condition throws.
     */
    @SerializedName("cvmPinVerified")
    @Nullable
    public Boolean cvmPinVerified;

    @SerializedName("cvmSigRequired")
    @Nullable
    public Boolean cvmSigRequired;

    @SerializedName("emvAid")
    @Nullable
    public String emvAid;

    @SerializedName("emvCryptogramType")
    @Nullable
    public String emvCryptogramType;

    @SerializedName("emvTsi")
    @Nullable
    public String emvTsi;

    @SerializedName("emvTvr")
    @Nullable
    public String emvTvr;

    /**
     * The error fields are plain strings, and nothing here maps their values.
     */
    @SerializedName("errorCode")
    @Nullable
    public String errorCode;

    @SerializedName("errorText")
    @Nullable
    public String errorText;

    @SerializedName("merchantId")
    @Nullable
    public String merchantId;

    @SerializedName("merchantReceipt")
    @Nullable
    public List<String> merchantReceipt;

    @SerializedName("merchantReference")
    @Nullable
    public String merchantReference;

    @SerializedName("penniesAmount")
    @Nullable
    public Long penniesAmount;

    @SerializedName("receiptNumber")
    @Nullable
    public Long receiptNumber;

    @SerializedName("retrievalReferenceNumber")
    @Nullable
    public String retrievalReferenceNumber;

    @SerializedName("authorisationCode")
    @Nullable
    public String authorisationCode;

    @SerializedName("softwareVersion")
    @Nullable
    public String softwareVersion;

    @SerializedName("stan")
    @Nullable
    public String stan;

    @SerializedName("surchargeRate")
    @Nullable
    public Long surchargeRate;

    @SerializedName("terminalId")
    @Nullable
    public String terminalId;

    /**
     * transApproved and transCancelled are separate nullable flags, so code must handle null, true
     * and false for each.
     */
    @SerializedName("transApproved")
    @Nullable
    public Boolean transApproved;

    @SerializedName("transCancelled")
    @Nullable
    public Boolean transCancelled;

    @SerializedName("transCurrencyCode")
    @Nullable
    public String transCurrencyCode;

    @SerializedName("transDateTime")
    @Nullable
    public String transDateTime;

    /**
     * This is read as a Long, apart from the string transDateTime, and nothing here fixes its
     * unit.
     */
    @SerializedName("transDateTimeEpoch")
    @Nullable
    public Long transDateTimeEpoch;

    @SerializedName("transType")
    @Nullable
    public String transType;

    @SerializedName("emvCryptogram")
    @Nullable
    public String emvCryptogram;

    /**
     * This key is mapped as a single String, so a JSON array under it makes Gson parsing fail.
     */
    @SerializedName("statuses")
    @Nullable
    public String statuses;

    /**
     * Holds the value and description pairs as DisplayItem objects, or null when the key is
     * absent.
     */
    @SerializedName("displayData")
    @Nullable
    public List<DisplayItem> displayData;

}
