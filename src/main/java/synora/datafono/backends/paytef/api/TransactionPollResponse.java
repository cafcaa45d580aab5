/*
 * Reply to polling a running transaction. info reports progress through the String cardStatus and
 * transactionStatus, whose values match the CardStatus and TransactionStatus constants. result
 * holds the TransactionResult. Confirmation extends Info, so it repeats the progress fields and
 * adds cardInformation.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionPollResponse extends Response {
    @SerializedName("info")
    public Info info;

    @SerializedName("confirmation")
    public Confirmation confirmation;

    @SerializedName("result")
    public TransactionResult result;

    @NoProguard
    public static class Info {
        @SerializedName("opType")
        public OpType opType;

        @SerializedName("tcod")
        public String tcod;

        /**
         * Primitive, so a missing key reads as 0 rather than null.
         */
        @SerializedName("requestedAmount")
        public long requestedAmount;

        @SerializedName("cardStatus")
        public String cardStatus;

        @SerializedName("transactionStatus")
        public String transactionStatus;

        /**
         * Boxed, so it is null when the key is absent; unlike requestedAmount it does not default.
         */
        @SerializedName("transactionConfirmed")
        public Boolean transactionConfirmed;
    }

    /**
     * Cardholder confirmation of the transaction. Only when the request has
     * requireConfirmation = true and when confirmTransaction has not been
     * sent yet.
     */
    @NoProguard
    public static class Confirmation extends Info {

        /**
         * Unlike TransactionResult.CardInformation, this one carries hashedCardNumber and
         * partialCardNumber rather than hiddenCardNumber.
         */
        @SerializedName("cardInformation")
        public CardInformation cardInformation;

        @NoProguard
        public static class CardInformation {
            @SerializedName("bin")
            public String bin;

            @SerializedName("hashedCardNumber")
            public String hashedCardNumber;

            @SerializedName("partialCardNumber")
            public String partialCardNumber;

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

    }

}
