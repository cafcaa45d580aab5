/*
 * Unchecked exception with no state of its own; every constructor hands its arguments straight to
 * the matching RuntimeException constructor.
 */
package rallera.common.mysqlclient.exceptions;

public class ExternalMysqlDumpFailed extends RuntimeException {

    public ExternalMysqlDumpFailed() {
    }

    public ExternalMysqlDumpFailed(String message) {
        super(message);
    }

    public ExternalMysqlDumpFailed(String message, Throwable cause) {
        super(message, cause);
    }

    public ExternalMysqlDumpFailed(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false skips recording suppressed exceptions or filling in the stack trace,
     * respectively.
     */
    protected ExternalMysqlDumpFailed(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
