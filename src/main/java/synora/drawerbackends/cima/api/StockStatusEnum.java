/*
 * Enumerates the fill and availability states a stock can report, from disabled through near-empty
 * and full to blocked or removed, and converts each to its exact JSON string. Serialization goes
 * through the nested Adapter, which writes getValue() and reads by scanning values() for an equal
 * string.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(StockStatusEnum.Adapter.class)
@NoProguard
public enum StockStatusEnum {
    @SerializedName("disabled") DISABLED("disabled"),
    @SerializedName("ok") OK("ok"),
    @SerializedName("nearEmpty") NEAREMPTY("nearEmpty"),
    @SerializedName("empty") EMPTY("empty"),
    @SerializedName("nearFull") NEARFULL("nearFull"),
    @SerializedName("full") FULL("full"),
    @SerializedName("possibleMiscount") POSSIBLEMISCOUNT("possibleMiscount"),
    @SerializedName("blocked") BLOCKED("blocked"),
    @SerializedName("unlocked") UNLOCKED("unlocked"),
    @SerializedName("removed") REMOVED("removed");

    private final String value;

    StockStatusEnum(String value) {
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
    public static class Adapter extends TypeAdapter<StockStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final StockStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public StockStatusEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            // Lookup is a linear pass over ten constants with exact, case-sensitive comparison;
            // "nearEmpty" matches NEAREMPTY, while "nearempty" or "near_empty" reaches the
            // IOException.
            for (StockStatusEnum i : StockStatusEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
