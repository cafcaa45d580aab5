/*
 * Top-level JSON message read back from the payment backend. Gson fills each public field from the
 * key in its SerializedName annotation and leaves the field null when that key is absent, so every
 * section must be null-checked before use. The nested types hold data in the same way, mostly as
 * String fields, so numbers, dates and flags arrive as text and are not checked here.
 */
package synora.datafono.backends.ecopaynet.api;

import com.google.gson.annotations.SerializedName;

import synora.datafono.backends.ecopaynet.api.response.ResponseCaptureResult;
import synora.datafono.backends.ecopaynet.api.response.ResponseCommerce;
import synora.datafono.backends.ecopaynet.api.response.ResponseDcc;
import synora.datafono.backends.ecopaynet.api.response.ResponseDonations;
import synora.datafono.backends.ecopaynet.api.response.ResponseEmv;
import synora.datafono.backends.ecopaynet.api.response.ResponseFinancial;
import synora.datafono.backends.ecopaynet.api.response.ResponseHeader;
import synora.datafono.backends.ecopaynet.api.response.ResponseNfcTag;
import synora.datafono.backends.ecopaynet.api.response.ResponsePrivateCard;
import synora.datafono.backends.ecopaynet.api.response.ResponseSignatureCapture;
import synora.datafono.backends.ecopaynet.api.response.ResponseTerminalConfiguration;
import synora.datafono.backends.ecopaynet.api.response.ResponseTicketCardholder;
import synora.datafono.backends.ecopaynet.api.response.ResponseTicketCommerce;
import synora.datafono.backends.ecopaynet.api.response.ResponseTransactions;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class Response {

    /**
     * With Gson's default settings, keys in the JSON that match no field here are ignored rather
     * than raising an error.
     */
    @SerializedName("id")                   public String id;
    /**
     * Field order has no effect on parsing, because Gson matches fields by key name, so the JSON
     * sections may arrive in any order.
     */
    @SerializedName("header")               public ResponseHeader header;
    @SerializedName("financial")            public ResponseFinancial financial;
    @SerializedName("commerce")             public ResponseCommerce commerce;
    @SerializedName("terminal_configuration") public ResponseTerminalConfiguration  terminal_configuration;
    @SerializedName("emv")                  public ResponseEmv emv;
    @SerializedName("dcc")                  public ResponseDcc dcc;
    @SerializedName("donations")            public ResponseDonations donations;
    @SerializedName("ticket_commerce")      public ResponseTicketCommerce ticket_commerce;
    @SerializedName("ticket_cardholder")    public ResponseTicketCardholder ticket_cardholder;
    @SerializedName("transactions")         public ResponseTransactions transactions;
    @SerializedName("private_card")         public ResponsePrivateCard private_card;
    @SerializedName("nfc_tag")              public ResponseNfcTag nfc_tag;
    @SerializedName("signature_capture")    public ResponseSignatureCapture signature_capture;
    @SerializedName("capture_result")       public ResponseCaptureResult capture_result;
}
