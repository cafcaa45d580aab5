/*
 * Merchant and terminal details returned with a response, read by Gson from the annotated keys.
 * Each field is null when its key is missing.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseCommerce {
    @SerializedName("commerce_name")        public String commerce_name;
    @SerializedName("commerce_address")     public String commerce_address;
    @SerializedName("commerce_town")        public String commerce_town;
    @SerializedName("commerce_province")    public String commerce_province;
    @SerializedName("fuc_number")           public String fuc_number;
    @SerializedName("terminal_serial_number")   public String terminal_serial_number;
    /**
     * The currency code and name are both text, so a numeric code keeps any leading zeros exactly
     * as received.
     */
    @SerializedName("currency_code")        public String currency_code;
    @SerializedName("currency_name")        public String currency_name;
    @SerializedName("commerce_identity_number") public String commerce_identity_number;
    @SerializedName("terminal_number")      public String terminal_number;
}
