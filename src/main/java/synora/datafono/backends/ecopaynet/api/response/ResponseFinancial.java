/*
 * Financial result of an operation, read from the financial section: amount, bank, date and time,
 * card, authorization and references, plus balance, accounting and points figures. Every field is
 * a String, so numeric values keep the exact text received and must be parsed by the caller. Any
 * field whose key is absent stays null.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseFinancial {
    @SerializedName("amount")               public String amount;
    @SerializedName("bank_name")            public String bank_name;
    @SerializedName("bank_csb")             public String bank_csb;
    @SerializedName("date")                 public String date;
    @SerializedName("time")                 public String time;
    /**
     * Holds the card number text exactly as received; nothing here masks or changes it.
     */
    @SerializedName("card_pan")             public String card_pan;
    @SerializedName("identity_card")        public String identity_card;
    @SerializedName("authorization_code")   public String authorization_code;
    @SerializedName("operation_number")     public String operation_number;
    @SerializedName("reference")            public String reference;
    @SerializedName("operation_type_label") public String operation_type_label;
    @SerializedName("emv_transaction")      public String emv_transaction;
    @SerializedName("reading_type")         public String reading_type;
    @SerializedName("card_type")            public String card_type;
    @SerializedName("card_mark")            public String card_mark;
    @SerializedName("account_balance")      public String account_balance;
    @SerializedName("accounting_session")   public String accounting_session;
    @SerializedName("accounting_date")      public String accounting_date;
    @SerializedName("bank_identity_number") public String bank_identity_number;
    /**
     * The three points fields are read independently, so any one of them can be null while the
     * others are set.
     */
    @SerializedName("points_consumed")      public String points_consumed;
    @SerializedName("points_balance")       public String points_balance;
    @SerializedName("points_in_currency")   public String points_in_currency;
}
