/*
 * Refill stages the device reports: waiting for the refill door to open and to close, waiting for
 * and writing the new content, and the end states completed and faulted, each bound to its wire
 * string. @JsonAdapter makes Gson use the nested Adapter, which emits getValue() and parses by
 * exact match.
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
 * Estat d&#39;una operació de refill manual
 */
@JsonAdapter(ManualRefillStatusEnum.Adapter.class)
@NoProguard
public enum ManualRefillStatusEnum {

  @SerializedName("waitRefillDoorOpen")
  WAITREFILLDOOROPEN("waitRefillDoorOpen"),
  
  @SerializedName("waitRefillDoorClose")
  WAITREFILLDOORCLOSE("waitRefillDoorClose"),
  
  @SerializedName("waitNewContent")
  WAITNEWCONTENT("waitNewContent"),
  
  @SerializedName("writingNewContent")
  WRITINGNEWCONTENT("writingNewContent"),
  
  @SerializedName("completed")
  COMPLETED("completed"),
  
  @SerializedName("faulted")
  FAULTED("faulted");

  private final String value;

  ManualRefillStatusEnum(String value) {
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
  public static class Adapter extends TypeAdapter<ManualRefillStatusEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final ManualRefillStatusEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public ManualRefillStatusEnum read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // Case-sensitive match over every constant, e.g. "waitNewContent" gives WAITNEWCONTENT;
      // unmatched text throws IOException instead of yielding null, so a stage string not listed
      // here fails the parse.
      for (ManualRefillStatusEnum enumeration : ManualRefillStatusEnum.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      throw new IOException("Unexpected value: " + value);
    }
  }
}
