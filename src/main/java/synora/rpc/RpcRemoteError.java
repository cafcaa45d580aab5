/*
 * Unchecked exception carrying a message and/or cause, mirroring each RuntimeException
 * constructor, including the protected one that controls suppression and stack-trace capture.
 */
package synora.rpc;

public class RpcRemoteError extends RuntimeException {
    public RpcRemoteError() {
    }

    public RpcRemoteError(String message) {
        super(message);
    }

    public RpcRemoteError(String message, Throwable cause) {
        super(message, cause);
    }

    public RpcRemoteError(Throwable cause) {
        super(cause);
    }

    protected RpcRemoteError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
