/*
 * Detects Windows once, at class load, from the os.name property.
 */
package fenmerex.common;

public class Os {

	public static final boolean ANDROID = false;
	/**
	 * A missing property becomes an empty name, so WINDOWS is false rather than failing.
	 */
	private static String NAME = System.getProperty("os.name");
	static {
		if (NAME == null) {
			NAME = "";
		}
	}
	
	public static final boolean WINDOWS = NAME.toLowerCase().startsWith("windows");
}
