/*
 * Two-valued answer to whether an operation can run, used as the value type in the
 * operationsAvailability map of DeviceStatusResponse. @JsonAdapter routes Gson through the nested
 * Adapter, which writes getValue() and parses by exact match.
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
 * Result of availability of an operation
 */
@JsonAdapter(OperationAvailabilityEnum.Adapter.class)
@NoProguard
public enum OperationAvailabilityEnum {

  @SerializedName("notExecutable")
  NOTEXECUTABLE("notExecutable"),
  
  @SerializedName("executable")
  EXECUTABLE("executable");

  private final String value;

  OperationAvailabilityEnum(String value) {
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
  public static class Adapter extends TypeAdapter<OperationAvailabilityEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final OperationAvailabilityEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OperationAvailabilityEnum read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // Only "executable" and "notExecutable" match, case-sensitively; any other value, such as
      // "EXECUTABLE", throws IOException, so one unknown entry makes the whole map, and the
      // response holding it, fail to parse.
      for (OperationAvailabilityEnum enumeration : OperationAvailabilityEnum.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      throw new IOException("Unexpected value: " + value);
    }
  }
}
