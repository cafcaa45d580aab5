/*
 * Financial fields of a request, all held as String. Amounts and dates go out exactly as the
 * caller formats them, with no checking or conversion here.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestFinancial {
    @SerializedName("amount")               public String amount;
    @SerializedName("date")                 public String date;
    @SerializedName("authorization_code")   public String authorization_code;
    @SerializedName("operation_number")     public String operation_number;
    @SerializedName("reference")            public String reference;
    @SerializedName("identity_card")        public String identity_card;
    /**
     * Flag-like values such as this one are Strings too, so the spelling sent is whatever the
     * caller stores.
     */
    @SerializedName("pin_box")              public String pin_box;
    @SerializedName("verify_pan")           public String verify_pan;
}
