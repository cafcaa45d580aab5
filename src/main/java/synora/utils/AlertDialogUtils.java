/*
 * Shows messages through DelphiCallbacks.mostrar_error. A warning can run an optional callback
 * afterwards, and a confirmation runs the yes or no callback according to the boolean that call
 * returns.
 */
package synora.utils;

import synora.callbacks.DelphiCallbacks;

public class AlertDialogUtils {
	private AlertDialogUtils() {
	}

	public static void warning(String message) {
		DelphiCallbacks.mostrar_error(message, false, true);
	}

	public static void warning(String message, Runnable after) {
		DelphiCallbacks.mostrar_error(message, false, true);
		if (after != null)
			after.run();
	}

	public static void confirm(String message, Runnable yes, Runnable no) {
		boolean result = DelphiCallbacks.mostrar_error(message, true, true);
		if (result && yes != null)
			yes.run();
		if (!result && no != null)
			no.run();
	}
}
