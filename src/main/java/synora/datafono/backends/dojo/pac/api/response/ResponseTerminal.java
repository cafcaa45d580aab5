/*
 * Gson-mapped description of one terminal, with its tid, status, currency and location all kept as
 * raw strings.
 */
package synora.datafono.backends.dojo.pac.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseTerminal
{
    /**
     * A key missing from the JSON leaves the matching field null, so callers must check before
     * use.
     */
    @SerializedName("tid")
    public String
    tid;

    @SerializedName("status")
    public String
    status;

    @SerializedName("currency")
    public String
    currency;

    @SerializedName("location")
    public String
    location;
}
