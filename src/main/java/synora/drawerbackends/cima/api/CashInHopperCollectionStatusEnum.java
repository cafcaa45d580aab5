/*
 * Lists the states of the cash in hopper collection and their JSON strings. The enum has no
 * @JsonAdapter, so Gson's default enum handling maps it through the @SerializedName names. The
 * nested Adapter, which writes value and matches it back exactly, takes effect only where it is
 * registered explicitly.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Current status of the cash in hopper collection operation.
 */
@NoProguard
public enum CashInHopperCollectionStatusEnum {
    @SerializedName("none") NONE("none"),
    /**
     * To be called with GetContent to reset the counters.
     */
    @SerializedName("waitingContentReset") WAITINGCONTENTRESET("waitingContentReset"),
    @SerializedName("completed") COMPLETED("completed"),
    @SerializedName("faulted") FAULTED("faulted");
    
    private final String value;
    
    CashInHopperCollectionStatusEnum(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        return value;
    }
    
    /**
     * Names and values are identical, so both mappings produce the same JSON. They differ only on
     * unknown input, where this Adapter throws.
     */
    @NoProguard
    public static class Adapter extends TypeAdapter<CashInHopperCollectionStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final CashInHopperCollectionStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }
        
        @Override
        public CashInHopperCollectionStatusEnum read(final JsonReader jsonReader) throws IOException {
            // "waitingContentReset" maps to WAITINGCONTENTRESET, but the constant name itself does
            // not match because the comparison uses value.
            String value = jsonReader.nextString();
            for (CashInHopperCollectionStatusEnum e : CashInHopperCollectionStatusEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
