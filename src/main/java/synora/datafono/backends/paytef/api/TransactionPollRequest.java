/*
 * Adds no fields; its body holds only the inherited pinpad.
 */
package synora.datafono.backends.paytef.api;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public class TransactionPollRequest extends Request {
}
