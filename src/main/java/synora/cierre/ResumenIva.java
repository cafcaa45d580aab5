/*
 * Holds one summary line of four doubles. fromResultSet reads the tipo, base, cuota and total
 * columns of the cursor's current row. toDictForScope copies the same four values into a new map
 * under identical keys.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public class ResumenIva
{
    public double tipo;
    public double base;
    public double cuota;
    public double total;

    /**
     * Does not call next, so the caller must position the cursor on a row first.
     */
    public static ResumenIva fromResultSet(ResultSet r) throws SQLException
    {
        ResumenIva elem = new ResumenIva();
        elem.tipo = r.getDouble("tipo");
        elem.base = r.getDouble("base");
        elem.cuota = r.getDouble("cuota");
        elem.total = r.getDouble("total");
        return elem;
    }

    public Map<String, Object> toDictForScope()
    {
        Map<String,Object> result = new HashMap<>();
        result.put("tipo", tipo);
        result.put("base", base);
        result.put("cuota", cuota);
        result.put("total", total);
        return result;
    }
}
