/*
 * Carries the importe, cantidad and comensales figures for open sales, split into five groups:
 * total, yopedire, yopedire_esperando_finalizar_en_caja, pedidos_tpv and ordinarias. In each group
 * the importe is a double and the other two values are ints. fromResultSet reads all fifteen
 * values by column name from the current row. toDictForScope writes them back under those same
 * names, so the query, this class and any reader of the map share one naming. Renaming a column
 * means changing it in both methods.
 */
package synora.cierre;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import fenmerex.common.annotations.Export;

@Export
public class ResumenVentasAbiertas {
    /**
     * The total group is read from its own columns; the code does not sum it from the other
     * groups.
     */
    double importe_total_abiertas;
    int cantidad_total_abiertas;
    int comensales_total_abiertas;
    double importe_yopedire_abiertas;
    int cantidad_yopedire_abiertas;
    int comensales_yopedire_abiertas;
    double importe_yopedire_esperando_finalizar_en_caja;
    int cantidad_yopedire_esperando_finalizar_en_caja;
    int comensales_yopedire_esperando_finalizar_en_caja;



    /**
     * The pedidos_tpv and ordinarias groups follow the same importe, cantidad and comensales
     * pattern as the groups above.
     */
    double importe_pedidos_tpv_abiertas;
    int cantidad_pedidos_tpv_abiertas;
    int comensales_pedidos_tpv_abiertas;
    double importe_ordinarias_abiertas;
    int cantidad_ordinarias_abiertas;
    int comensales_ordinarias_abiertas;


    /**
     * Reads the current row only, so the cursor must already be on a row, for example after
     * rs.next() has returned true. Under JDBC, a SQL NULL in any of these numeric columns becomes
     * 0 or 0.0, so a group with no data looks the same as one that sums to zero.
     */
    public static ResumenVentasAbiertas fromResultSet(ResultSet rs) throws SQLException {
        ResumenVentasAbiertas result = new ResumenVentasAbiertas();
        result.importe_total_abiertas = rs.getDouble("importe_total_abiertas");
        result.cantidad_total_abiertas = rs.getInt("cantidad_total_abiertas");
        result.comensales_total_abiertas = rs.getInt("comensales_total_abiertas");
        result.importe_yopedire_abiertas = rs.getDouble("importe_yopedire_abiertas");
        result.cantidad_yopedire_abiertas = rs.getInt("cantidad_yopedire_abiertas");
        result.comensales_yopedire_abiertas = rs.getInt("comensales_yopedire_abiertas");
        result.importe_yopedire_esperando_finalizar_en_caja = rs.getDouble("importe_yopedire_esperando_finalizar_en_caja");
        result.cantidad_yopedire_esperando_finalizar_en_caja = rs.getInt("cantidad_yopedire_esperando_finalizar_en_caja");
        result.comensales_yopedire_esperando_finalizar_en_caja = rs.getInt("comensales_yopedire_esperando_finalizar_en_caja");
        result.importe_pedidos_tpv_abiertas = rs.getDouble("importe_pedidos_tpv_abiertas");
        result.cantidad_pedidos_tpv_abiertas = rs.getInt("cantidad_pedidos_tpv_abiertas");
        result.comensales_pedidos_tpv_abiertas = rs.getInt("comensales_pedidos_tpv_abiertas");
        result.importe_ordinarias_abiertas = rs.getDouble("importe_ordinarias_abiertas");
        result.cantidad_ordinarias_abiertas = rs.getInt("cantidad_ordinarias_abiertas");
        result.comensales_ordinarias_abiertas = rs.getInt("comensales_ordinarias_abiertas");
        return result;
    }
    /**
     * Holds fifteen entries, keyed exactly like the columns read in fromResultSet. The ints and
     * doubles are boxed to Integer and Double, so a reader of importe_total_abiertas gets a Double
     * even when its value is 0.0.
     */
    public Map<String, Object> toDictForScope() {
        Map<String, Object> result = new HashMap<>();

        result.put("importe_total_abiertas", this.importe_total_abiertas);
        result.put("cantidad_total_abiertas", this.cantidad_total_abiertas);
        result.put("comensales_total_abiertas", this.comensales_total_abiertas);

        result.put("importe_yopedire_abiertas", this.importe_yopedire_abiertas);
        result.put("cantidad_yopedire_abiertas", this.cantidad_yopedire_abiertas);
        result.put("comensales_yopedire_abiertas", this.comensales_yopedire_abiertas);

        result.put("importe_yopedire_esperando_finalizar_en_caja", this.importe_yopedire_esperando_finalizar_en_caja);
        result.put("cantidad_yopedire_esperando_finalizar_en_caja", this.cantidad_yopedire_esperando_finalizar_en_caja);
        result.put("comensales_yopedire_esperando_finalizar_en_caja", this.comensales_yopedire_esperando_finalizar_en_caja);


        result.put("importe_pedidos_tpv_abiertas", this.importe_pedidos_tpv_abiertas);
        result.put("cantidad_pedidos_tpv_abiertas", this.cantidad_pedidos_tpv_abiertas);
        result.put("comensales_pedidos_tpv_abiertas", this.comensales_pedidos_tpv_abiertas);

        result.put("importe_ordinarias_abiertas", this.importe_ordinarias_abiertas);
        result.put("cantidad_ordinarias_abiertas", this.cantidad_ordinarias_abiertas);
        result.put("comensales_ordinarias_abiertas", this.comensales_ordinarias_abiertas);
        return result;
    }
}
