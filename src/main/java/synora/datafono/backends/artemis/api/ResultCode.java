/*
 * Abstract holder of response code constants, compared as text, not numbers.
 */
package synora.datafono.backends.artemis.api;

public abstract class ResultCode {
	public static final String OK = "000";
	public static final String DECLINED_OR_CANCELED = "005";
}
