/*
 * Enumerates the kinds of transaction the device records, such as collections, empty-out, refills,
 * payment, transfer, withdrawal, deposit, content change and none. It maps each to its exact
 * camel-case JSON string. The nested Adapter writes getValue() and reads by a linear scan of
 * values(), so the value field alone defines the wire form.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

@JsonAdapter(TransactionTypeEnum.Adapter.class)
@NoProguard
public enum TransactionTypeEnum {
    @SerializedName("bagCollection") BAGCOLLECTION("bagCollection"),
    @SerializedName("cassetteCollection") CASSETTECOLLECTION("cassetteCollection"),
    @SerializedName("emptyOut") EMPTYOUT("emptyOut"),
    @SerializedName("manualRefill") MANUALREFILL("manualRefill"),
    @SerializedName("payment") PAYMENT("payment"),
    @SerializedName("refill") REFILL("refill"),
    @SerializedName("transfer") TRANSFER("transfer"),
    @SerializedName("withdrawal") WITHDRAWAL("withdrawal"),
    @SerializedName("changedContent") CHANGEDCONTENT("changedContent"),
    @SerializedName("deposit") DEPOSIT("deposit"),
    @SerializedName("cashInHopperCollection") CASHINHOPPERCOLLECTION("cashInHopperCollection"),
    /**
     * NONE is a regular constant matched by the string "none"; it is not a fallback for
     * unrecognized types, which throw from read.
     */
    @SerializedName("none") NONE("none");

    private final String value;

    TransactionTypeEnum(String value) {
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
    public static class Adapter extends TypeAdapter<TransactionTypeEnum> {
        @Override
        public void write(final JsonWriter jsonWriter, final TransactionTypeEnum enumeration) throws IOException {
            jsonWriter.value(enumeration.getValue());
        }

        @Override
        public TransactionTypeEnum read(final JsonReader jsonReader) throws IOException {
            String value = jsonReader.nextString();
            // Comparison is exact: "cashInHopperCollection" maps to CASHINHOPPERCOLLECTION, while
            // "cashinhoppercollection" matches nothing and reaches the IOException.
            for (TransactionTypeEnum i : TransactionTypeEnum.values()) {
                if (i.getValue().equals(value)) {
                    return i;
                }
            }
            throw new IOException("Unexpected value: " + value);
        }
    }
}
