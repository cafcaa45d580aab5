/*
 * String constants for card-reader states, matching the values of the String-typed cardStatus
 * field in TransactionPollResponse.Info. They are plain constants rather than an enum, so an
 * unlisted value read into that field stays as received.
 */
package synora.datafono.backends.paytef.api;

public class CardStatus {
    public static final String WAITING_FOR_CARD = "waitingForCard";
    public static final String READING = "reading";
    public static final String ENTER_PIN = "enterPIN";
    public static final String INVALID_PIN = "invalidPIN";
    public static final String AMOUNT_CONFIRMATION = "amountConfirmation";
    public static final String SIGNATURE_REQUEST = "signatureRequest";
    public static final String REMOVE_CARD = "removeCard";
    public static final String CARD_REMOVED = "cardRemoved";
    public static final String REPEAT_CTLS = "repeatCtls";
    public static final String SELECT_APP = "selectApp";
    public static final String MOBILE_INSTRUCTIONS = "mobileInstructions";
    public static final String FALLBACK = "fallback";

}
