/*
 * Tells which door a DoorStatus entry describes: the unique door, or the door of the banknotes or
 * coins module. @JsonAdapter sends Gson through the nested Adapter, which writes getValue() and
 * parses by matching it.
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
 * Type of the device door
 */
@JsonAdapter(DoorTypeEnum.Adapter.class)
@NoProguard
public enum DoorTypeEnum {

  @SerializedName("unique")
  UNIQUE("unique"),
  
  @SerializedName("banknotesModule")
  BANKNOTESMODULE("banknotesModule"),
  
  @SerializedName("coinsModule")
  COINSMODULE("coinsModule");

  private final String value;

  DoorTypeEnum(String value) {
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
  public static class Adapter extends TypeAdapter<DoorTypeEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final DoorTypeEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public DoorTypeEnum read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // The string "unique" also exists in DoorConfigurationEnum; the field's declared type
      // decides which enum's adapter is asked, so the two never clash. Unknown strings throw
      // IOException.
      for (DoorTypeEnum enumeration : DoorTypeEnum.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      throw new IOException("Unexpected value: " + value);
    }
  }
}
