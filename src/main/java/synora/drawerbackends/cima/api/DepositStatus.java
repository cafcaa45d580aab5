package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Current status of the deposit operation.
 */
@NoProguard
public enum DepositStatus {

    /**
     * operation still in progress
     */
    @SerializedName("running") RUNNING("running"),
    /**
     * a jam occurred, no more operations allowed until jam is solved
     */
    @SerializedName("jammed") JAMMED("jammed"),
    /**
     * operation completed with success
     */
    @SerializedName("done") DONE("done"),
    /**
     * ask bills to be deposited in stack
     */
    @SerializedName("depositNotesIn") DEPOSITNOTESIN("depositNotesIn"),
    /**
     * ask retracted bills to be removed
     */
    @SerializedName("removeNotesOut") REMOVENOTESOUT("removeNotesOut"),
    /**
     * operation completed with success, but seems that the inserted bag is full
     */
    @SerializedName("doneBagFull") DONEBAGFULL("doneBagFull");

    /**
     * No JsonAdapter is attached, so Gson maps this enum by SerializedName and value must match
     * those strings. DONE and DONEBAGFULL both mean success, so a completion check must accept
     * either.
     */
    private final String value;

    DepositStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Returns the wire name, e.g. doneBagFull.
     */
    @Override
    public String toString() {
        return value ;
    }

    @NoProguard
    public static class Adapter extends TypeAdapter<DepositStatus> {

        @Override
        public void write(final JsonWriter jsonWriter, final DepositStatus enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public DepositStatus read(final JsonReader jsonReader) throws IOException {
            // Case-sensitive match on value; any other string throws IOException, so a deposit
            // state not listed here cannot be parsed.
            String value = jsonReader.nextString();
            for (DepositStatus e : DepositStatus.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
