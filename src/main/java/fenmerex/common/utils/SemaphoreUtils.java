/*
 * Blocks until the semaphore grants a permit and rethrows an interruption as an unchecked
 * RuntimeException.
 */
package fenmerex.common.utils;

import java.util.concurrent.Semaphore;

public class SemaphoreUtils {

	public static void acquireUninterrupted(final Semaphore sem) {
		try {
			sem.acquire();
		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

}
