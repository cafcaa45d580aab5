/*
 * Card application data and verification flags read from the emv section. Flags such as
 * pin_requested are Strings rather than booleans, so callers must compare their text.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseEmv {
    @SerializedName("card_aid_label")       public String card_aid_label;
    @SerializedName("card_aid")             public String card_aid;
    @SerializedName("arc")                  public String arc;
    @SerializedName("pin_requested")        public String pin_requested;
    @SerializedName("signature_required")   public String signature_required;
    @SerializedName("verified_by_device")   public String verified_by_device;
    @SerializedName("card_sequence_number") public String card_sequence_number;
    /**
     * A missing key leaves this null rather than empty, as with the other fields.
     */
    @SerializedName("denied_text")          public String denied_text;
}
