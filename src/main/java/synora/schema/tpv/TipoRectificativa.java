/*
 * Five corrective-invoice codes, R1 to R5, each holding its own name as id. A map built at class
 * load indexes them by id for parse and parseOrNull.
 */
package synora.schema.tpv;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum TipoRectificativa {
    R1("R1"), R2("R2"), R3("R3"),
    R4("R4"), R5("R5"),;

    public final String id;

    TipoRectificativa(String id) {
        this.id = id;
    }

    public static final Map<String, TipoRectificativa> VALUES_BY_ID;
    static {
        VALUES_BY_ID = new HashMap<>();
        for (TipoRectificativa value : TipoRectificativa.values()) {
            VALUES_BY_ID.put(value.id, value);
        }
    }

    @NotNull
    public static TipoRectificativa parse(String id) {
        TipoRectificativa result = parseOrNull(id);
        if(result == null) throw new IllegalArgumentException("TipoRectificativa desconocido: " + id);
        return result;
    }

    @Nullable
    public static TipoRectificativa parseOrNull(String id) {
        // A null id returns null before the lookup.
        if(id == null) return null;
        return VALUES_BY_ID.get(id);
    }
}
