/*
 * Request body asking for a card number to be hashed in a chosen CardNumberHashDomain.
 */
package synora.datafono.backends.paytef.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class HashCardNumberRequest extends Request {
    /**
     * Set from the JVM default locale when constructed, falling back to en.
     */
    @SerializedName("language")
    public String language = getDefaultLanguage();

    @SerializedName("cardNumber")
    public String cardNumber;

    @SerializedName("cardNumberHashDomain")
    public CardNumberHashDomain cardNumberHashDomain;

    @SerializedName("tcod")
    public String tcod;
}
