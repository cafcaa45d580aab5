/*
 * Holds one row of a per-payment-method summary. fromResultSet copies the current ResultSet row's
 * columns into the package-private fields. toDictForScope turns those fields back into a new
 * String-keyed map, using the same names as the columns. The forma_cobro_tipo column uses -1 to
 * mean no type, and both methods translate that to and from a null field.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import synora.schema.tpv.TipoFormaCobro;

import fenmerex.common.annotations.Export;

@Export
public class ResumenAnotacionesPorFormaCobro
{
    int forma_cobro_id;
    int forma_cobro_numero;
    String forma_cobro_nombre;
    String forma_cobro_codigo;
    @Nullable
    TipoFormaCobro forma_cobro_tipo;
    int numero_transacciones;
    double importe;
    String clave;

    public static ResumenAnotacionesPorFormaCobro fromResultSet(ResultSet rs) throws SQLException
    {
        ResumenAnotacionesPorFormaCobro result = new ResumenAnotacionesPorFormaCobro();
        result.forma_cobro_id = rs.getInt("forma_cobro_id");
        result.forma_cobro_numero = rs.getInt("forma_cobro_numero");
        result.forma_cobro_nombre = rs.getString("forma_cobro_nombre");
        result.forma_cobro_codigo = rs.getString("forma_cobro_codigo");
        int formaCobroTipo = rs.getInt("forma_cobro_tipo");
        // A stored -1 becomes null and is never passed to TipoFormaCobro.byNum; any other value,
        // for example 2, is looked up through byNum.
        if (formaCobroTipo == -1)
            result.forma_cobro_tipo = null;
        else
            result.forma_cobro_tipo = TipoFormaCobro.byNum(formaCobroTipo);
        result.numero_transacciones = rs.getInt("numero_transacciones");
        result.importe = rs.getDouble("importe");
        result.clave = rs.getString("clave");
        return result;
    }

    public Map<String, Object> toDictForScope()
    {
        Map<String,Object> result = new HashMap<>();
        result.put("forma_cobro_id", forma_cobro_id);
        result.put("forma_cobro_numero", forma_cobro_numero);
        result.put("forma_cobro_nombre", forma_cobro_nombre);
        result.put("forma_cobro_codigo", forma_cobro_codigo);
        // A null type is written back as -1, so a row read with forma_cobro_tipo -1 gives a map
        // entry of -1 again rather than null.
        if (forma_cobro_tipo != null)
            result.put("forma_cobro_tipo", forma_cobro_tipo.num);
        else
            result.put("forma_cobro_tipo", -1);
        result.put("numero_transacciones", numero_transacciones);
        result.put("importe", importe);
        result.put("clave", clave);
        return result;
    }
}
