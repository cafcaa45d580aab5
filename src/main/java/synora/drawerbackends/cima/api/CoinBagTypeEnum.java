/*
 * Names the coin bag type reported for the coins module and converts it to and from JSON through
 * the nested Adapter. The @JsonAdapter annotation binds the Adapter to every Gson read and write
 * of this type.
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
 * Installed coin bag type.
 */
@JsonAdapter(CoinBagTypeEnum.Adapter.class)
@NoProguard
public enum CoinBagTypeEnum {
    @SerializedName("plastic") PLASTIC("plastic"),
    @SerializedName("canvas") CANVAS("canvas"),
    @SerializedName("trolley") TROLLEY("trolley"),
    @SerializedName("metalBox") METALBOX("metalBox"),
    @SerializedName("box") BOX("box"),
    /**
     * NONE is a reported value. It differs from an absent "bag" key, which leaves the field null.
     */
    @SerializedName("none") NONE("none"),
    /**
     * Only the literal "unknown" matches UNKNOWN. Unlisted strings are not mapped to it and make
     * read throw instead.
     */
    @SerializedName("unknown") UNKNOWN("unknown");
    
    private final String value;
    
    CoinBagTypeEnum(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        return value;
    }
    
    @NoProguard
    public static class Adapter extends TypeAdapter<CoinBagTypeEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final CoinBagTypeEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }
        
        @Override
        public CoinBagTypeEnum read(final JsonReader jsonReader) throws IOException {
            // Each incoming string is compared with every constant's value, so "metalBox" yields
            // METALBOX and "metalbox" yields no match.
            String value = jsonReader.nextString();
            for (CoinBagTypeEnum e : CoinBagTypeEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
