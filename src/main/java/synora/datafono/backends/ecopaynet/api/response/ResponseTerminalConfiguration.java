/*
 * Terminal and merchant configuration read from the terminal_configuration section: software and
 * key versions, merchant name, number and address, serial number and application name.
 */
package synora.datafono.backends.ecopaynet.api.response;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ResponseTerminalConfiguration {
    @SerializedName("ecopaypos_version")    public String ecopaypos_version;
    @SerializedName("commerce_name")        public String commerce_name;
    @SerializedName("commerce_number")      public String commerce_number;
    @SerializedName("commerce_address")     public String commerce_address;
    @SerializedName("terminal_serial_number")   public String terminal_serial_number;
    @SerializedName("terminal_application_name")public String terminal_application_name;
    /**
     * Version values are Strings, so comparing them needs parsing rather than plain text ordering.
     */
    @SerializedName("terminal_version")     public String terminal_version;
    @SerializedName("terminal_keys_version")public String terminal_keys_version;
}
