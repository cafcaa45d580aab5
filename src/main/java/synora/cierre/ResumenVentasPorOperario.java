/*
 * Holds one employee's sales amount and diner count, read from a query row, and exposes them as a
 * map.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public class ResumenVentasPorOperario {
    int operario_id;

    public String operario_nombre;
    public double importe;
    public int comensales;

    /**
     * The columns "id_empleado" and "operario" go into operario_id and operario_nombre. Only the
     * current row is read.
     */
    public static ResumenVentasPorOperario fromResultSet(ResultSet rs) throws SQLException {
        ResumenVentasPorOperario result = new ResumenVentasPorOperario();
        result.operario_id = rs.getInt("id_empleado");
        result.operario_nombre = rs.getString("operario");
        result.importe = rs.getDouble("importe");
        result.comensales = rs.getInt("comensales");
        return result;
    }
    /**
     * operario_id is not public, so code outside this package can read it only through this map.
     */
    public Map<String, Object> toDictForScope() {
        Map<String, Object> result = new HashMap<>();
        result.put("operario_id", this.operario_id);
        result.put("operario_nombre", this.operario_nombre);
        result.put("importe", this.importe);
        result.put("comensales", this.comensales);
        return result;
    }
}
