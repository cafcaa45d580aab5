/*
 * String constants for the transactionStatus field of a transaction poll reply, covering waiting
 * for the user, processing, waiting for confirmation, cancelling and finished.
 */
package synora.datafono.backends.paytef.api;

public class TransactionStatus {
    public static final String WAITING_FOR_USER = "waitingForUser";
    public static final String PROCESSING = "processing";
    public static final String WAITING_CONFIRMATION = "waitingConfirmation";
    public static final String CANCELLING = "cancelling";
    public static final String NONE = "none";
    public static final String FINISHED = "finished";
}
