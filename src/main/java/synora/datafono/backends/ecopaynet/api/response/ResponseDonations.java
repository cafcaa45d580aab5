/*
 * Outcome of a donation carried in a response: a result, a denial code and description, and the
 * amount, date, time and reference numbers of the donation, all kept as the text received.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseDonations {
    @SerializedName("result")               public String result;
    @SerializedName("denied_code")          public String denied_code;
    @SerializedName("denied_description")   public String denied_description;
    @SerializedName("commerce_number")      public String commerce_number;
    /**
     * Amount, date and time stay as separate Strings, so combining or parsing them is left to
     * whoever reads them.
     */
    @SerializedName("amount")               public String amount;
    @SerializedName("date")                 public String date;
    @SerializedName("time")                 public String time;
    @SerializedName("authorization_code")   public String authorization_code;
    @SerializedName("operation_number")     public String operation_number;
    @SerializedName("bank_name")            public String bank_name;
    @SerializedName("donation_entity")      public String donation_entity;
}
