/*
 * Maps each submission mode to its one-letter code; parse returns the constant whose id equals the
 * string and throws IllegalArgumentException for any other value, including null.
 */
package synora.taxreporting.aeat;

import fenmerex.common.annotations.NoProguard;

@NoProguard
public enum AeatModalidad {
    TIEMPO_REAL_VERIFACTU("V"),
    BAJO_REQUERIMIENTO_NO_VERIFACTU("N");

    public final String id;
    AeatModalidad(String id) {
        this.id = id;
    }

    public static AeatModalidad parse(String s) {
        for (AeatModalidad value: values()) {
            if (value.id.equals(s))
                return value;
        }
        throw new IllegalArgumentException();
    }
}
