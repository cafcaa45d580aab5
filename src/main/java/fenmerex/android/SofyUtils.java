/*
 * Runs each given task immediately on the calling thread; getApplication always throws.
 */
package fenmerex.android;

public class SofyUtils {

	public static void runUiSync(Runnable runnable) {
		runnable.run();
	}

	public static void runUi(Runnable runnable) {
		runnable.run();
	}

	public static Object getApplication() {
		throw new UnsupportedOperationException();
	}

}
