/*
 * Three text fields read from the dcc section: the transaction currency, the amount in the card
 * currency and a conversion text. Each one is null when absent.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseDcc {
    @SerializedName("transaction_currency")         public String transaction_currency;
    @SerializedName("card_currency_amount")         public String card_currency_amount;
    @SerializedName("conversion_text")              public String conversion_text;
}
