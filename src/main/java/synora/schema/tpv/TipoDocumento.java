/*
 * Enumerates document types, each with a short code such as "F2" and a display label. A static map
 * built once at class load indexes the constants by code, so parse and parseOrNull are map
 * lookups.
 */
package synora.schema.tpv;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import fenmerex.common.annotations.Export;

@Export
public enum TipoDocumento {
    F1_FACTURA_COMPLETA("F1", "Factura completa (F1)"),
    F2_FACTURA_SIMPLIFICADA("F2", "Factura simplificada (F2)"),
    F3_FACTURA_COMPLETA_SUSTITUTIVA("F3", "Factura completa sustitutiva (F3)"),
    A1_ALBARAN_FACTURABLE("A1", "Albarán facturable (A1)"),
    A2_ALBARAN_FACTURADO_EXTERNAMENTE("A2", "Albarán facturado externamente (para ventas ya facturadas con sistema externo) (A2)");
    ;

    public final String id;
    public final String descripcion;

    TipoDocumento(String id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    /**
     * Filled in the static block below, one entry per constant; the codes are all distinct, so no
     * constant is lost.
     */
    public static final Map<String, TipoDocumento> VALUES_BY_ID;
    static {
        VALUES_BY_ID = new HashMap<>();
        for (TipoDocumento value : TipoDocumento.values()) {
            VALUES_BY_ID.put(value.id, value);
        }
    }

    /**
     * Same as parseOrNull, but an unknown code such as "F4" raises IllegalArgumentException naming
     * it.
     */
    @NotNull
    public static TipoDocumento parse(String id) {
        TipoDocumento result = parseOrNull(id);
        if(result == null) throw new IllegalArgumentException("TipoDocumento desconocido: " + id);
        return result;
    }

    @Nullable
    public static TipoDocumento parseOrNull(String id) {
        if(id == null) return null;
        return VALUES_BY_ID.get(id);
    }

}
