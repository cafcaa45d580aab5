/*
 * Always reports no PAX machine, and serialNumber always throws.
 */
package fenmerex.android.pax;

public class PaxHelper {

	public static boolean isPaxMachine() {
		return false;
	}

	public static String serialNumber(Object application) {
		throw new UnsupportedOperationException();
	}

}
