/*
 * Holds optional extra fields that Gson writes under the otherData key of PaymentRequest and
 * RefundRequest, next to their main fields. It also defines integer codes for how receipts are
 * handled and one-letter codes for credential-on-file use.
 */
package synora.datafono.backends.comercia.agnostic.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class OtherData {
    // Valores de printReceipt
    public static final int PRINT_RECEIPT_PRINT_BOTH_TICKETS = 0;
    /**
     * printReceipt takes these codes as a boxed Integer. With Gson's default settings a null field
     * is left out, so an unset printReceipt is not sent as 0, which would mean printing both
     * tickets.
     */
    public static final int PRINT_RECEIPT_PRINT_NOTHING = 1;
    public static final int PRINT_RECEIPT_SEND_MERCHANT_TICKET_BY_EMAIL = 2;
    public static final int PRINT_RECEIPT_PRINT_CUSTOMER_TICKET_ONLY = 3;

    /** Uno de los valores PRINT_RECEIPT_* */
    @SerializedName("printReceipt")
    public Integer printReceipt; // print_receipt

    /** id tpv */
    @SerializedName("posId")
    public String posId; // pos_id

    /** Camarero */
    @SerializedName("employeeId")
    public String employeeId; // employee_id

    /** Taula */
    @SerializedName("tableId")
    public String tableId; // table_id

    @SerializedName("otherAmount")
    public String otherAmount; // other_amount

    // Para tokenizacion y pagos recurrentes
    @SerializedName("orderId")
    public String orderId; // order_id

    /**
     * Boxed Boolean, so null leaves the flag out of the JSON, which differs from sending false.
     */
    @SerializedName("indTokenization")
    public Boolean indTokenization; // ind_tokenization

    /**
     * indCofUse holds one of these one-letter codes as a plain String, and nothing here rejects
     * other values.
     */
    public static final String IND_COF_USE_RECURRENT = "R";
    public static final String IND_COF_USE_INSTALLMENTS = "I";
    public static final String IND_COF_USE_UNIQUE_PURCHASE = "C";
    public static final String IND_COF_USE_DELAYED = "D";
    public static final String IND_COF_USE_RESUBMISSION = "E";
    public static final String IND_COF_USE_REAUTHORIZATION = "H";
    public static final String IND_COF_USE_INCREMENTAL = "M";
    public static final String IND_COF_USE_NO_SHOW = "N";

    /** Uno de los valores IND_COF_USE_* */
    @SerializedName("indCofUse")
    public String indCofUse;

    @SerializedName("subscriptionId")
    public String subscriptionId; // subscription_id

    @SerializedName("customerId")
    public String customerId; // customer_id // pagos recurrentes

    @SerializedName("token")
    public String token; // token // pagos recurrentes
}
