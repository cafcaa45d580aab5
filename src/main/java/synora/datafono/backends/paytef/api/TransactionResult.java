/*
 * Final outcome of a transaction, used as the result of both TransactionPollResponse and
 * TransactionResultResponse. It echoes the operation and carries approval flags, authorisation
 * data, card details, signature, receipts and a Timestamp. The Timestamp is split into numeric
 * parts, which toDate rebuilds as a java.util.Date.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionResult {
    @SerializedName("opType")
    public OpType opType;

    @SerializedName("requestedAmount")
    public long requestedAmount;

    @SerializedName("commerceCode")
    public String commerceCode;

    @SerializedName("commerceCSB")
    public String commerceCsb;

    @SerializedName("commerceText")
    public String commerceText;

    @SerializedName("tcod")
    public String tcod;

    @SerializedName("timestamp")
    public Timestamp timestamp;

    /**
     * Date parts as separate ints; toDate treats month as 1-based.
     */
    @NoProguard
    public static class Timestamp {
        @SerializedName("year")
        public int year;

        @SerializedName("month")
        public int month;

        @SerializedName("day")
        public int day;

        @SerializedName("hour")
        public int hour;

        @SerializedName("minute")
        public int minute;

        @SerializedName("second")
        public int second;

        @SerializedName("millisecond")
        public int millisecond;

        /**
         * Uses the deprecated Date constructor, which takes years since 1900 and 0-based months
         * and reads them in the JVM default time zone. Milliseconds are added afterwards because
         * that constructor has no such argument. Example: month 12 becomes 11, year Y becomes Y
         * minus 1900, and a millisecond value of 250 adds 250 to getTime.
         */
        public Date toDate() {
            return new Date(
                    new Date(year - 1900, month - 1, day, hour, minute, second).getTime()
                            + millisecond);
        }
    }

    /**
     * approved and failed are separate primitives; both read false when their key is absent.
     */
    @SerializedName("approved")
    public boolean approved;


    @SerializedName("failed")
    public boolean failed;

    @SerializedName("resultText")
    public String resultText;

    @SerializedName("authorisationCode")
    public String authorisationCode;

    @SerializedName("authorisationMode")
    public String authorisationMode;

    @SerializedName("paytefOperationNumber")
    public String paytefOperationNumber;

    @SerializedName("sessionDate")
    public String sessionDate;

    @SerializedName("needsSignature")
    public boolean needsSignature;

    @SerializedName("emvARC")
    public String emvArc;

    /**
     * P PIN (online)
     * F Signature
     * * No verification
     */
    @SerializedName("verificationMode")
    public String verificationMode;

    @SerializedName("processorTextValue")
    public String processorTextValue;

    @SerializedName("operationCommission")
    public String operationCommission;

    /**
     * Boxed, so it is null when absent, unlike the primitive approved.
     */
    @SerializedName("isDCC")
    public Boolean isDCC;

    @SerializedName("dccText")
    public String dccText;

    @SerializedName("signatureType")
    public String signatureType;

    @SerializedName("signatureData")
    public String signatureData;

    @SerializedName("cardInformation")
    public CardInformation cardInformation;

    @NoProguard
    public static class CardInformation {
        @SerializedName("bin")
        public String bin;

        @SerializedName("hiddenCardNumber")
        public String hiddenCardNumber;

        /**
         * Compare against the DataEntryLetter constants.
         */
        @SerializedName("dataEntryLetter")
        public String dataEntryLetter;

        @SerializedName("isContactless")
        public Boolean isContactless;

        @SerializedName("isMobile")
        public Boolean isMobile;

        @SerializedName("isEMV")
        public Boolean isEmv;

        @SerializedName("cardTypeCode")
        public String cardTypeCode;

        @SerializedName("emvApplicationID")
        public String emvApplicationID;

        @SerializedName("emvApplicationLabel")
        public String emvApplicationLabel;

    }

    @SerializedName("receiptText")
    public String receiptText;

    @SerializedName("receipts")
    public Receipts receipts;

    /**
     * Receipt bodies for the cardholder and the merchant, with contentType alongside them.
     */
    @NoProguard
    public static class Receipts {
        @SerializedName("contentType")
        public String contentType;

        @SerializedName("clientReceipt")
        public String clientReceipt;

        @SerializedName("merchantReceipt")
        public String merchantReceipt;
    }
}
