/*
 * Puts Conscrypt first among the security providers. On Windows, a failure there is logged instead
 * of thrown, and a default uncaught-exception handler is installed that logs, then calls any
 * earlier handler.
 */
package fenmerex.common;

import java.security.Security;

import org.conscrypt.Conscrypt;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

@Export
public class FenmeRex {
	public static boolean _androidInited = false;

	public static void init() {
		try {
			// Position 1 gives Conscrypt the highest priority.
			Security.insertProviderAt(Conscrypt.newProvider(), 1);
		} catch (Exception e) {
			if (Os.WINDOWS) {
				GLog.e("Error al inicializar el proveedor de seguridad de Conscrypt", e);
			} else {
				throw e;
			}
		}

		if (Os.WINDOWS) {
			// The previous handler is captured so that it still runs after the log line.
			Thread.UncaughtExceptionHandler previousUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
				GLog.e("Uncaught exception in thread " + t.getName(), e);
				if (previousUncaughtExceptionHandler != null) {
					previousUncaughtExceptionHandler.uncaughtException(t, e);
				}
			});
		}
	}
}
