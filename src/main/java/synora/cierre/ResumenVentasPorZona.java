/*
 * Holds one zone's sales amount and diner count from a query row, and copies them into a map keyed
 * like the columns.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public class ResumenVentasPorZona {
    int zona_id;

    public String zona_nombre;
    public double importe;
    public int comensales;

    /**
     * Reads only the row the cursor is on. Under JDBC, a NULL importe or comensales comes back as
     * 0.
     */
    public static ResumenVentasPorZona fromResultSet(ResultSet rs) throws SQLException {
        ResumenVentasPorZona result = new ResumenVentasPorZona();
        result.zona_id = rs.getInt("zona_id");
        result.zona_nombre = rs.getString("zona_nombre");
        result.importe = rs.getDouble("importe");
        result.comensales = rs.getInt("comensales");
        return result;
    }
    /**
     * zona_id is package-private, so callers outside the package can reach it only through this
     * map.
     */
    public Map<String, Object> toDictForScope() {
        Map<String, Object> result = new HashMap<>();
        result.put("zona_id", this.zona_id);
        result.put("zona_nombre", this.zona_nombre);
        result.put("importe", this.importe);
        result.put("comensales", this.comensales);
        return result;
    }
}
