/*
 * Turns one query row summarising an invoice series into an object, and then into a string-keyed
 * map. fromResultSet reads the row the ResultSet cursor is already on and does not move the
 * cursor, so callers step through the rows themselves. toDictForScope then copies every field into
 * a new HashMap whose keys follow the field names, not the column names.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;

@Export
public class ResumenSerieFacturacion {
    int puntoventa_id;
    int anio;
    String serie;
    int primera_numero;
    Date primera_fecha_expedicion;
    int ultima_numero;
    Date ultima_fecha_expedicion;

    /**
     * Column names differ from the map keys: "puntoventa" becomes puntoventa_id, and
     * "primera_fecha" and "ultima_fecha" become the *_fecha_expedicion entries. Under JDBC, a SQL
     * NULL in an int column reads as 0.
     */
    public static ResumenSerieFacturacion fromResultSet(ResultSet rs) throws SQLException {
        ResumenSerieFacturacion result = new ResumenSerieFacturacion();
        result.puntoventa_id = rs.getInt("puntoventa");
        result.anio = rs.getInt("anio");
        result.serie = rs.getString("serie");
        result.primera_numero = rs.getInt("primera_numero");
        result.primera_fecha_expedicion = ResultSetUtils.getTimestamp(rs, "primera_fecha");
        result.ultima_numero = rs.getInt("ultima_numero");
        result.ultima_fecha_expedicion = ResultSetUtils.getTimestamp(rs, "ultima_fecha");
        return result;
    }

    public Map<String, Object> toDictForScope() {
        Map<String, Object> result = new HashMap<>();
        result.put("puntoventa_id", this.puntoventa_id);
        result.put("anio", this.anio);
        result.put("serie", this.serie);
        result.put("primera_numero", this.primera_numero);
        result.put("primera_fecha_expedicion", this.primera_fecha_expedicion);
        result.put("ultima_numero", this.ultima_numero);
        result.put("ultima_fecha_expedicion", this.ultima_fecha_expedicion);
        return result;
    }
}
