package synora.venta;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import synora.schema.tpv.TipoDocumento;

import rallera.common.utils.MysqlUtils;

public class SerieFacturacionService {

    /**
     * Devuelve el número actual de la serie para el año y puntoventa indicados e incrementa el contador.
     * <br>Si no hay registro de la serie para ese año, lo crea empezando en 1.
     */
    public static int recuperarYIncrementarNumeroSerieFacturaSiguiente(Connection connection, TipoDocumento tipoDocumento, String serie, int anio, int puntoventa) throws SQLException {
        // Rejected before touching the database, so no row is created for an over-long serie.
        if (serie.length() > 10) {
            throw new IllegalArgumentException("Serie demasiado larga (>10 caracteres): " + serie);
        }
        String tipoSerie;
        // F1 and F3 share the FRA counter. Any other document type throws.
        if (tipoDocumento == TipoDocumento.F1_FACTURA_COMPLETA || tipoDocumento == TipoDocumento.F3_FACTURA_COMPLETA_SUSTITUTIVA) {
            tipoSerie = "FRA";
        } else if (tipoDocumento == TipoDocumento.F2_FACTURA_SIMPLIFICADA) {
            tipoSerie = "PAR";
        } else if (tipoDocumento == TipoDocumento.A1_ALBARAN_FACTURABLE) {
            tipoSerie = "A1";
        } else if (tipoDocumento == TipoDocumento.A2_ALBARAN_FACTURADO_EXTERNAMENTE) {
            tipoSerie = "A2";
        } else {
            throw new IllegalArgumentException("tipoDocumento no soportado: " + tipoDocumento.id);
        }
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            // Repeats until a row is found and incremented in the same pass. Each pass rereads the
            // row.
            while (true) {
                //comprobamos si hay registro de la serie para este anio (del tpv con puntoventa o sin puntoventa asignado)
                MysqlUtils.closeQuietly(rs);
                // Matches either this puntoventa's row or a shared one with a NULL puntoventa, and
                // takes the first. FOR UPDATE locks the matched rows for the rest of the current
                // transaction.
                rs = stmt.executeQuery("" +
                        "SELECT id, numero, puntoventa FROM series WHERE 1 " +
                        "AND (puntoventa = " + puntoventa + " OR puntoventa IS NULL)" +
                        "AND serie = " + MysqlUtils.quoteString(serie) + " " +
                        "AND anio = " + anio + " " +
                        "FOR UPDATE ");
                if (!rs.first()) {
                    //no hay registro para este anio + serie => creamos el registro (si ya se ha creado a la vez, NOT EXISTS evita duplicarlo)
                    stmt.executeUpdate("INSERT INTO series (puntoventa, tipo, serie, anio, numero) " +
                            "SELECT " + puntoventa + ", " + MysqlUtils.quoteString(tipoSerie) + ", " + MysqlUtils.quoteString(serie) + ", " + anio + ", 1 FROM dual " +
                            "WHERE NOT EXISTS ( " +
                            "SELECT id, numero, puntoventa FROM series WHERE 1 " +
                            "AND (puntoventa = " + puntoventa + " OR puntoventa IS NULL)" +
                            "AND serie = " + MysqlUtils.quoteString(serie) + " " +
                            "AND anio = " + anio + " " +
                            ")");
                    // Loops back to read the inserted row, or the one a concurrent insert created,
                    // instead of assuming 1.
                    continue;
                }
                //podemos asumir que la serie existe para el anio actual
                int numActual = rs.getInt("numero");
                int rowsUpdated;
                // Claiming a shared row assigns it to this puntoventa. From then on, other
                // puntoventas no longer match it and create their own.
                if (rs.getString("puntoventa") != null) {
                    //el registro es del tpv => actualizar OK
                    rowsUpdated = stmt.executeUpdate("UPDATE series SET numero = numero + 1 WHERE id = " + rs.getInt("id") + " AND numero = " + numActual + " ");
                } else {
                    //el registro es general, pero vamos a asignarlo a este tpv => asignar tpv
                    rowsUpdated = stmt.executeUpdate("UPDATE series SET numero = numero + 1, puntoventa = " + puntoventa + " WHERE id = " + rs.getInt("id") + " AND numero = " + numActual + " ");
                }
                if (rowsUpdated != 0) { //exito
                    // Returns the number before the increment. A fresh row returns 1 and stores 2.
                    return numActual;
                }
            }
        } finally {
            MysqlUtils.closeQuietly(rs);
            MysqlUtils.closeQuietly(stmt);
        }
    }

}
