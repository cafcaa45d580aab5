/*
 * Lists the service environments, each with a one-letter id. parse returns the constant whose id
 * equals the given string and throws IllegalArgumentException for any other value, including null.
 */
package synora.taxreporting.aeat;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;

@NoProguard
@Export
public enum AeatEntorno {
    PROD("P"),
    TEST("T");
    public final String id;
    AeatEntorno(String id) {
        this.id = id;
    }
    public static AeatEntorno parse(String s) {
        for (AeatEntorno value : values()) {
            if (value.id.equals(s))
                return value;
        }
        throw new IllegalArgumentException();
    }
}
