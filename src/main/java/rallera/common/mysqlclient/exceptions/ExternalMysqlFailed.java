/*
 * Unchecked exception with no fields or overrides; all five constructors delegate directly to
 * RuntimeException's matching ones.
 */
package rallera.common.mysqlclient.exceptions;

public class ExternalMysqlFailed extends RuntimeException {

    /**
     * Leaves message and cause null; a cause can still be attached once later through initCause.
     */
    public ExternalMysqlFailed() {
    }

    public ExternalMysqlFailed(String message) {
        super(message);
    }

    public ExternalMysqlFailed(String message, Throwable cause) {
        super(message, cause);
    }

    public ExternalMysqlFailed(Throwable cause) {
        super(cause);
    }

    protected ExternalMysqlFailed(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
