/*
 * Maps each device-wide status to the exact camel-case string the device API uses, and back again;
 * ModuleStatus also reuses it for per-module status. Because the type carries @JsonAdapter, Gson
 * hands both directions to the nested Adapter, which writes getValue() and parses by matching it.
 * The @SerializedName tags hold the same strings, so either mapping gives the same JSON.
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
 * Enum for device global status.
 */
@JsonAdapter(DeviceGlobalStatusEnum.Adapter.class)
@NoProguard
public enum DeviceGlobalStatusEnum {

  @SerializedName("ok")
  OK("ok"),
  
  @SerializedName("ko")
  KO("ko"),
  
  @SerializedName("koCIT")
  KOCIT("koCIT"),
  
  @SerializedName("partiallyWorking")
  PARTIALLYWORKING("partiallyWorking"),
  
  @SerializedName("busy")
  BUSY("busy"),
  
  @SerializedName("offline")
  OFFLINE("offline"),
  
  @SerializedName("warning")
  WARNING("warning"),
  
  @SerializedName("warningCIT")
  WARNINGCIT("warningCIT"),
  
  @SerializedName("technicalInterventionRequired")
  TECHNICALINTERVENTIONREQUIRED("technicalInterventionRequired"),
  
  @SerializedName("notConfigured")
  NOTCONFIGURED("notConfigured");

  private final String value;

  DeviceGlobalStatusEnum(String value) {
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
  public static class Adapter extends TypeAdapter<DeviceGlobalStatusEnum> {
    @Override
    public void write(final JsonWriter jsonWriter, final DeviceGlobalStatusEnum enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public DeviceGlobalStatusEnum read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // Case-sensitive linear scan over all constants: "koCIT" yields KOCIT, while "KOCIT" or
      // "koCit" match nothing.
      for (DeviceGlobalStatusEnum enumeration : DeviceGlobalStatusEnum.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      // An unknown string fails the whole parse rather than becoming null.
      throw new IOException("Unexpected value: " + value);
    }
  }
}
