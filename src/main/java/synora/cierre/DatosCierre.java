/*
 * Collects every figure for a cash-closing report, either a pre-closing (cierreId 0) or a real
 * closing, and flattens it into one key/value map. recuperarDatosCierre first runs the stored
 * procedure datos_cierre on the given connection. It then reads each table the procedure leaves
 * behind, on that same connection, into lists of summary objects, and adds automatic-drawer
 * figures from the cajonaut table when the drawer flag is on. rellenarScope then turns those lists
 * and objects into map entries named after the fields. The procedure call must come before any
 * table read, and rellenarScope needs an instance returned by recuperarDatosCierre, because it
 * reads cierre.
 */
package synora.cierre;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.Os;
import fenmerex.common.annotations.Export;

/**
 * Plain holder with public fields. Every list starts empty and is filled only by
 * recuperarDatosCierre, so an instance created directly has empty lists and null ventas_abiertas,
 * cierre, cuentas_cierre and formas_cobro_cierre.
 */
@Export
public class DatosCierre {
    /**
     * Sales by payment method, in three groups (abiertas, finalizadas, total). Each group has an
     * all-sales list plus ordinarias, pedidos_tpv and yopedire lists. Each list mirrors, row for
     * row, the tmp_resumen_ventas_por_formas_cobro_* table with the same suffix.
     */
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_abiertas = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_abiertas_ordinarias = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_abiertas_pedidos_tpv = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_abiertas_yopedire = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_finalizadas = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_finalizadas_ordinarias = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_finalizadas_pedidos_tpv = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_finalizadas_yopedire = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_total = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_total_ordinarias = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_total_pedidos_tpv = new ArrayList<>();
    public List<ResumenVentasPorFormaCobro> ventas_por_formas_cobro_total_yopedire = new ArrayList<>();
    /**
     * Filled from tmp_resumen_b4_por_formas_cobro, whose name does not follow the field name, so a
     * search by field name will not find its source table.
     */
    public List<ResumenAnotacionesPorFormaCobro> anotaciones_por_formas_cobro = new ArrayList<>();
    public List<ResumenSerieFacturacion> series_facturacion = new ArrayList<>();
    public List<ResumenIva> ivas = new ArrayList<>();
    public List<ResumenProduccionPorOperario> produccion_por_operarios = new ArrayList<>();
    public List<ResumenVentasPorOperario> ventas_por_operarios = new ArrayList<>();
    public List<ResumenVentasPorZona> ventas_por_zonas = new ArrayList<>();
    /**
     * Built from the single required row of tmp_resumen_abiertas.
     */
    public ResumenVentasAbiertas ventas_abiertas;
    /**
     * Kept as live ResultSets rather than copied into lists, so they can only be read while their
     * statement and connection are still open. rellenarScope does not put them into the map.
     */
    public ResultSet cuentas_cierre;
    public ResultSet formas_cobro_cierre;
    public ResumenCierre cierre;
    /**
     * Built alongside series_facturacion, one line per series in table order; it stays empty when
     * that table has no rows.
     */
    public String series_facturacion_texto = "";
    /**
     * For a pre-closing this takes the caller's flag; for a real closing it is replaced by the
     * value stored in cierre.
     */
    public boolean hay_cajon_automatico = false;
    /**
     * The drawer objects start as non-null defaults, so rellenarScope can call toDictForScope on
     * them even when no drawer data was loaded.
     */
    public ResumenCajonAutomatico cajon_automatico = new ResumenCajonAutomatico();
    public DatosCajonAutomaticoCierre cajon_automatico_datos_iniciales = new DatosCajonAutomaticoCierre();
    public DatosCajonAutomaticoCierre cajon_automatico_datos_finales = new DatosCajonAutomaticoCierre();

