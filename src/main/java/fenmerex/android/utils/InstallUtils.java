/*
 * getArchitecture always throws UnsupportedOperationException; nothing here reports an
 * architecture.
 */
package fenmerex.android.utils;

public class InstallUtils {

	public static Object getArchitecture() {
		throw new UnsupportedOperationException();
	}
}
