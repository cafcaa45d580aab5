/*
 * Names the banknote bag type reported for the banknotes module, and each constant holds the exact
 * JSON string it is exchanged as. The @JsonAdapter annotation makes Gson use the nested Adapter
 * for this type. The Adapter writes that string and maps incoming strings back by exact
 * comparison.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Installed banknote bag type.
 */
@JsonAdapter(BanknoteBagTypeEnum.Adapter.class)
@NoProguard
public enum BanknoteBagTypeEnum {

    @SerializedName("none") NONE("none"),
    @SerializedName("selfSealing") SELFSEALING("selfSealing"),
    @SerializedName("canvas") CANVAS("canvas"),
    @SerializedName("heatSealing") HEATSEALING("heatSealing"),
    @SerializedName("stacking") STACKING("stacking"),
    @SerializedName("heatSealingV2") HEATSEALINGV2("heatSealingV2"),
    @SerializedName("smartCanvas") SMARTCANVAS("smartCanvas"),
    @SerializedName("box") BOX("box"),
    /**
     * The box variants keep their underscored wire strings, so only the exact spelling "box_900"
     * matches in the Adapter, and "box900" does not.
     */
    @SerializedName("box_900") BOX_900("box_900"),
    @SerializedName("box_1200") BOX_1200("box_1200"),
    @SerializedName("box_2400") BOX_2400("box_2400"),
    @SerializedName("box_2200") BOX_2200("box_2200"),
    /**
     * UNKNOWN is an ordinary constant that only the literal "unknown" matches. Unrecognized
     * strings do not fall back to it; they make read throw.
     */
    @SerializedName("unknown") UNKNOWN("unknown");

    private final String value;

    BanknoteBagTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return value ;
    }

    @NoProguard
    public static class Adapter extends TypeAdapter<BanknoteBagTypeEnum> {

        @Override
        public void write(final JsonWriter jsonWriter, final BanknoteBagTypeEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public BanknoteBagTypeEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            for (BanknoteBagTypeEnum e : BanknoteBagTypeEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            // The message carries the rejected string, such as "Unexpected value: box_3000", to
            // identify which bag type needs a constant.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
