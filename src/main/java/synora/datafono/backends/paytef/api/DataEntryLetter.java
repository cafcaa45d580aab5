/*
 * String constants for how a card was read, matching the String dataEntryLetter fields of
 * ReadDataPollResponse and both CardInformation classes.
 */
package synora.datafono.backends.paytef.api;

public class DataEntryLetter {
    public static final String NONE = "none";
    public static final String UNKNOWN_ENTRY = "unknown_entry";
    public static final String CHIP = "chip";
    public static final String STRIPE = "stripe";
    public static final String MANUAL = "manual";
    public static final String CONTACTLESS = "contactless";
}
