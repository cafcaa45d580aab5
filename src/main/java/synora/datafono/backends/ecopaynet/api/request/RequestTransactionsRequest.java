/*
 * Selects which transactions to list by terminal and by date_max. Both are passed as Strings, in
 * whatever format the caller supplies.
 */
package synora.datafono.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestTransactionsRequest {
    @SerializedName("terminal")             public String terminal;
    @SerializedName("date_max")             public String date_max;
}
