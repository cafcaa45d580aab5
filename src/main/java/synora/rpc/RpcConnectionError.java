/*
 * Unchecked exception; RpcIoStreamImpl.flush wraps an IOException in it because the stream
 * interface's flush declares no checked exceptions.
 */
package synora.rpc;

public class RpcConnectionError extends RuntimeException {
    public RpcConnectionError() {
    }

    public RpcConnectionError(String message) {
        super(message);
    }

    public RpcConnectionError(String message, Throwable cause) {
        super(message, cause);
    }

    public RpcConnectionError(Throwable cause) {
        super(cause);
    }

    protected RpcConnectionError(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
