/*
 * Gson-mapped request body whose only field is written as the JSON boolean "accepted".
 */
package synora.datafono.backends.dojo.pac.api.request;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class RequestSignature
{
    /**
     * The field is a primitive, so a new instance sends false unless it is set.
     */
    @SerializedName("accepted")
    public boolean
    accepted;

}
