/*
 * Enumerates the work modes a stock can be configured with, from disabled through cashIn, recycle
 * and escrow to counterfeit, suspect and unfit, and converts each to its exact JSON string. The
 * nested Adapter, bound by @JsonAdapter, writes getValue() and reads by scanning values().
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(StockWorkmodeEnum.Adapter.class)
@NoProguard
public enum StockWorkmodeEnum {
    @SerializedName("disabled") DISABLED("disabled"),
    /**
     * The stored value keeps the camel-case spelling "cashIn"; the adapter compares exactly, so
     * "cashin" or "CASHIN" fails to read.
     */
    @SerializedName("cashIn") CASHIN("cashIn"),
    @SerializedName("recycle") RECYCLE("recycle"),
    @SerializedName("escrow") ESCROW("escrow"),
    @SerializedName("counterfeit") COUNTERFEIT("counterfeit"),
    @SerializedName("suspect") SUSPECT("suspect"),
    @SerializedName("unfit") UNFIT("unfit");

    private final String value;

    StockWorkmodeEnum(String value) {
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
    public static class Adapter extends TypeAdapter<StockWorkmodeEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final StockWorkmodeEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public StockWorkmodeEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            for (StockWorkmodeEnum i : StockWorkmodeEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            // An unlisted mode string ends in this IOException instead of a null field.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
