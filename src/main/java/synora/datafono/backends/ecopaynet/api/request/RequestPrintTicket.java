/*
 * Ticket content to print: a title, the ticket text, a text for the copy and a list of image
 * strings, each written under its annotated key.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestPrintTicket {
    @SerializedName("title")                public String title;
    @SerializedName("ticket")               public String ticket;
    @SerializedName("ticket_copy")          public String ticket_copy;
    @SerializedName("images")               public List<String> images;
}
