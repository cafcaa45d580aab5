package synora.datafono.backends.comercia.agnostic.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

/**
 * Same shape as PaymentRequest, but transactionNumber is a primitive int. Gson always writes it,
 * as 0 when unset. The String transactionNumber from PaymentResponse must be parsed to fit.
 */
@NoProguard
public class RefundRequest {

    /**
     * Identifier of the transaction
     */
    @SerializedName("transactionId")
    public String transactionId;

    /**
     * Pay app id, communicated by the app
     * Identificador de la aplicación de pago que se encuentra cobrando
     **/
    @SerializedName("paymentApp")
    public String paymentApp;

    /** Amount to charge in cents. */
    @SerializedName("amount")
    public Long amount;

    /** ISO 4217 currency code. */
    @SerializedName("currencyCode")
    public String currencyCode;

    /** Transaction number of the original payment being refunded */
    @SerializedName("transactionNumber")
    public int transactionNumber;

    /**
     * Set with any data required for your TPV and not included in the other message slots.
     */
    @SerializedName("otherData")
    public OtherData otherData = new OtherData();

}
