/*
 * Enumerates the three states a tray can report (unknown, empty, full) and converts each to and
 * from its lowercase JSON string. The nested Adapter writes getValue() and reads by comparing the
 * incoming string with each constant's value.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(TrayStatusEnum.Adapter.class)
@NoProguard
public enum TrayStatusEnum {
    @SerializedName("unknown") UNKNOWN("unknown"),
    @SerializedName("empty") EMPTY("empty"),
    @SerializedName("full") FULL("full");

    private final String value;

    TrayStatusEnum(String value) {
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
    public static class Adapter extends TypeAdapter<TrayStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final TrayStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public TrayStatusEnum read(final JsonReader jsonReader) throws IOException {
            // nextString also accepts a JSON number by returning its text, but no number text
            // matches these values, so such input ends in the IOException.
            String value = jsonReader.nextString();
            for (TrayStatusEnum i : TrayStatusEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
