package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Cash media type.
 */
@NoProguard
public enum CashMediaType {

    /**
     * Generic banknotes, the current closest value is used, if only one revision is present it will be used.
     */
    @SerializedName("banknote") BANKNOTE("banknote"),
    /**
     * Generic coins, the current closest value is used, if only one revision is present it will be used.
     */
    @SerializedName("coin") COIN("coin");

    /**
     * Gson's default enum handling uses the SerializedName strings here, so value must stay equal
     * to them for toString and the Adapter to agree.
     */
    private final String value;

    CashMediaType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Produces "banknote" or "coin", the same text as on the wire.
     */
    @Override
    public String toString() {
        return value ;
    }

    @NoProguard
    public static class Adapter extends TypeAdapter<CashMediaType> {

        @Override
        public void write(final JsonWriter jsonWriter, final CashMediaType enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public CashMediaType read(final JsonReader jsonReader) throws IOException {
            // Only the exact strings banknote and coin match; anything else throws IOException.
            String value = jsonReader.nextString();
            for (CashMediaType e : CashMediaType.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
