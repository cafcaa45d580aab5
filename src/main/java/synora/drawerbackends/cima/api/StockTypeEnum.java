/*
 * Enumerates the physical kinds of stock (drum, bag, hopper, cassette or unknown) and maps each to
 * and from its lowercase JSON string. The nested Adapter writes getValue() and reads by comparing
 * the incoming string with each constant's value.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(StockTypeEnum.Adapter.class)
@NoProguard
public enum StockTypeEnum {
    @SerializedName("drum") DRUM("drum"),
    @SerializedName("bag") BAG("bag"),
    @SerializedName("hopper") HOPPER("hopper"),
    @SerializedName("cassette") CASSETTE("cassette"),
    /**
     * UNKNOWN only matches the literal string "unknown"; any other unlisted string, such as "box",
     * is not mapped to it and throws from read.
     */
    @SerializedName("unknown") UNKNOWN("unknown");

    private final String value;

    StockTypeEnum(String value) {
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
    public static class Adapter extends TypeAdapter<StockTypeEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final StockTypeEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public StockTypeEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            for (StockTypeEnum i : StockTypeEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
