/*
 * Lists the lifecycle states an operation can report and converts each to and from its exact JSON
 * string. The nested Adapter is attached through @JsonAdapter. It writes getValue() and reads by
 * scanning values() for an equal string, so the value field, not the constant name, defines the
 * wire form.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(OperationStatusEnum.Adapter.class)
@NoProguard
public enum OperationStatusEnum {
    @SerializedName("unknown") UNKNOWN("unknown"),
    @SerializedName("idle") IDLE("idle"),
    @SerializedName("starting") STARTING("starting"),
    @SerializedName("running") RUNNING("running"),
    @SerializedName("faulted") FAULTED("faulted"),
    @SerializedName("completed") COMPLETED("completed");

    private final String value;

    OperationStatusEnum(String value) {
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
    public static class Adapter extends TypeAdapter<OperationStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final OperationStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public OperationStatusEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            // Matching is exact and case-sensitive: "Running" matches no constant, so read falls
            // through to the IOException below.
            for (OperationStatusEnum i : OperationStatusEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
