/*
 * Raw card read data: the card bin, two track strings, a service code, a reading type and a
 * decimal id. Each is a String and stays null when its key is absent.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponsePrivateCard {
    @SerializedName("card_bin")             public String card_bin;
    @SerializedName("track_1")              public String track_1;
    @SerializedName("track_2")              public String track_2;
    @SerializedName("service_code")         public String service_code;
    @SerializedName("reading_type")         public String reading_type;
    @SerializedName("decimal_id")           public String decimal_id;
}
