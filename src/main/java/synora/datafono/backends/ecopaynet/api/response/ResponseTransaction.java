/*
 * One entry of a transaction listing, read by Gson into flat String fields covering amount, card,
 * merchant, currency, denial, reference and numbering details. Every value, including amount,
 * currency_decimals and datetime, stays as text, so callers parse and combine them themselves.
 * Absent keys leave fields null.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseTransaction {
    @SerializedName("amount")                   public String amount;
    @SerializedName("arc_code")                 public String arc_code;
    @SerializedName("authorization_code")       public String authorization_code;
    @SerializedName("bank_name")                public String bank_name;
    @SerializedName("card_aid")                 public String card_aid;
    @SerializedName("card_aid_label")           public String card_aid_label;
    @SerializedName("card_pan")                 public String card_pan;
    @SerializedName("card_sequence_number")     public String card_sequence_number;
    @SerializedName("commerce_address")         public String commerce_address;
    @SerializedName("commerce_name")            public String commerce_name;
    @SerializedName("commerce_number")          public String commerce_number;
    @SerializedName("currency_code")            public String currency_code;
    /**
     * A count of decimals held as a String, so it needs parsing before any arithmetic.
     */
    @SerializedName("currency_decimals")        public String currency_decimals;
    @SerializedName("currency_label")           public String currency_label;
    @SerializedName("cvmr")                     public String cvmr;
    @SerializedName("datetime")                 public String datetime;
    @SerializedName("denied_code")              public String denied_code;
    @SerializedName("denied_description")       public String denied_description;
    @SerializedName("hash")                     public String hash;
    @SerializedName("operation_number")         public String operation_number;
    /**
     * Its JSON key is readingType in camel case, unlike the snake_case keys around it, so the
     * annotation must keep that exact spelling for the field to be filled.
     */
    @SerializedName("readingType")              public String readingType;
    @SerializedName("reference")                public String reference;
    @SerializedName("serial_number")            public String serial_number;
    @SerializedName("transaction_number")       public String transaction_number;
    @SerializedName("type")                     public String type;
}
