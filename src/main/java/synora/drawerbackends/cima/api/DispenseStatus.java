/*
 * Names the stages a dispense can report, each tied to its wire string. Unlike several sibling
 * enums, this type has no @JsonAdapter, so Gson's default enum handling uses the @SerializedName
 * strings. The nested Adapter, where it is registered, writes and reads the same strings through
 * getValue().
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Status of a dispensing procedure.
 */
@NoProguard
public enum DispenseStatus {

  @SerializedName("running")
  RUNNING("running"),
  
  @SerializedName("jammed")
  JAMMED("jammed"),
  
  @SerializedName("done")
  DONE("done"),
  
  @SerializedName("removeTranche")
  REMOVETRANCHE("removeTranche"),
  
  @SerializedName("removeBox")
  REMOVEBOX("removeBox"),
  
  @SerializedName("insertBox")
  INSERTBOX("insertBox");

  private final String value;

  DispenseStatus(String value) {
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
  public static class Adapter extends TypeAdapter<DispenseStatus> {
    @Override
    public void write(final JsonWriter jsonWriter, final DispenseStatus enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public DispenseStatus read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // Exact, case-sensitive match against each constant's string, e.g. "removeBox" gives
      // REMOVEBOX; no match throws IOException instead of returning null.
      for (DispenseStatus enumeration : DispenseStatus.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      throw new IOException("Unexpected value: " + value);
    }
  }
}
