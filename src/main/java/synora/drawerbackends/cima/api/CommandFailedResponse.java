/*
 * Gson-mapped failure body that pairs an ErrorCode with exception text, and toString formats both
 * for logging.
 */
package synora.drawerbackends.cima.api;

import com.google.gson.annotations.SerializedName;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class CommandFailedResponse {

	@SerializedName("errorDescription")
	public ErrorCode errorDescription;

	@SerializedName("exception")
	public String exception;

	@Override
	public String toString() {
		return "CommandFailedResponse{" +
			"errorDescription=" + errorDescription +
			", exception='" + exception + '\'' +
			'}';
	}
}
