/*
 * Maps one row of a sales summary grouped by forma_cobro to an object, and then to a map.
 * fromResultSet reads the identifiers, name, code and type of the forma_cobro, plus its amounts
 * and counts, from the current row. toDictForScope copies them into a new HashMap under the same
 * names, turning the TipoFormaCobro back into a plain number.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import synora.schema.tpv.TipoFormaCobro;

import fenmerex.common.annotations.Export;

@Export
public class ResumenVentasPorFormaCobro {
    int forma_cobro_id;
    int forma_cobro_numero;
    String forma_cobro_nombre;
    String forma_cobro_codigo;
    TipoFormaCobro forma_cobro_tipo;
    double importe;
    double entrega;
    double cambio;
    double propina;
    int numero_cobros;
    int numero_cobros_con_propina;

    public static ResumenVentasPorFormaCobro fromResultSet(ResultSet rs) throws SQLException {
        ResumenVentasPorFormaCobro result = new ResumenVentasPorFormaCobro();
        result.forma_cobro_id = rs.getInt("forma_cobro_id");
        result.forma_cobro_numero = rs.getInt("forma_cobro_numero");
        result.forma_cobro_nombre = rs.getString("forma_cobro_nombre");
        result.forma_cobro_codigo = rs.getString("forma_cobro_codigo");
        // The stored integer is turned into a TipoFormaCobro through byNum. toDictForScope guards
        // against this field being null.
        result.forma_cobro_tipo = TipoFormaCobro.byNum(rs.getInt("forma_cobro_tipo"));
        result.importe = rs.getDouble("importe");
        result.entrega = rs.getDouble("entrega");
        result.cambio = rs.getDouble("cambio");
        result.propina = rs.getDouble("propina");
        result.numero_cobros = rs.getInt("numero_cobros");
        result.numero_cobros_con_propina = rs.getInt("numero_cobros_con_propina");
        return result;
    }
    public Map<String, Object> toDictForScope() {
        Map<String, Object> result = new HashMap<>();
        result.put("forma_cobro_id", this.forma_cobro_id);
        result.put("forma_cobro_numero", this.forma_cobro_numero);
        result.put("forma_cobro_nombre", this.forma_cobro_nombre);
        result.put("forma_cobro_codigo", this.forma_cobro_codigo);
        // The map holds the enum's num, not the enum itself. A null tipo is written as -1, so the
        // key is present in every map and readers always get an Integer.
        if (this.forma_cobro_tipo != null) {
            result.put("forma_cobro_tipo", this.forma_cobro_tipo.num);
        }else {
            result.put("forma_cobro_tipo", -1);
        }
        result.put("importe", this.importe);
        result.put("entrega", this.entrega);
        result.put("cambio", this.cambio);
        result.put("propina", this.propina);
        result.put("numero_cobros", this.numero_cobros);
        result.put("numero_cobros_con_propina", this.numero_cobros_con_propina);
        return result;
    }
}
