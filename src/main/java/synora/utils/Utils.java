/*
 * Non-instantiable holder of static helpers; restartApp hands the restart to DelphiCallbacks.
 */
package synora.utils;

import synora.callbacks.DelphiCallbacks;

public class Utils {
    private Utils() {
    }

    /**
     * Reinicia el TPV
     */
    public static void restartApp() {
        DelphiCallbacks.restart_app();
    }
}
