package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Starts a payment operation of the given opType. Nested objects left null are optional parts of
 * the request.
 */
@NoProguard
public class TransactionStartRequest extends Request {

    @SerializedName("language")
    // (String mandatory) For error messages produced directly by the system.
    public String language = getDefaultLanguage();

    @SerializedName("opType")
    public OpType opType;

    @SerializedName("cardDetails")
    public CardDetails cardDetails;

    @NoProguard
    public static class CardDetails {
        @SerializedName("cardNumber")
        public String cardNumber;

        @SerializedName("cardExpiry")
        public String cardExpiry;
    }

    @SerializedName("operationDetails")
    // (OperationDetails optional) Details of a previous operation.
    public OperationDetails operationDetails;

    @NoProguard
    public static class OperationDetails {
        // Indicate the reference of the operation conducted before.
        @SerializedName("previousOperationNumber")
        public String previousOperationNumber;
    }

    @SerializedName("chargeMobile")
    // (ChargeMobile optional) This object is provided when the credit/debit will be done in a mobile phone service. In this case the object indicates the chosen operator and the phone number, to which the charge will be made.
    public ChargeMobile chargeMobile;

    @NoProguard
    public static class ChargeMobile {
        @SerializedName("operatorCode")
        public String operatorCode;

        @SerializedName("phoneNumber")
        public String phoneNumber;
    }

    /**
     * Primitive long, so it is always sent and reads as 0 if never set.
     */
    @SerializedName("requestedAmount")
    // (Number mandatory) amount of the transaction.
    public long requestedAmount;

    @SerializedName("transactionReference")
    // (String mandatory) Merchant reference of the transaction (onwards uniquely identifies the transaction).
    public String transactionReference;

    @SerializedName("cardNumberHashDomain")
    // (CardNumberHashDomain optional) If the operation requires the card PAN, request for a hash of the PAN.
    public CardNumberHashDomain cardNumberHashDomain;

    @SerializedName("deferredPaymentCode")
    public String deferredPaymentCode;

    @SerializedName("createReceipt")
    // (Bool optional) If true, the system generates and keeps the receipts of the operation.
    public boolean createReceipt;

    @SerializedName("requireConfirmation")
    // (Bool optional) If the value is true a confirmation request will be sent and the operation will not be started until the cardholder confirms it.
    public boolean requireConfirmation;

    @SerializedName("tcod")
    public String tcod;
}
