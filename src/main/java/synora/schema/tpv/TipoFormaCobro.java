/*
 * Payment kinds, each tied to an integer code; byNum maps a code back to its constant through a
 * map filled at class load.
 */
package synora.schema.tpv;

import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public enum TipoFormaCobro {
    EFECTIVO_CON_CAMBIO(0),
    PENDIENTE_COBRO(1),
    INVITACION(2),
    CAJON_AUTOMATICO(3),
    DATAFONO(4),
    FIDELIZACION(5),
    TESIPRO(6),

    ;

    public final int num;
    /**
     * Declared above the static block so it exists before the loop fills it.
     */
    private static Map<Integer, TipoFormaCobro> numMap = new HashMap<>();

    TipoFormaCobro(int num) {
        this.num = num;
    }

    static {
        for(TipoFormaCobro tipoFormaCobro: TipoFormaCobro.values()) {
            numMap.put(tipoFormaCobro.num, tipoFormaCobro);
        }
    }

    /**
     * Returns null for a number with no constant, for example 7.
     */
    public static TipoFormaCobro byNum(int numeroTipo)
    {
        return numMap.get(numeroTipo);
    }
}
