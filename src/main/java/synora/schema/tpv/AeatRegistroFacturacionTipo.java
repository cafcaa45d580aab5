/*
 * Maps the tipo codes "A" and "X" to constants; parseOrNull scans values() for an exact match and
 * returns null for null or unknown input, while parse throws IllegalArgumentException instead.
 */
package synora.schema.tpv;

import fenmerex.common.annotations.Export;

@Export
public enum AeatRegistroFacturacionTipo {
    ALTA("A"),
    ANULACION("X"),
    ;

    public final String id;

    AeatRegistroFacturacionTipo(String id) {
        this.id = id;
    }

    public static AeatRegistroFacturacionTipo parseOrNull(String s) {
        for (AeatRegistroFacturacionTipo value : values()) {
            if (value.id.equals(s)) return value;
        }
        return null;
    }

    public static synora.schema.tpv.AeatRegistroFacturacionTipo parse(String s) {
        AeatRegistroFacturacionTipo x = parseOrNull(s);
        if (x == null) throw new IllegalArgumentException();
        return x;
    }
}
