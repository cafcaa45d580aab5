/*
 * Gson-mapped record of an API's name, version and manufacturer, each bound to the JSON key of the
 * same name.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class ApiVersionInfo {

	@SerializedName("name")
	public String name;

	@SerializedName("version")
	public String version;

	@SerializedName("manufacturer")
	public String manufacturer;
}
