/*
 * Wraps the JSON "terminals" array, which Gson turns into a list of ResponseTerminal entries.
 */
package synora.datafono.backends.dojo.pac.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseTerminalList
{
    /**
     * This is null, not an empty list, when the key is missing.
     */
    @SerializedName("terminals")
    public List<ResponseTerminal>
    terminals;
}
