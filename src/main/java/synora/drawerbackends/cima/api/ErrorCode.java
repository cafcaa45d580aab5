/*
 * Lists the error codes the device API returns, each pairing its wire string with a human-readable
 * English description. The type has no @JsonAdapter, so Gson's default handling maps constants
 * through @SerializedName; the nested Adapter, when registered, produces the same strings from
 * getValue(). Operation status DTOs such as ManualRefillOperationStatus hold one of these in their
 * errorDescription field.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import fenmerex.common.annotations.NoProguard;

/**
 * Response error codes.
 */
@NoProguard
public enum ErrorCode {

  @SerializedName("genericError")
  GENERICERROR("genericError", "Generic error"),
  
  @SerializedName("noError")
  NOERROR("noError", "No error occurred"),
  
  @SerializedName("busy")
  BUSY("busy", "If the device is used by another user"),
  
  @SerializedName("userMandatory")
  USERMANDATORY("userMandatory", "Not authorized, login required"),
  
  @SerializedName("commandFailed")
  COMMANDFAILED("commandFailed", "Command has failed"),
  
  @SerializedName("machineNotReady")
  MACHINENOTREADY("machineNotReady", "Application not ready, please try again in a while"),
  
  @SerializedName("requestedDispensationNotAvailable")
  REQUESTEDDISPENSATIONNOTAVAILABLE("requestedDispensationNotAvailable", "The requested dispensation is not available, check the device availability"),
  
  @SerializedName("minimumKitDisabled")
  MINIMUMKITDISABLED("minimumKitDisabled", "The minimum kit functionality has not been enabled"),
  
  @SerializedName("minimumKitNotConfigured")
  MINIMUMKITNOTCONFIGURED("minimumKitNotConfigured", "The minimum kit has not been configured"),
  
  @SerializedName("exception")
  EXCEPTION("exception", "Software exception"),
  
  @SerializedName("onlyServiceAllowed")
  ONLYSERVICEALLOWED("onlyServiceAllowed", "Only service allowed to do requests"),
  
  @SerializedName("loginFailed")
  LOGINFAILED("loginFailed", "Login failed"),
  
  @SerializedName("outputTrayOccupied")
  OUTPUTTRAYOCCUPIED("outputTrayOccupied", "Banknotes module output tray occupied"),
  
  @SerializedName("dispensedMoreThanRequested")
  DISPENSEDMORETHANREQUESTED("dispensedMoreThanRequested", "The device has dispensed more than the requested quantities due to a temporary error"),
  
  @SerializedName("banknoteModuleCoverOpen")
  BANKNOTEMODULECOVEROPEN("banknoteModuleCoverOpen", "Banknote module cover is open"),
  
  @SerializedName("notFound")
  NOTFOUND("notFound", "Nothing found"),
  
  @SerializedName("invalidParameters")
  INVALIDPARAMETERS("invalidParameters", "Invalid parameters"),
  
  @SerializedName("deviceOffline")
  DEVICEOFFLINE("deviceOffline", "Device Offline"),
  
  @SerializedName("upperLimitReached")
  UPPERLIMITREACHED("upperLimitReached", "Maximum amount limit of the upper part reached"),
  
  @SerializedName("partialDispensation")
  PARTIALDISPENSATION("partialDispensation", "Partial dispensation occurred"),
  
  @SerializedName("stocksFullOrBlocked")
  STOCKSFULLORBLOCKED("stocksFullOrBlocked", "Stocks are full or blocked");

  private final String value;
  /**
   * Text for display or logs; it never reaches JSON, since both Gson routes use only the wire
   * string.
   */
  private final String description;
  ErrorCode(String value, String description) {
    this.value = value;
    this.description = description;
  }

  public String getValue() {
    return value;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Gives the wire string, not the description, so string concatenation or logging of a constant
   * shows e.g. "loginFailed" rather than "Login failed".
   */
  @Override
  public String toString() {
    return value;
  }

  @NoProguard
  public static class Adapter extends TypeAdapter<ErrorCode> {
    @Override
    public void write(final JsonWriter jsonWriter, final ErrorCode enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public ErrorCode read(final JsonReader jsonReader) throws IOException {
      String value = jsonReader.nextString();
      // Case-sensitive scan of every constant: "stocksFullOrBlocked" yields STOCKSFULLORBLOCKED. A
      // code not listed here throws IOException, which makes parsing of the enclosing response
      // fail.
      for (ErrorCode enumeration : ErrorCode.values()) {
        if (enumeration.getValue().equals(value)) {
          return enumeration;
        }
      }
      throw new IOException("Unexpected value: " + value);
    }
  }
}
