/*
 * Optional settings attached to a request. Every field is a String except ticket_columns, and any
 * field left null is omitted by a Gson instance with default settings.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestOptions {
    @SerializedName("refund_type")          public String refund_type;
    @SerializedName("copy_of_ticket")       public String copy_of_ticket;
    @SerializedName("donation")             public String donation;
    @SerializedName("language")             public String language;
    @SerializedName("signature_capture")    public String signature_capture;
    @SerializedName("signature_capture_options") public String signature_capture_options;
    /**
     * An Integer rather than an int, so leaving it unset does not send 0.
     */
    @SerializedName("ticket_columns")       public Integer ticket_columns;
}
