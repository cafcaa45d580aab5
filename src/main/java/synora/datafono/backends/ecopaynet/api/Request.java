/*
 * Top-level JSON message sent to the payment backend, built by filling its public fields and
 * handed to Gson, which writes each one under the key in its SerializedName annotation. Only the
 * sections an operation needs have to be set. The rest stay null, and with Gson's default settings
 * null fields are left out of the output.
 */
package synora.datafono.backends.ecopaynet.api;

import com.google.gson.annotations.SerializedName;

import synora.datafono.backends.ecopaynet.api.request.RequestCaptureConfirmation;
import synora.datafono.backends.ecopaynet.api.request.RequestCaptureMenuOption;
import synora.datafono.backends.ecopaynet.api.request.RequestFinancial;
import synora.datafono.backends.ecopaynet.api.request.RequestHeader;
import synora.datafono.backends.ecopaynet.api.request.RequestNfcTagRead;
import synora.datafono.backends.ecopaynet.api.request.RequestOptions;
import synora.datafono.backends.ecopaynet.api.request.RequestPrintTicket;
import synora.datafono.backends.ecopaynet.api.request.RequestSignatureCapture;
import synora.datafono.backends.ecopaynet.api.request.RequestTransactionsRequest;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Request {
    /**
     * Renaming a Java field here changes nothing on the wire, but changing an annotation string
     * changes the key that gets written.
     */
    @SerializedName("id")                   public String id;
    @SerializedName("header")               public RequestHeader header;
    @SerializedName("options")              public RequestOptions options;
    @SerializedName("financial")            public RequestFinancial financial;
    @SerializedName("transactions_request") public RequestTransactionsRequest transactions_request;
    @SerializedName("nfc_tag_read")         public RequestNfcTagRead nfc_tag_read;
    @SerializedName("signature_capture")    public RequestSignatureCapture signature_capture;
    @SerializedName("print_ticket")         public RequestPrintTicket print_ticket;
    @SerializedName("capture_menu_option")  public RequestCaptureMenuOption capture_menu_option;
    @SerializedName("capture_confirmation") public RequestCaptureConfirmation capture_confirmation;
}
