/*
 * Print job kinds, each with a fixed integer code that need not follow declaration order, for
 * example FACTURA_SIMPLIFICADA is 2. A map filled at class load turns a code back into its
 * constant, and byNum rejects codes with no constant.
 */
package synora.schema.tpv;

import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public enum TipoTareaImpresion {
    PETICION_COCINA(1),
    ANULACION_COCINA(5),
    RECLAMACION_COCINA(6),
    MARCHAR_GRUPO_2(10), MARCHAR_GRUPO_0(11), MARCHAR_GRUPO_1(12), MARCHAR_GRUPO_3(13), MARCHAR_GRUPO_4(14), MARCHAR_GRUPO_5(15),
    TRASPASO_CUENTA(20),
    TICKET_REGALO(4),
    PRETICKET(3), FACTURA_SIMPLIFICADA(2), FACTURA_COMPLETA(8),
    NOTIFICACION_PEDIDO(41),
    PAPELITO_LOCALIZADOR(42),
    YOPEDIRE_AVISO_CAMARERO_PEDIR_CUENTA(43), YOPEDIRE_AVISO_CAMARERO_OTRO(44),
    RECIBO_DATAFONO_COPIA_COMERCIO(50),
    RECIBO_DATAFONO_COPIA_CLIENTE(51),
    PEDEXT_GENERAR_FACTURA_SIMPLIFICADA_Y_IMPRIMIRLA(90),
    ;

    /**
     * Must stay declared above the static block: static initialisers run in textual order, and the
     * loop would otherwise find the map still null.
     */
    static final Map<Integer, TipoTareaImpresion> valueMap = new HashMap<>();

    static {
        for(TipoTareaImpresion value: values()) {
            valueMap.put(value.num, value);
        }
    }
    public final int num;

    TipoTareaImpresion(int num) {
        this.num = num;
    }

    /**
     * Throws IllegalArgumentException with no message for a code with no constant, such as 7;
     * every num is distinct, so each constant is reachable.
     */
    public static TipoTareaImpresion byNum(int num) {
        TipoTareaImpresion res = valueMap.get(num);
        if(res == null) {
            throw new IllegalArgumentException();
        }
        return res;
    }
}
