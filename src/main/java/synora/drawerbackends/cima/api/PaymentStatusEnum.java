/*
 * Enumerates the payment phases a device reports, covering deposit, dispense, jam, removal and
 * availability states, and maps each to its exact camel-case JSON string. The nested Adapter
 * writes the constant's value and reads by a linear scan of values(), so a string outside this set
 * makes deserialization fail instead of yielding null.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(PaymentStatusEnum.Adapter.class)
@NoProguard
public enum PaymentStatusEnum {
    @SerializedName("depositRunning") DEPOSITRUNNING("depositRunning"),
    @SerializedName("depositJammed") DEPOSITJAMMED("depositJammed"),
    @SerializedName("depositDone") DEPOSITDONE("depositDone"),
    @SerializedName("depositNotesIn") DEPOSITNOTESIN("depositNotesIn"),
    @SerializedName("depositRemoveNotesOut") DEPOSITREMOVENOTESOUT("depositRemoveNotesOut"),
    @SerializedName("dispenseRunning") DISPENSERUNNING("dispenseRunning"),
    @SerializedName("dispenseJammed") DISPENSEJAMMED("dispenseJammed"),
    @SerializedName("dispenseDone") DISPENSEDONE("dispenseDone"),
    @SerializedName("removeTranche") REMOVETRANCHE("removeTranche"),
    @SerializedName("notAvailable") NOTAVAILABLE("notAvailable"),
    @SerializedName("faulted") FAULTED("faulted"),
    @SerializedName("unknown") UNKNOWN("unknown");

    private final String value;

    PaymentStatusEnum(String value) {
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
    public static class Adapter extends TypeAdapter<PaymentStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final PaymentStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public PaymentStatusEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            for (PaymentStatusEnum i : PaymentStatusEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            // Reached only when no constant matches, e.g. "DepositDone" with a capital D; the
            // IOException propagates out of the Gson read.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
