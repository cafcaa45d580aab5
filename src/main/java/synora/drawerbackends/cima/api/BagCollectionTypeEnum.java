/*
 * Selects which bag collection a request starts (coins, banknotes or both) and converts it to and
 * from its JSON string. The nested Adapter does the conversion, and the @JsonAdapter annotation
 * attaches it to every Gson read and write of this type.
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
 * Type of bag collection operation
 */
@JsonAdapter(BagCollectionTypeEnum.Adapter.class)
@NoProguard
public enum BagCollectionTypeEnum {

    /**
     * Starts both coins and banknotes bag collection operations.
     */
    @SerializedName("all") ALL("all"),
    /**
     * Starts only banknotes bag collection operation.
     */
    @SerializedName("banknote") BANKNOTE("banknote"),
    /**
     * Starts only coins bag collection operation.
     */
    @SerializedName("coin") COIN("coin");

    private final String value;

    BagCollectionTypeEnum(String value) {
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
    public static class Adapter extends TypeAdapter<BagCollectionTypeEnum> {

        @Override
        public void write(final JsonWriter jsonWriter, final BagCollectionTypeEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public BagCollectionTypeEnum read(final JsonReader jsonReader) throws IOException {
            // nextString also returns a JSON number as its text, so 1 is read as "1" and then
            // fails the match below.
            String value = jsonReader.nextString();
            for (BagCollectionTypeEnum e : BagCollectionTypeEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            // Throwing here aborts the parse of the enclosing object instead of leaving the field
            // null.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
