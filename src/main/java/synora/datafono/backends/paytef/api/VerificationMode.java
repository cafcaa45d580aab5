/*
 * Codes for TransactionResult.verificationMode: P online PIN, F signature, * none.
 */
package synora.datafono.backends.paytef.api;

public class VerificationMode {
    public static final String PIN_ONLINE = "P";
    public static final String SIGNATURE = "F";
    public static final String NO_VERIFICATION = "*";
}