    /**
     * Builds the full closing data for cierreId, where 0 means a pre-closing of the current
     * period. It throws IllegalStateException when the procedure leaves either single-row summary
     * table empty, and SQLException on any database error. fecha is passed to the procedure as a
     * quoted string; null and "" are treated alike.
     */
    public static DatosCierre recuperarDatosCierre(
            TpvApplication app, Connection con,
            int cierreId, int operarioId, int puestoNum, String puestosEnCierre, boolean filtrarPorPuntoVenta, int puntoventaId,
            boolean hay_cajon_automatico, DatosCajonAutomaticoCierre datos_cajon_automatico, String fecha
    ) throws SQLException {
        // Turns an empty date into null, so that an empty date and a missing date reach the
        // procedure the same way.
        if (fecha != null && fecha.isEmpty()) {
            fecha = null;
        }

        DatosCierre result = new DatosCierre();

        // The eight arguments are positional and must match the procedure's parameter order.
        // Integers are written with %d under Locale.US, so digits are never localised. Strings go
        // through MysqlUtils.quoteString. The boolean becomes 1 or 0. The seventh argument is the
        // DPDCC integer value when that parameter is active, and 1 otherwise.
        String callSql = String.format(Locale.US, "CALL datos_cierre(%d, %d, %d, %s, %d, %d, %d, %s)", cierreId, operarioId, puestoNum, MysqlUtils.quoteString(puestosEnCierre), filtrarPorPuntoVenta ? 1 : 0, puntoventaId, app.params.DPDCC.getActivo() ? app.params.DPDCC.getValorInt() : 1, MysqlUtils.quoteString(fecha));
        // Must finish before any of the reads below, because every tmp_ table they read depends on
        // this call having filled it on this connection.
        con.createStatement().execute(callSql);

        // Each block like this one walks every row in the order returned and maps it with
        // fromResultSet. An empty table simply leaves its list empty.
        ResultSet tmp_resumen_ventas_por_formas_cobro_abiertas = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas");
        while (tmp_resumen_ventas_por_formas_cobro_abiertas.next()) {
            result.ventas_por_formas_cobro_abiertas.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_abiertas));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_abiertas_ordinarias = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas_ordinarias");
        while (tmp_resumen_ventas_por_formas_cobro_abiertas_ordinarias.next()) {
            result.ventas_por_formas_cobro_abiertas_ordinarias.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_abiertas_ordinarias));
        }

        // The yopedire table is read before pedidos_tpv here, unlike the field order. Each table
        // feeds only its own list, so swapping blocks does not change the result.
        ResultSet tmp_resumen_ventas_por_formas_cobro_abiertas_yopedire = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas_yopedire");
        while (tmp_resumen_ventas_por_formas_cobro_abiertas_yopedire.next()) {
            result.ventas_por_formas_cobro_abiertas_yopedire.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_abiertas_yopedire));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_abiertas_pedidos_tpv = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_abiertas_pedidos_tpv");
        while (tmp_resumen_ventas_por_formas_cobro_abiertas_pedidos_tpv.next()) {
            result.ventas_por_formas_cobro_abiertas_pedidos_tpv.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_abiertas_pedidos_tpv));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_finalizadas = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas");
        while (tmp_resumen_ventas_por_formas_cobro_finalizadas.next()) {
            result.ventas_por_formas_cobro_finalizadas.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_finalizadas));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_finalizadas_ordinarias = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas_ordinarias");
        while (tmp_resumen_ventas_por_formas_cobro_finalizadas_ordinarias.next()) {
            result.ventas_por_formas_cobro_finalizadas_ordinarias.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_finalizadas_ordinarias));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_finalizadas_yopedire = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas_yopedire");
        while (tmp_resumen_ventas_por_formas_cobro_finalizadas_yopedire.next()) {
            result.ventas_por_formas_cobro_finalizadas_yopedire.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_finalizadas_yopedire));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_finalizadas_pedidos_tpv = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_finalizadas_pedidos_tpv");
        while (tmp_resumen_ventas_por_formas_cobro_finalizadas_pedidos_tpv.next()) {
            result.ventas_por_formas_cobro_finalizadas_pedidos_tpv.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_finalizadas_pedidos_tpv));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_total = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total");
        while (tmp_resumen_ventas_por_formas_cobro_total.next()) {
            result.ventas_por_formas_cobro_total.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_total));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_total_ordinarias = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total_ordinarias");
        while (tmp_resumen_ventas_por_formas_cobro_total_ordinarias.next()) {
            result.ventas_por_formas_cobro_total_ordinarias.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_total_ordinarias));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_total_yopedire = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total_yopedire");
        while (tmp_resumen_ventas_por_formas_cobro_total_yopedire.next()) {
            result.ventas_por_formas_cobro_total_yopedire.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_total_yopedire));
        }

        ResultSet tmp_resumen_ventas_por_formas_cobro_total_pedidos_tpv = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_por_formas_cobro_total_pedidos_tpv");
        while (tmp_resumen_ventas_por_formas_cobro_total_pedidos_tpv.next()) {
            result.ventas_por_formas_cobro_total_pedidos_tpv.add(ResumenVentasPorFormaCobro.fromResultSet(tmp_resumen_ventas_por_formas_cobro_total_pedidos_tpv));
        }

        // Payment-method annotations come from this b4 table and are kept separately from the
        // sales lists.
        ResultSet tmp_resumen_b4_por_formas_cobro = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_b4_por_formas_cobro");
        while (tmp_resumen_b4_por_formas_cobro.next()) {
            result.anotaciones_por_formas_cobro.add(ResumenAnotacionesPorFormaCobro.fromResultSet(tmp_resumen_b4_por_formas_cobro));
        }

        ResultSet tmp_resumen_series_facturacion = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_series_facturacion");
        while (tmp_resumen_series_facturacion.next()) {
            result.series_facturacion.add(ResumenSerieFacturacion.fromResultSet(tmp_resumen_series_facturacion));
            // Also builds the printable range line for each series. For example, serie "A" with
            // primera_numero 10 and ultima_numero 25 gives "A/10 a A/25". Each line ends with
            // "\r\n" on Windows and "\n" elsewhere.
            result.series_facturacion_texto += tmp_resumen_series_facturacion.getString("serie") + "/" + tmp_resumen_series_facturacion.getString("primera_numero") + " a " +
                    tmp_resumen_series_facturacion.getString("serie") + "/" + tmp_resumen_series_facturacion.getString("ultima_numero") + (Os.WINDOWS ? "\r" : "") + "\n";
        }

        ResultSet tmp_resumen_ivas = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ivas");
        while (tmp_resumen_ivas.next()) {
            result.ivas.add(ResumenIva.fromResultSet(tmp_resumen_ivas));
        }

        ResultSet tmp_resumen_produccion_operarios = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_produccion_operarios");
        while (tmp_resumen_produccion_operarios.next()) {
            result.produccion_por_operarios.add(ResumenProduccionPorOperario.fromResultSet(tmp_resumen_produccion_operarios));
        }

        ResultSet tmp_resumen_ventas_operarios = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_operarios");
        while (tmp_resumen_ventas_operarios.next()) {
            result.ventas_por_operarios.add(ResumenVentasPorOperario.fromResultSet(tmp_resumen_ventas_operarios));
        }

        ResultSet tmp_resumen_ventas_zonas = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_ventas_zonas");
        while (tmp_resumen_ventas_zonas.next()) {
            result.ventas_por_zonas.add(ResumenVentasPorZona.fromResultSet(tmp_resumen_ventas_zonas));
        }

        // Only the first row is used. A missing row is treated as a broken procedure result, and
        // the method aborts instead of returning data without an open-sales summary.
        ResultSet tmp_resumen_abiertas = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_abiertas");
        if (!tmp_resumen_abiertas.first()) {
            throw new IllegalStateException("!tmp_resumen_abiertas.first()");
        }
        // The cursor of tmp_resumen_abiertas stays on this row, and the pre-closing branch below
        // reads from it again.
        result.ventas_abiertas = ResumenVentasAbiertas.fromResultSet(tmp_resumen_abiertas);

        // Both queries are only executed here, not iterated. Their rows are consumed later by
        // whoever holds this object, while the connection stays open.
        result.cuentas_cierre = con.createStatement().executeQuery("SELECT * FROM tmp_datos_cuentas_cierre");
        result.formas_cobro_cierre = con.createStatement().executeQuery("SELECT * FROM tmp_formas_cobro_cierre");

        // Same single-row rule as tmp_resumen_abiertas. cierre must be set before the branches
        // below write into it.
        ResultSet tmp_resumen_cierre = con.createStatement().executeQuery("SELECT * FROM tmp_resumen_cierre");
        if (!tmp_resumen_cierre.first()) {
            throw new IllegalStateException("!tmp_resumen_cierre.first()");
        }
        result.cierre = ResumenCierre.fromResultSet(tmp_resumen_cierre);

        // For a pre-closing, the open-sales amount and count in the summary are overwritten with
        // the ordinary-only figures from the still-positioned abiertas row. A real closing keeps
        // the values the procedure wrote, and each case gets its own print heading.
        if (cierreId == 0) {
            result.cierre.ventas_abiertas_importe = tmp_resumen_abiertas.getDouble("importe_ordinarias_abiertas");
            result.cierre.ventas_abiertas_numero = tmp_resumen_abiertas.getInt("cantidad_ordinarias_abiertas");
            result.cierre.texto_impresion1 = "PRE-CIERRE (X)";
        } else {
            result.cierre.texto_impresion1 = "CIERRE (Z)";
        }

        // The caller decides for a pre-closing. For a real closing, the value saved with that
        // closing wins, even if the caller passed something different.
        result.hay_cajon_automatico = hay_cajon_automatico;
        if (cierreId != 0) {
            result.hay_cajon_automatico = result.cierre.hay_cajon_automatico;
        }

        // Drawer figures are loaded only when the effective flag is true. Otherwise the default
        // empty drawer objects from the field initialisers stay in place.
        if (result.hay_cajon_automatico) {
            // Adds up, over the add actions of this closing, the change in cash-change amount plus
            // the change in takings amount. For example, one row with importe 150, importe_ini
            // 100, importecr 20 and importecr_ini 20 gives 50. COALESCE makes the sum 0 when no
            // rows match.
            ResultSet rsAniadido = con.createStatement().executeQuery("SELECT "
                    + "COALESCE(SUM(("
                    + "  importe - importe_ini"
                    + ") + ("
                    + "  importecr - importecr_ini"
                    + ")), 0) diferencia_importe"
                    + " FROM "
                    + "cajonaut"
                    + " WHERE accion IN ('AÑADIR', 'AÑADIRCAMBIO') AND id_cierre_caja = " + cierreId
            );

            // Same sum, but only over RETIRARCAMBIO actions. The figure is stored exactly as it
            // comes out of the sum, with no sign change.
            ResultSet rsRetirado = con.createStatement().executeQuery("SELECT "
                    + "COALESCE(SUM(("
                    + "  importe - importe_ini"
                    + ") + ("
                    + "  importecr - importecr_ini"
                    + ")), 0) diferencia_importe"
                    + " FROM "
                    + "cajonaut"
                    + " WHERE accion IN ('RETIRARCAMBIO') AND id_cierre_caja = " + cierreId
            );

            // Replaces the default object so that earlier values never carry over.
            result.cajon_automatico = new ResumenCajonAutomatico();
            // An aggregate query with COALESCE always returns exactly one row, which is why the
            // result of first() is not checked here.
            rsAniadido.first();
            result.cajon_automatico.cambio_aniadido = rsAniadido.getDouble("diferencia_importe");
            rsRetirado.first();
            result.cajon_automatico.cambio_retirado = rsRetirado.getDouble("diferencia_importe");

            {
                // The earliest cajonaut row by FECHA for this closing gives the opening state. For
                // a pre-closing this matches the rows whose id_cierre_caja is 0.
                ResultSet rs = con.createStatement().executeQuery("SELECT importe, importecr, quantities, quantitiescr FROM cajonaut WHERE id_cierre_caja = " + cierreId + " ORDER BY FECHA ASC LIMIT 1");
                if (rs.first()) {
                    result.cajon_automatico_datos_iniciales = new DatosCajonAutomaticoCierre();
                    result.cajon_automatico_datos_iniciales.importe_cambio = rs.getDouble("importe");
                    result.cajon_automatico_datos_iniciales.importe_recaudacion = rs.getDouble("importecr");
                    result.cajon_automatico_datos_iniciales.quantities_cambio = rs.getString("quantities");
                    result.cajon_automatico_datos_iniciales.quantities_recaudacion = rs.getString("quantitiescr");

                    // When such a row exists, the opening cash change in the summary is replaced
                    // by the drawer's own opening amount. With no row, the defaults and the
                    // procedure's cambio_inicial remain.
                    result.cierre.cambio_inicial = rs.getDouble("importe");
                }
            }

            // For a pre-closing the final state comes from the caller. If the caller passes null,
            // the empty default object stays.
            if (cierreId == 0) {
                if (datos_cajon_automatico != null) {
                    // Si es el precierre, datos_cajon_automatico !=null
                    result.cajon_automatico_datos_finales = datos_cajon_automatico;
                }
            } else {
                // A real closing uses its latest CIERRE action. If there is none, it falls back to
                // the latest cajonaut row of any action for the same closing.
                ResultSet rs = con.createStatement().executeQuery("SELECT importe, importecr, quantities, quantitiescr FROM cajonaut WHERE accion = 'CIERRE' AND id_cierre_caja = " + cierreId + " ORDER BY FECHA DESC LIMIT 1");
                if (!rs.first()) {
                    // De los datos, hay un error y no se hace un cierre.
                    // Se busca la última acción posible del cierre.
                    rs = con.createStatement().executeQuery("SELECT importe, importecr, quantities, quantitiescr FROM cajonaut WHERE id_cierre_caja = " + cierreId + " ORDER BY FECHA DESC LIMIT 1");
                }

                // If neither query finds a row, cajon_automatico_datos_finales keeps its empty
                // default.
                if (rs.first()) {
                    result.cajon_automatico_datos_finales = new DatosCajonAutomaticoCierre();
                    result.cajon_automatico_datos_finales.importe_cambio = rs.getDouble("importe");
                    result.cajon_automatico_datos_finales.importe_recaudacion = rs.getDouble("importecr");
                    result.cajon_automatico_datos_finales.quantities_cambio = rs.getString("quantities");
                    result.cajon_automatico_datos_finales.quantities_recaudacion = rs.getString("quantitiescr");
                }
            }
        }

        // The caller gets back the two open ResultSets in cuentas_cierre and formas_cobro_cierre
        // along with the loaded data.
        return result;
    }

    /**
     * Writes into the caller's map, replacing any entries with the same keys. Each list becomes an
     * ArrayList of toDictForScope results under the field's own name. Single objects are spread
     * into prefixed keys. Throws NullPointerException if cierre is null.
     */
    public void rellenarScope(Map<String, Object> scope) {
        {
            // The list is put into the map before it is filled. Because the map holds this same
            // list object, the entries added in the loop are still visible through the map.
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_abiertas", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_abiertas) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_abiertas_ordinarias", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_abiertas_ordinarias) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_abiertas_yopedire", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_abiertas_yopedire) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_abiertas_pedidos_tpv", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_abiertas_pedidos_tpv) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_finalizadas", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_finalizadas) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_finalizadas_ordinarias", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_finalizadas_ordinarias) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_finalizadas_yopedire", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_finalizadas_yopedire) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_finalizadas_pedidos_tpv", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_finalizadas_pedidos_tpv) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_total", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_total) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_total_ordinarias", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_total_ordinarias) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_total_yopedire", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_total_yopedire) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_formas_cobro_total_pedidos_tpv", list);

            for (ResumenVentasPorFormaCobro item : this.ventas_por_formas_cobro_total_pedidos_tpv) {
                list.add(item.toDictForScope());
            }
        }

        {
            // The key here is anotaciones_por_formas_cobro, following the field name and not the
            // b4 table name it was read from.
            ArrayList<Object> list = new ArrayList<>();
            scope.put("anotaciones_por_formas_cobro", list);

            for (ResumenAnotacionesPorFormaCobro item : this.anotaciones_por_formas_cobro) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("series_facturacion", list);

            for (ResumenSerieFacturacion item : this.series_facturacion) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ivas", list);

            for (ResumenIva item : this.ivas) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("produccion_por_operarios", list);

            for (ResumenProduccionPorOperario item : this.produccion_por_operarios) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_operarios", list);

            for (ResumenVentasPorOperario item : this.ventas_por_operarios) {
                list.add(item.toDictForScope());
            }
        }

        {
            ArrayList<Object> list = new ArrayList<>();
            scope.put("ventas_por_zonas", list);

            for (ResumenVentasPorZona item : this.ventas_por_zonas) {
                list.add(item.toDictForScope());
            }
        }

        // This key is written before the loop below. If cierre.toDictForScope returned a key
        // TEXTO_IMPRESION1, its value would replace the heading.
        scope.put("cierre_TEXTO_IMPRESION1", this.cierre.texto_impresion1);
        // Every summary entry gets the cierre_ prefix; for example, a key total would become
        // cierre_total.
        for (Map.Entry<String, Object> entry : this.cierre.toDictForScope().entrySet()) {
            scope.put("cierre_" + entry.getKey(), entry.getValue());
        }
        // The multi-line series ranges go in under a cierre_ key, next to the summary entries.
        scope.put("cierre_series_facturacion_texto", this.series_facturacion_texto);

        // The flag is always written, including false. The drawer entries that follow are always
        // written too, holding default-object values when no drawer data was loaded.
        scope.put("hay_cajon_automatico", this.hay_cajon_automatico);
        // Drawer totals such as cambio_aniadido become cajon_automatico_cambio_aniadido.
        for (Map.Entry<String, Object> entry : this.cajon_automatico.toDictForScope().entrySet()) {
            scope.put("cajon_automatico_" + entry.getKey(), entry.getValue());
        }
        // The opening and closing drawer states use different prefixes, so their identically named
        // keys do not collide in the map.
        for (Map.Entry<String, Object> entry : this.cajon_automatico_datos_iniciales.toDictForScope().entrySet()) {
            scope.put("cajon_automatico_datos_iniciales_" + entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Object> entry : this.cajon_automatico_datos_finales.toDictForScope().entrySet()) {
            scope.put("cajon_automatico_datos_finales_" + entry.getKey(), entry.getValue());
        }
    }
}
