/*
 * Unchecked exception carrying only what RuntimeException holds; each constructor forwards its
 * arguments unchanged, so throwing methods need no throws clause.
 */
package rallera.common.mysqlclient.exceptions;

public class ExternalMysqlDumpToMysqlFailed extends RuntimeException {

    public ExternalMysqlDumpToMysqlFailed() {
    }

    public ExternalMysqlDumpToMysqlFailed(String message) {
        super(message);
    }

    public ExternalMysqlDumpToMysqlFailed(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, the message becomes cause.toString(), or null when the cause is null.
     */
    public ExternalMysqlDumpToMysqlFailed(Throwable cause) {
        super(cause);
    }

    protected ExternalMysqlDumpToMysqlFailed(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
