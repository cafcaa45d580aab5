/*
 * Lists the states of a banknote cassette collection, covering cover opening, cassette removal,
 * hook release, reinsertion with cover closing, completion and fault, along with the JSON string
 * each state is exchanged as. No @JsonAdapter is present, so Gson maps the enum through the
 * @SerializedName names. The nested Adapter yields the same strings and is used only where it is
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
 * Current status of the cassette collection operation.
 */
@NoProguard
public enum CassetteCollectionStatusEnum {
    @SerializedName("none") NONE("none"),
    /**
     * To be called with CoverControl.
     */
    @SerializedName("waitingCoverOpen") WAITINGCOVEROPEN("waitingCoverOpen"),
    /**
     * To be called with Banknote Cassette Collection section.
     */
    @SerializedName("waitingCassetteRemoval") WAITINGCASSETTEREMOVAL("waitingCassetteRemoval"),
    /**
     * To be called with Banknotes hooks section.
     */
    @SerializedName("askCassetteHookRelease") ASKCASSETTEHOOKRELEASE("askCassetteHookRelease"),
    /**
     * To be called with CoverControl.
     */
    @SerializedName("insertCassetteAndCloseCover") INSERTCASSETTEANDCLOSECOVER("insertCassetteAndCloseCover"),
    @SerializedName("completed") COMPLETED("completed"),
    @SerializedName("faulted") FAULTED("faulted");
    
    private final String value;
    
    CassetteCollectionStatusEnum(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * Returns the wire string, so logs show "askCassetteHookRelease" rather than the upper-case
     * constant name.
     */
    @Override
    public String toString() {
        return value;
    }
    
    @NoProguard
    public static class Adapter extends TypeAdapter<CassetteCollectionStatusEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final CassetteCollectionStatusEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }
        
        @Override
        public CassetteCollectionStatusEnum read(final JsonReader jsonReader) throws IOException {
            // Matching is exact and case-sensitive, so "waitingCoverOpen" yields WAITINGCOVEROPEN,
            // while "WAITINGCOVEROPEN" matches no constant.
            String value = jsonReader.nextString();
            for (CassetteCollectionStatusEnum e : CassetteCollectionStatusEnum.values()) {
                if (e.getValue().equals(value)) {
                    return e;
                }
            }
            // Unknown states fail the read with the offending string in the message rather than
            // producing null.
            throw new IOException("Unexpected value: " + value);
        }
    }
}
