/*
 * Holds one per-employee total. fromResultSet fills it from the current ResultSet row, and
 * toDictForScope exposes it as a new map.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public class ResumenProduccionPorOperario
{
    int operario_id;
    String operario_nombre;
    double importe;

    public static ResumenProduccionPorOperario fromResultSet(ResultSet rs) throws SQLException
    {
        ResumenProduccionPorOperario result = new ResumenProduccionPorOperario();
        // Column names differ from the field and map keys: id_empleado and operario are read here
        // but published as operario_id and operario_nombre. Queries must supply the former names,
        // and readers of the map must use the latter.
        result.operario_id = rs.getInt("id_empleado");
        result.operario_nombre = rs.getString("operario");
        result.importe = rs.getDouble("importe");
        return result;
    }

    public Map<String, Object> toDictForScope()
    {
        Map<String,Object> result = new HashMap<>();
        result.put("operario_id", operario_id);
        result.put("operario_nombre", operario_nombre);
        result.put("importe", importe);
        return result;
    }
}
