/*
 * Describes how the safe doors are arranged: none, one per module, or a single unique door, each
 * bound to its wire string. With @JsonAdapter on the type, Gson routes both serialization and
 * parsing through the nested Adapter, which uses getValue() as the JSON form.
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
 * Configuration of the doors available for this device
 */
@JsonAdapter(DoorConfigurationEnum.Adapter.class)
@NoProguard
public enum DoorConfigurationEnum {

  @SerializedName("none")
  NONE("none"),
  
  @SerializedName("onePerModule")
  ONEPERMODULE("onePerModule"),
  
  @SerializedName("unique")
  UNIQUE("unique");

  private final String value;

  DoorConfigurationEnum(String value) {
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
  public static class Adapter extends TypeAdapter<DoorConfigurationEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final DoorConfigurationEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public DoorConfigurationEnum read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // Case-sensitive scan of the three constants: "onePerModule" yields ONEPERMODULE; any other
      // text, including "ONEPERMODULE", throws IOException.
      for (DoorConfigurationEnum enumeration : DoorConfigurationEnum.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      throw new IOException("Unexpected value: " + value);
    }
  }
}
