/*
 * Provides static query and error logging hooks that do nothing: both enabled flags read false,
 * and the setter and log methods ignore their arguments.
 */
package rallera.android.jdbcwrapper;

import java.sql.SQLException;

public class JdbcWrapper {

    public static boolean getErrorLogEnabled() {
        return false;
    }

    public static void setErrorLogEnabled(boolean errorLogEnabled) {

    }

    public static void logQuery(WrappedConnection wrappedConnection, long started, long finished, String method) {
    }

    public static boolean getQueryLogEnabled() {
        return false;
    }

    public static void logError(WrappedConnection wrappedConnection, long started, long finished, String method, SQLException ex) {
    }

}
