/*
 * Maps the bag collection states to and from their JSON strings. Each constant stores its wire
 * string in value. The class-level @JsonAdapter makes Gson send every read and write of this type
 * through the nested Adapter, which writes value and maps it back, so Gson does not consult the
 * @SerializedName tags here.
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
 * Current status of the bag collection operation
 */
@JsonAdapter(BagCollectionStatusEnum.Adapter.class)
@NoProguard
public enum BagCollectionStatusEnum {
    @SerializedName("none") NONE("none"),
    @SerializedName("waitingDoorOpen") WAITINGDOOROPEN("waitingDoorOpen"),
    @SerializedName("changeBagsAndCloseDoor") CHANGEBAGSANDCLOSEDOOR("changeBagsAndCloseDoor"),
    @SerializedName("completed") COMPLETED("completed"),
    @SerializedName("faulted") FAULTED("faulted"),
    @SerializedName("sealing") SEALING("sealing"),
    @SerializedName("waitSealId") WAITSEALID("waitSealId"),
    @SerializedName("waitBagId") WAITBAGID("waitBagId");
    
    private final String value;
    
    BagCollectionStatusEnum(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Returns the wire string, so logging or string concatenation shows "waitSealId" rather than
     * WAITSEALID.
     */
    @Override
    public String toString() {
        return value;
    }
    
    @NoProguard
    public static class Adapter extends TypeAdapter<BagCollectionStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final BagCollectionStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }
        
        @Override
        public BagCollectionStatusEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            // A linear scan with exact, case-sensitive matching: "completed" yields COMPLETED,
            // while "Completed" or "waitsealid" match no constant.
            for (BagCollectionStatusEnum e : BagCollectionStatusEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            // A state string missing from this list fails the whole parse rather than becoming
            // null, so new states must be added as constants first.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
