/*
 * Classifies counted bills into content, available, unfit, counterfeit and suspect groups, with
 * each constant carrying its JSON string. The enum has no @JsonAdapter, so Gson maps it through
 * the @SerializedName names. The nested Adapter writes value and matches it back exactly, and it
 * applies only where it is registered explicitly.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Type of counting operation.
 */
@NoProguard
public enum CountingType {

    /**
     * Recognized and accepted bills
     */
    @SerializedName("content") CONTENT("content"),
    /**
     * Recognizable denominations
     */
    @SerializedName("available") AVAILABLE("available"),
    /**
     * Dirty, torn or wrong-oriented bills
     */
    @SerializedName("unfit") UNFIT("unfit"),
    /**
     * Counterfeited and banned bills
     */
    @SerializedName("counterfeit") COUNTERFEIT("counterfeit"),
    /**
     * Banned bills and other strange security elements
     */
    @SerializedName("suspect") SUSPECT("suspect");

    private final String value;

    CountingType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the wire string, for example "counterfeit" for COUNTERFEIT.
     */
    @Override
    public String toString() {
        return value ;
    }

    @NoProguard
    public static class Adapter extends TypeAdapter<CountingType> {

        @Override
        public void write(final JsonWriter jsonWriter, final CountingType enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public CountingType read(final JsonReader jsonReader) throws IOException {
            // A JSON number is returned as its text here and then fails the exact comparison
            // below.
            String value = jsonReader.nextString();
            for (CountingType e : CountingType.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            // Unlike a lenient mapping, an unlisted type such as "damaged" aborts the read with
            // this message instead of yielding null.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
