/*
 * Lists the upload states of a record, each tied to the one-letter code stored in the estado
 * column. parseOrNull finds a constant by exact, case-sensitive match of that code, returning null
 * for null or unknown input because equals(null) is false. parse turns that null into an
 * IllegalArgumentException with no message.
 */
package synora.schema.tpv;

import fenmerex.common.annotations.Export;

@Export
public enum AeatRegistroFacturacionEstado {
    REGISTRO_MODALIDAD_BAJO_REQUERIMIENTO_NO_VERIFACTU("X"),
    SIN_SUBIR("N"),
    SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO("U"),
    ERROR_REINTENTABLE("R"),
    ACEPTADO("S"),
    ACEPTADO_CON_ERRORES("E"),
    RECHAZADO("F"),
    ;

    public final String id;

    AeatRegistroFacturacionEstado(String id) {
        this.id = id;
    }

    public static synora.schema.tpv.AeatRegistroFacturacionEstado parseOrNull(String s) {
        for (AeatRegistroFacturacionEstado value : values()) {
            if (value.id.equals(s)) return value;
        }
        return null;
    }

    public static synora.schema.tpv.AeatRegistroFacturacionEstado parse(String s) {
        synora.schema.tpv.AeatRegistroFacturacionEstado x = parseOrNull(s);
        if (x == null) throw new IllegalArgumentException();
        return x;
    }
}
