/*
 * Builds MySQL query strings that work out stock per article, warehouse and variant
 * (caracteristica1, caracteristica2). Each query starts from the latest rows of the stock table
 * and adds later movements from p2011997 (expanded through art_compuestos) and from x2011997 with
 * its x1011997 header. buscarStocksEnQuery returns a layered SELECT for display, with filters,
 * collapsing, a minimum-stock column and optional price columns. consultaRellenarTablaStock
 * returns a running total per 6-hour bucket, and agregarYBorrarMovimientosStock writes that total
 * back into stock. buscarStocksEnQuery always runs a lookup query on the connection while
 * building, and consultaRellenarTablaStock does so when usarDatosAnterioresStock is true. Integer
 * filters use -1 to mean no filter.
 */
package synora.stock;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

/**
 * Holds the application controller, which is read only by agregarYBorrarMovimientosStock to check
 * the CSTKCL2 parameter; the two query builders are static and need only a connection.
 */
public class StockService {

    /**
     * Controlador de la aplicacion
     */
    TpvApplication app;

    /**
     * Constructor principal
     *
     * @param app Controlador de la aplicación
     */
    public StockService(TpvApplication app) {
        this.app = app;
    }

    /**
     * Devuelve una query SQL con todas las columnas utiles para ver el stock
     * en una tabla.
     *
     * @param con Conexion mysql.
     * @param fecha Fecha a la que se calcularan los stocks.
     * @param idPuntoventa Dato de filtrado.
     * @param idAlmacen Dato de filtrado.
     * @param idFamilia Dato de filtrado.
     * @param idArticulo Dato de filtrado.
     * @param idArticuloSql Lista SQL de ids de articulo para filtrar.
     * @param caracteristica1 Dato de filtrado.
     * @param caracteristica2 Dato de filtrado.
     * @param nombreArticulo Dato de filtrado.
     * @param refProvArticulo Dato de filtrado.
     * @param filtroTipoArticuloSql Condicion SQL adicional de filtrado.
     * @param stockAvanzado Usar el stock minimo por almacen en lugar del de la ficha.
     * @param soloBajoMinimos Dato de filtrado.
     * @param soloConMovimientos Dato de filtrado.
     * @param soloConStockNoCero Dato de filtrado.
     * @param colapsarAlmacenes Dato de filtrado.
     * @param colapsarVariantes Dato de filtrado.
     * @param mostrarArticulosBorrados Incluir articulos que ya no existen.
     * @param mostrarPrecioMedio Control para mostrar el precio medio de los artículos.
     * @param precioMedioExcluirConImporteCero Filtrado para mostrar el precio medio de los artículos.
     * @param precioMedioExcluirComprasPosterioresAFecha Filtrado para mostrar el precio medio de los artículos.
     * @param mostrarPrecioUltimaCompra Control para mostrar el precio de última compra de los artículos.
     * @param precioUltimaCompraExcluirConImporteCero Filtrado para mostrar el precio de última compra de los artículos.
     * @param precioUltimaCompraExcluirComprasPosterioresAFecha Filtrado para mostrar el precio de última compra de los artículos.
     * @param mostrarPrecioFicha Control para mostrar el precio de ficha de los artículos.
     * @param ordenarPorColumna Columna de ordenacion.
     * @return Query SQL.
     *
     * @throws SQLException
     */
    public static String buscarStocksEnQuery(Connection con,
                                             Date fecha,
                                             int idPuntoventa,
                                             int idAlmacen,
                                             int idFamilia,
                                             int idArticulo,
                                             String idArticuloSql,
                                             int caracteristica1,
                                             int caracteristica2,
                                             String nombreArticulo,
                                             String refProvArticulo,
                                             String filtroTipoArticuloSql,
                                             boolean stockAvanzado,
                                             boolean soloBajoMinimos,
                                             boolean soloConMovimientos,
                                             boolean soloConStockNoCero,
                                             boolean colapsarAlmacenes,
                                             boolean colapsarVariantes,
                                             boolean mostrarArticulosBorrados,
                                             boolean mostrarPrecioMedio, // Filtros del precio medio
                                             boolean precioMedioExcluirConImporteCero,
                                             boolean precioMedioExcluirComprasPosterioresAFecha,
                                             boolean mostrarPrecioUltimaCompra, // Filtros del precio última compra
                                             boolean precioUltimaCompraExcluirConImporteCero,
                                             boolean precioUltimaCompraExcluirComprasPosterioresAFecha,
                                             boolean mostrarPrecioFicha, // Filtros del precio ficha
                                             String ordenarPorColumna) throws SQLException {

        // The statement serves only the fechaMin lookup below; the main query is returned as text
        // and is not executed here.
        Statement stmt = con.createStatement();
        
        // With no date, this far-future bound lets every snapshot and movement pass the date
        // filters; otherwise fecha is formatted as a MySQL datetime and used as an inclusive upper
        // bound.
        String fechaMax = "9999-12-31 23:59:59";
        if (fecha != null) {
            fechaMax = MysqlUtils.SQL_DATETIME_FORMAT.format(fecha);
        }
        
        String sql = "";
        
        // Finds the most recent stock snapshot date at or before fechaMax, optionally for one
        // punto de venta using the stock table's own id_puntoventa. Movement sources below only
        // count rows newer than this date. With no snapshot, COALESCE yields '1971-01-01
        // 00:00:00', so every movement up to fechaMax counts.
        sql += "SELECT CAST(COALESCE(MAX(st2.fecha), '1971-01-01 00:00:00') AS CHAR) fechaMin \n";
        sql += "FROM stock st2 \n";
        sql += "WHERE 1=1 \n";
        sql += "AND fecha <= '"+ fechaMax + "' \n";
        if (idPuntoventa != -1) {
            sql +=  "AND st2.id_puntoventa =  " + idPuntoventa + " \n";
        }
        ResultSet rs = stmt.executeQuery(sql);
                
        // An aggregate with no GROUP BY returns exactly one row, so first() lands on it even when
        // the stock table is empty.
        rs.first();
        String fechaMin = rs.getString(1);
        rs.close();
        
        // The string is reused for the main query, which has three nested layers: sources, then
        // per-variant totals, then collapsed totals with prices.
        sql = "";
        
        // The outermost layer only adds the optional price columns taken from the LEFT JOINs at
        // the end; rows without matching x2 data get NULL prices. Each price column starts with a
        // comma because d.* is always listed first.
        sql += "SELECT \n";
        sql += "d.* \n";
        
        if (mostrarPrecioMedio) {
            sql += ", subquery_precio_medio.precio_medio_stock AS precio_medio_stock \n";
        }
        if (mostrarPrecioUltimaCompra) {
            sql += ", subquery_precio_ultima_compra.precio_ultima_compra_stock AS precio_ultima_compra_stock \n";
        }
        
        sql += "FROM ( \n";
        
        // Middle layer: regroups the per-variant rows according to the collapse flags, rounds the
        // summed stock to three decimals and chooses the minimum stock.
        sql += "SELECT \n";
        sql += "d.id_puntoventa AS id_puntoventa, \n";
        sql += "d.nombre_puntoventa AS nombre_puntoventa, \n";
        sql += "d.id_almacen AS id_almacen, \n";
        sql += "d.nombre_almacen AS nombre_almacen, \n";
        sql += "d.id_articulo AS id_articulo, \n";
        sql += "d.nombre_articulo AS nombre_articulo, \n";
        sql += "d.caracteristica1 AS caracteristica1, \n";
        sql += "d.nombre_talla AS nombre_talla, \n";
        sql += "d.fecha_cad AS fecha_cad, \n";
        sql += "d.caracteristica2 AS caracteristica2, \n";
        sql += "d.nombre_color AS nombre_color, \n";
        // Summing here merges the rows that collapsing places in one group; e.g. with
        // colapsarAlmacenes, two warehouses holding 4 and 6 units of the same variant give 10.
        sql += "ROUND(SUM(d.stock), 3) AS stock, \n";
        
        // With stockAvanzado the minimum comes from articulo_almacen. When warehouses are
        // collapsed, the minimums of every warehouse of the row's punto de venta are added
        // together. NULLIF turns a 0 minimum into NULL, which then never satisfies the
        // soloBajoMinimos test.
        if (stockAvanzado) {
            if (colapsarAlmacenes) {
                sql += "(SELECT NULLIF(SUM(COALESCE(artalm2.stock_minimo, 0)), 0) FROM almacenes alm2 JOIN articulo_almacen artalm2 ON (artalm2.id_almacen = alm2.id) WHERE alm2.id_puntoventa = d.id_puntoventa AND artalm2.id_articulo = d.id_articulo) AS stock_minimo, \n";
            } else {
                sql += "NULLIF(artalm.stock_minimo, 0) AS stock_minimo, \n";
            }
        } else {
            sql += "NULLIF(d.stock_minimo_ficha, 0) AS stock_minimo, \n";
        }
        // The card price is already a per-article value from the inner layer, so it is passed
        // through without aggregation.
        if (mostrarPrecioFicha) {
            sql += "d.precio_ficha_stock AS precio_ficha_stock, \n";
        }
        
        // MAX keeps the latest snapshot or movement date among the merged rows; zero-stock filler
        // rows only contribute '1971-01-01 00:00:00'.
        sql += "MAX(d.fecha) AS fecha \n";

        sql += "FROM (\n";
        
        // Inner layer: attaches names from puntoventa, almacenes, at011997, tallas and colores to
        // the union of stock sources, then sums that union per article, warehouse and variant.
        sql += "SELECT \n";
        sql += "d.id_puntoventa AS id_puntoventa, \n";
        sql += "pv.nombre AS nombre_puntoventa, \n";
        sql += "d.id_almacen AS id_almacen, \n";
        sql += "alm.nombre AS nombre_almacen, \n";
        sql += "CAST(d.id_articulo AS INTEGER) AS id_articulo, \n";
        // When no article row matches, which can happen only when mostrarArticulosBorrados makes
        // the join a LEFT JOIN, the name shows the id instead, e.g. '(ID: 42 - articulo borrado)'.
        sql += "IF(art.id IS NOT NULL, art.descripcio, CONCAT('(ID: ', d.id_articulo, ' - articulo borrado)')) AS nombre_articulo, \n";
        if (mostrarPrecioFicha) {
            sql += "art.coste AS precio_ficha_stock, \n";
        }
        // The article's own minimum is always carried up so the middle layer can use it when
        // stockAvanzado is off.
        sql += "art.stock_mi AS stock_minimo_ficha, \n";
        sql += "d.caracteristica1 AS caracteristica1, \n";
        sql += "tal.nombre AS nombre_talla, \n";
        sql += "tal.fecha_cad AS fecha_cad, \n";
        sql += "d.caracteristica2 AS caracteristica2, \n";
        sql += "col.nombre AS nombre_color, \n";
        sql += "SUM(d.stock) AS stock, \n";
        sql += "MAX(d.fecha) AS fecha \n";

        sql += "FROM ( \n";
        
        // Direct stock table query
        sql += "\n";
        // Source 1: for each warehouse, article and variant, the stock row with the greatest date
        // at or before fechaMax; its stock value is taken as an absolute starting balance.
        sql += "SELECT \n";        
        sql += "st.id_articulo, \n";        
        sql += "alm.id_puntoventa, \n";        
        sql += "st.id_almacen, \n";
        // NULL variants are reported as 0, so they fall into the same group as explicit 0 variants
        // in the later GROUP BY clauses.
        sql += "COALESCE(st.caracteristica1, 0) AS caracteristica1, \n";
        sql += "COALESCE(st.caracteristica2, 0) AS caracteristica2, \n";
        sql += "st.fecha, \n";
        sql += "st.stock \n";                
        sql += "FROM stock st \n";
        
        sql += "JOIN ( \n";
        // Finds the latest snapshot date per key, and the join back on fecha fetches that row's
        // stock. The filters are repeated inside so the MAX is computed only over the keys that
        // are needed.
        sql += "SELECT st2.id_almacen, st2.id_articulo, st2.caracteristica1, st2.caracteristica2, MAX(st2.fecha) AS fecha \n";
        sql += "FROM stock st2 \n";
        sql += "JOIN almacenes st2alm ON (st2.id_almacen = st2alm.id) \n";
        sql += "WHERE 1=1 \n";
        sql += "AND fecha <= '"+ fechaMax + "' \n";
        if (idPuntoventa != -1) {
            sql +=  "AND st2alm.id_puntoventa = " + idPuntoventa + " \n";
        }
        if (idAlmacen != -1) {
            sql +=  "AND st2.id_almacen = " + idAlmacen+ " \n";
        }
        if (idArticulo != -1) {
            sql +=  "AND st2.id_articulo = " + idArticulo+ " \n";
        }
        if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
            sql += "AND st2.id_articulo IN (" + idArticuloSql + ") \n";
        }
        if (caracteristica1 != -1) {
            sql +=  "AND COALESCE(st2.caracteristica1, 0) =  " + caracteristica1 + " \n";
        }
        if (caracteristica2 != -1) {
            sql +=  "AND COALESCE(st2.caracteristica2, 0) =  " + caracteristica2 + " \n";
        } 
        sql += "GROUP BY st2.id_articulo, st2.id_almacen, st2.caracteristica1, st2.caracteristica2 \n";
        // <=> is MySQL's NULL-safe equality; caracteristica1/2 may be NULL in stock, and a plain =
        // would drop those rows from the join.
        sql += ") st2 ON (st.id_almacen = st2.id_almacen AND st.id_articulo = st2.id_articulo AND st.caracteristica1 <=> st2.caracteristica1 AND st.caracteristica2 <=> st2.caracteristica2 AND st.fecha = st2.fecha) \n";
        
        sql += "JOIN almacenes alm ON (alm.id = st.id_almacen) \n";
        
        sql += "WHERE 1=1 \n";
        if (idPuntoventa != -1) {
            sql +=  "AND alm.id_puntoventa =  " + idPuntoventa + " \n";
        }
        if (idAlmacen != -1) {
            sql +=  "AND st.id_almacen =  " + idAlmacen + " \n";
        }
        if (idArticulo != -1) {
            sql +=  "AND st.id_articulo =  " + idArticulo + " \n";
        }
        if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
            sql += "AND st.id_articulo IN (" + idArticuloSql + ") \n";
        }
        if (caracteristica1 != -1) {
            sql +=  "AND COALESCE(st.caracteristica1, 0) =  " + caracteristica1 + " \n";
        }
        if (caracteristica2 != -1) {
            sql +=  "AND COALESCE(st.caracteristica2, 0) =  " + caracteristica2 + " \n";
        }

        sql += "\n";
        sql += "UNION ALL \n";
        sql += "\n";
        
        // p2 direct stock
        sql += "SELECT \n";        
        // Source 2: p2011997 rows after fechaMin and up to fechaMax, each subtracting cantidad
        // times cantidad2, where a cantidad2 of 0 or NULL counts as 1. Example: cantidad 3 with
        // cantidad2 2 gives -6; cantidad 3 with cantidad2 0 gives -3.
        sql += "p2.codart AS id_articulo, \n";        
        sql += "p2alm.id_puntoventa AS id_puntoventa, \n";        
        sql += "p2.id_almacen AS id_almacen, \n";
        sql += "COALESCE(p2.id_talla, 0) AS caracteristica1, \n";
        sql += "COALESCE(p2.id_color, 0) AS caracteristica2, \n";
        // MAX and SUM collapse all qualifying p2 rows of one key into a single source row.
        sql += "MAX(p2.fecha_mod) AS fecha, \n";        
        sql += "SUM(-1 * COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0)) AS stock \n";        
        sql += "FROM p2011997 p2 \n";
        
        sql += "JOIN almacenes p2alm ON (p2.id_almacen = p2alm.id) \n";
        
        sql += "WHERE 1=1 \n";
        sql += "AND p2.fecha_mod <= '"+ fechaMax + "' \n";
        // Strictly greater than fechaMin, so rows dated exactly at the snapshot date are left to
        // the snapshot source.
        sql += "AND p2.fecha_mod > '"+ fechaMin + "' \n";
        if (idPuntoventa != -1) {
            sql += "AND p2alm.id_puntoventa =  " + idPuntoventa + " \n";
        }
        if (idAlmacen != -1) {
            sql += "AND p2.id_almacen =  " + idAlmacen + " \n";
        }
        if (idArticulo != -1) {
            sql +=  "AND p2.codart =  " + idArticulo + " \n";
        }
        if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
            sql += "AND p2.codart IN (" + idArticuloSql + ") \n";
        }
        if (caracteristica1 != -1) {
            sql += "AND COALESCE(p2.id_talla, 0) =  " + caracteristica1 + " \n";
        }
        if (caracteristica2 != -1) {
            sql += "AND COALESCE(p2.id_color, 0) =  " + caracteristica2 + " \n";
        }        
        // The grouping uses the same COALESCE expressions as the selected columns, so NULL and 0
        // variants merge here too.
        sql += "GROUP BY p2.codart, p2.id_almacen, COALESCE(p2.id_talla, 0), COALESCE(p2.id_color, 0) \n";
        
        // p2 ingredients
        if ((caracteristica1 == -1 || caracteristica1 == 0) && (caracteristica2 == -1 || caracteristica2 == 0)) {
            // Level i walks i steps down art_compuestos: from the p2 article to its ingredients,
            // then their ingredients, up to five levels. Each level is a separate UNION ALL branch
            // that charges the ingredient found at that depth.
            for (int i = 1; i <= 5; i++) {
                // Builds the product of the quantities along the path; for i = 3 it gives
                // (1*(ing1.cantidad)*(ing2.cantidad)*(ing3.cantidad)). Example: p2 cantidad 2 with
                // ing1.cantidad 0.5 and ing2.cantidad 3 charges the level-2 ingredient -2*0.5*3 =
                // -3.
                String cantidadIngPorP2Sql = "(1";
                for (int j = 1; j <= i; j++) {
                    cantidadIngPorP2Sql += "*(ing" + j + ".cantidad)";
                }
                cantidadIngPorP2Sql += ")";

                sql += "\n";
                sql += "UNION ALL \n";
                sql += "\n";

                sql += "SELECT \n";        
                sql += "ing" + i + ".id_art AS id_articulo, \n";        
                sql += "p2alm.id_puntoventa AS id_puntoventa, \n";        
                sql += "p2.id_almacen AS id_almacen, \n";
                sql += "0 AS caracteristica1, \n";
                sql += "0 AS caracteristica2, \n";
                // The date is the latest p2 row of the group, so the ingredient inherits the
                // movement time of the sales rows that consumed it.
                sql += "MAX(p2.fecha_mod) AS fecha, \n";        
                sql += "SUM(-1 * COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0) * " + cantidadIngPorP2Sql + ") AS stock \n";        
                sql += "FROM p2011997 p2 \n";

                sql += "JOIN almacenes p2alm ON (p2.id_almacen = p2alm.id) \n";

                // Each join picks, for the parent article, the highest composicion_version whose
                // composicion_fecha is not after the p2 row's fecha_mod, so a recipe change only
                // affects later movements. Because these are inner joins, a composition path
                // shorter than i produces no row at level i.
                for (int j = 1; j <= i; j++) {
                    if (j == 1) {
                        sql += "JOIN art_compuestos ing1 ON (ing1.id_art_comp = p2.codart AND ing1.composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = p2.codart AND composicion_fecha <= p2.fecha_mod)) \n";
                    } else {
                        sql += "JOIN art_compuestos ing" + j + " ON (ing" + j + ".id_art_comp = ing" + (j-1) + ".id_art AND ing" + j + ".composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = ing" + (j-1) + ".id_art AND composicion_fecha <= p2.fecha_mod)) \n";                    
                    }                
                }

                sql += "WHERE 1=1 \n";
                sql += "AND p2.fecha_mod <= '"+ fechaMax + "' \n";
                sql += "AND p2.fecha_mod > '"+ fechaMin + "' \n";
                if (idPuntoventa != -1) {
                    sql += "AND p2alm.id_puntoventa = " + idPuntoventa +  " \n";
                }
                if (idAlmacen != -1) {
                    sql += "AND p2.id_almacen = " + idAlmacen +  " \n";
                }
                if (idArticulo != -1) {
                    sql += "AND ing" + i + ".id_art = " + idArticulo +  " \n";
                }
                if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                    sql += "AND ing" + i + ".id_art IN (" + idArticuloSql + ") \n";
                }

                // Ingredient rows are grouped by ingredient and warehouse only, matching their
                // fixed 0/0 variant.
                sql += "GROUP BY ing" + i + ".id_art, p2.id_almacen \n";
            }
        }
        
        // x2 direct stock
        sql += "\n";
        sql += "UNION ALL \n";
        sql += "\n";
        
        sql += "SELECT \n";        
        // Source 3: x2011997 lines add their cantidad and are dated by the fecha_fac of the
        // x1011997 header joined through idcab. Example: lines of 4 and 1 for the same key give
        // +5.
        sql += "x2.codart AS id_articulo, \n";        
        sql += "x2alm.id_puntoventa AS id_puntoventa, \n";        
        sql += "x2.id_almacen AS id_almacen, \n";
        sql += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
        sql += "COALESCE(x2.id_color, 0) AS caracteristica2, \n";
        sql += "MAX(x1.fecha_fac) AS fecha, \n";        
        sql += "SUM(COALESCE(x2.cantidad, 0)) AS stock \n";        
        sql += "FROM x2011997 x2 \n";
        sql += "JOIN x1011997 x1 ON (x1.id = x2.idcab) \n";
        
        sql += "JOIN almacenes x2alm ON (x2.id_almacen = x2alm.id) \n";
                
        sql += "WHERE 1=1 \n";
        sql += "AND x1.fecha_fac <= '"+ fechaMax + "' \n";
        sql += "AND x1.fecha_fac > '"+ fechaMin + "' \n";
        if (idPuntoventa != -1) {
            sql += "AND x2alm.id_puntoventa =  " + idPuntoventa + " \n";
        }
        if (idAlmacen != -1) {
            sql += "AND x2.id_almacen =  " + idAlmacen + " \n";
        }
        if (idArticulo != -1) {
            sql += "AND x2.codart =  " + idArticulo + " \n";
        }
        if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
            sql += "AND x2.codart IN (" + idArticuloSql + ") \n";
        }
        if (caracteristica1 != -1) {
            sql += "AND COALESCE(x2.id_talla, 0) =  " + caracteristica1 + " \n";
        }
        if (caracteristica2 != -1) {
            sql += "AND COALESCE(x2.id_color, 0) =  " + caracteristica2 + " \n";
        }    
        // Grouped per warehouse, article and variant like the other sources, so each key yields at
        // most one x2 row.
        sql += "GROUP BY x2.id_almacen, x2.codart, COALESCE(x2.id_talla, 0), COALESCE(x2.id_color, 0) \n";

        // Zero-stock rows so that articles without movements also appear
        sql += "\n";
        // Source 4, unless soloConMovimientos: zero-stock filler rows for every article in every
        // selected warehouse, so articles without movements still appear. Four branches cover
        // variant 0/0, each talla with color 0, each color with talla 0, and every talla by color
        // pair. Their stock is 0, so duplicates change neither sums nor dates; e.g. an article
        // with no tallas yields 0/0 from several branches.
        if (!soloConMovimientos) {

            sql += "UNION ALL \n";
            sql += "\n";
            sql += "SELECT \n";
            sql += "art.id AS id_articulo, \n";
            sql += "alm.id_puntoventa AS id_puntoventa, \n";
            sql += "alm.id AS id_almacen, \n";
            sql += "0 AS caracteristica1, \n";
            sql += "0 AS caracteristica2, \n";
            sql += "'1971-01-01 00:00:00' AS fecha, \n";
            sql += "0 AS stock \n";
            sql += "FROM at011997 art \n";
            // CROSS JOIN pairs every article with every warehouse, so before filtering this branch
            // has articles times warehouses rows.
            sql += "CROSS JOIN almacenes alm \n";
            sql += "WHERE 1=1 \n";
            if (idPuntoventa != -1) {
                sql += "AND alm.id_puntoventa = " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND alm.id = " + idAlmacen + " \n";
            }

            if (idArticulo != -1) {
                sql += "AND art.id = " + idArticulo + " \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND art.id IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                // The filler variant is the constant 0 here, so a caracteristica1 filter of 0
                // keeps the branch, while a filter of 5 becomes 0 = 5 and removes it entirely.
                sql += "AND 0 =  " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND 0 =  " + caracteristica2 + " \n";
            }         

            sql += "\n";
            sql += "UNION ALL \n";
            sql += "\n";
            sql += "SELECT \n";
            sql += "art.id AS id_articulo, \n";
            sql += "alm.id_puntoventa AS id_puntoventa, \n";
            sql += "alm.id AS id_almacen, \n";
            sql += "COALESCE(atal.id_talla, 0) AS caracteristica1, \n";
            sql += "0 AS caracteristica2, \n";
            sql += "'1971-01-01 00:00:00' AS fecha, \n";
            sql += "0 AS stock \n";
            sql += "FROM at011997 art \n";
            sql += "CROSS JOIN almacenes alm \n";
            // LEFT JOIN keeps articles without tallas, which then yield talla 0 through COALESCE.
            sql += "LEFT JOIN art_tallas atal ON (atal.id_art = art.id) \n";
            sql += "WHERE 1=1 \n";
            if (idPuntoventa != -1) {
                sql += "AND alm.id_puntoventa = " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND alm.id = " + idAlmacen + " \n";
            }
            if (idArticulo != -1) {
                sql += "AND art.id = " + idArticulo + " \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND art.id IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                sql += "AND COALESCE(atal.id_talla, 0) =  " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND 0 =  " + caracteristica2 + " \n";
            }         

            sql += "\n";
            sql += "UNION ALL \n";
            sql += "\n";
            sql += "SELECT \n";
            sql += "art.id AS id_articulo, \n";
            sql += "alm.id_puntoventa AS id_puntoventa, \n";
            sql += "alm.id AS id_almacen, \n";
            sql += "0 AS caracteristica1, \n";
            sql += "COALESCE(acol.id_color, 0) AS caracteristica2, \n";
            sql += "'1971-01-01 00:00:00' AS fecha, \n";
            sql += "0 AS stock \n";
            sql += "FROM at011997 art \n";
            sql += "CROSS JOIN almacenes alm \n";
            sql += "LEFT JOIN art_colores acol ON (acol.id_art = art.id) \n";
            sql += "WHERE 1=1 \n";
            if (idPuntoventa != -1) {
                sql += "AND alm.id_puntoventa = " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND alm.id = " + idAlmacen + " \n";
            }
            if (idArticulo != -1) {
                sql += "AND art.id = " + idArticulo + " \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND art.id IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                sql += "AND 0 =  " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND COALESCE(acol.id_color, 0) =  " + caracteristica2 + " \n";
            }         

            sql += "\n";
            sql += "UNION ALL \n";
            sql += "\n";
            sql += "SELECT \n";
            sql += "art.id AS id_articulo, \n";
            sql += "alm.id_puntoventa AS id_puntoventa, \n";
            sql += "alm.id AS id_almacen, \n";
            sql += "COALESCE(atal.id_talla, 0) AS caracteristica1, \n";
            sql += "COALESCE(acol.id_color, 0) AS caracteristica2, \n";
            sql += "'1971-01-01 00:00:00' AS fecha, \n";
            sql += "0 AS stock \n";
            sql += "FROM at011997 art \n";
            sql += "CROSS JOIN almacenes alm \n";
            sql += "LEFT JOIN art_tallas atal ON (atal.id_art = art.id) \n";
            sql += "LEFT JOIN art_colores acol ON (acol.id_art = art.id) \n";
            sql += "WHERE 1=1 \n";
            if (idPuntoventa != -1) {
                sql += "AND alm.id_puntoventa = " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND alm.id = " + idAlmacen + " \n";
            }
            if (idArticulo != -1) {
                sql += "AND art.id = " + idArticulo + " \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND art.id IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                sql += "AND COALESCE(atal.id_talla, 0) =  " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND COALESCE(acol.id_color, 0) =  " + caracteristica2 + " \n";
            }  

            sql += "\n";
        }
        // Closes the union. Every branch above must produce the same seven columns in the same
        // order: article, punto de venta, warehouse, two variants, date and stock.
        sql += ") d \n"; // Table with movements and basic stock
        
        sql += "LEFT JOIN puntoventa pv ON (d.id_puntoventa = pv.id) \n";
        sql += "LEFT JOIN almacenes alm ON (d.id_almacen = alm.id) \n";
        
        // LEFT keeps rows whose article is missing from at011997, with NULL article columns; INNER
        // drops them.
        if (mostrarArticulosBorrados) {
            sql += "LEFT JOIN at011997 art ON (d.id_articulo = art.id) \n";
        } else {
            sql += "INNER JOIN at011997 art ON (d.id_articulo = art.id) \n";
        }
        // fam columns are not selected; within this query only the raw filtroTipoArticuloSql text
        // can reference them.
        sql += "LEFT JOIN fa011997 fam ON (art.familia = fam.id) \n";
        
        // Rows without a matching talla or color keep NULL names instead of being dropped.
        sql += "LEFT JOIN tallas tal ON (d.caracteristica1 = tal.id) \n";
        sql += "LEFT JOIN colores col ON (d.caracteristica2 = col.id) \n";

        sql += "\n";
        sql += "WHERE 1=1 \n";

        if (idPuntoventa != -1) {
            sql += "AND d.id_puntoventa = " + idPuntoventa + " \n";
        }

        if (idAlmacen != -1) {
            sql += "AND d.id_almacen = " + idAlmacen + " \n";
        }

        if (idArticulo != -1) {
            sql += "AND d.id_articulo = " + idArticulo + " \n";
        }
        if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
            sql += "AND d.id_articulo IN (" + idArticuloSql + ") \n";
        }

        if (caracteristica1 != -1) {
            sql += "AND COALESCE(d.caracteristica1, 0) =  " + caracteristica1 + " \n";
        }

        if (caracteristica2 != -1) {
            sql += "AND COALESCE(d.caracteristica2, 0) =  " + caracteristica2 + " \n";
        }

        // filtroTipoArticuloSql is inserted as raw SQL inside parentheses, so it can use any alias
        // joined here, such as art or fam.
        if (filtroTipoArticuloSql != null && filtroTipoArticuloSql.trim().length() > 0) {
            sql += "AND (" + filtroTipoArticuloSql + ") \n";
        }

        // The text goes through MysqlUtils.escapeLikeLiteral and quoteString and is wrapped in %
        // for a contains match; e.g. 'AB' matches 'XAB1'.
        if (refProvArticulo != null && refProvArticulo.trim().length() > 0) {
            sql += "AND art.refprov LIKE " + MysqlUtils.quoteString("%" + MysqlUtils.escapeLikeLiteral(refProvArticulo) + "%") + " \n";
        }

        if (nombreArticulo != null && nombreArticulo.trim().length() > 0) {
            sql += "AND art.descripcio LIKE " + MysqlUtils.quoteString("%" + MysqlUtils.escapeLikeLiteral(nombreArticulo) + "%") + " \n";
        }

        // Rows whose article is missing have a NULL art.familia, so they fail this test whenever a
        // family is chosen.
        if (idFamilia != -1) {
            sql += "AND art.familia = " + idFamilia + " \n";
        }

        sql += "\n";
        // Unqualified names resolve to the select aliases, so grouping is per article, warehouse
        // and variant, with NULL variants already turned into 0.
        sql += "GROUP BY id_articulo, id_almacen, caracteristica1, caracteristica2 \n"; // Sum of all stock sources per article, warehouse and variant
        sql += ") d \n"; // Table with basic info and stock
        
        // articulo_almacen supplies the per-warehouse stock_minimo that is used when stockAvanzado
        // is set without collapsing warehouses.
        sql += "LEFT JOIN articulo_almacen artalm ON (d.id_articulo = artalm.id_articulo AND d.id_almacen = artalm.id_almacen)\n";
        
        // Checks for only low stock articles
        String havingSql = "";
        // Because of NULLIF above, a zero or missing minimum makes stock < stock_minimo NULL, so
        // such rows are not reported. Example: stock 3 with minimum 5 is kept; stock 3 with
        // minimum 0 is dropped.
        if (soloBajoMinimos) {
            havingSql = "stock < stock_minimo";
        }
                
        // The four collapse combinations choose the grouping keys: colapsarAlmacenes drops
        // id_almacen, and colapsarVariantes drops both caracteristica columns. The price
        // subqueries below use the same four combinations so that they join on the matching keys.
        if (!colapsarAlmacenes && !colapsarVariantes) {
            sql += "GROUP BY id_articulo, id_almacen, caracteristica1, caracteristica2 \n";
        } else if (colapsarAlmacenes && !colapsarVariantes) {
            sql += "GROUP BY id_articulo, caracteristica1, caracteristica2 \n";
        } else if (!colapsarAlmacenes && colapsarVariantes) {
            sql += "GROUP BY id_articulo, id_almacen \n";
        } else if (colapsarAlmacenes && colapsarVariantes) {
            sql += "GROUP BY id_articulo \n";
        } else {
            throw new RuntimeException("E32467");
        }
        // Conditions are joined with AND and emitted after GROUP BY, because HAVING must follow
        // it; e.g. both flags give HAVING stock < stock_minimo AND stock <> 0.
        if (soloConStockNoCero) {
            havingSql += (havingSql.length() > 0 ? " AND " : "") + "stock <> 0";
        }
        if (havingSql.length() > 0) {
            sql += "HAVING " + havingSql + " \n";
        }
        // Closes the middle layer, whose alias d is what the price subqueries join against.
        sql += ") d \n"; // Table with stock

        // Average price: the total of importe plus ivainc times impoiva, divided by the total
        // cantidad, over x2 lines whose x1 header has stockini = 0. Example: lines (importe 10,
        // cantidad 2) and (importe 20, ivainc 1, impoiva 2, cantidad 4) give (10 + 22) / 6, about
        // 5.33.
        if (mostrarPrecioMedio) {
            sql += "LEFT JOIN ( \n";
            sql += "SELECT \n";
            sql += "SUM(COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) / SUM(COALESCE(x2.cantidad, 0)) AS precio_medio_stock, \n";
            sql += "x2.puntoventa AS id_puntoventa, \n";
            sql += "x2.id_almacen AS id_almacen, \n";
            sql += "x2.codart AS id_articulo, \n";
            sql += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
            sql += "COALESCE(x2.id_color, 0) AS caracteristica2 \n";
            sql += "FROM x2011997 AS x2 \n";
            sql += "JOIN x1011997 AS x1 ON (x2.idcab = x1.id) \n";
            sql += "WHERE 1=1 \n";
            sql += "AND x1.stockini = 0 \n";
            if (idPuntoventa != -1) {
                sql += "AND x2.puntoventa =  " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND x2.id_almacen =  " + idAlmacen + " \n";
            }
            if (idArticulo != -1) {
                sql += "AND x2.codart = '" + idArticulo + "' \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND x2.codart IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                sql += "AND COALESCE(x2.id_talla, 0) = " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND COALESCE(x2.id_color, 0) = " + caracteristica2 + " \n";
            }
            // Optional exclusions: lines whose total is 0, and lines invoiced after fechaMax. When
            // no date was given, fechaMax is the far-future bound and no lines are excluded.
            if (precioMedioExcluirConImporteCero) {
                sql += "AND (COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) <> 0 \n";
            }

            if (precioMedioExcluirComprasPosterioresAFecha) {
                sql += "AND x1.fecha_fac <= '"+ fechaMax + "' \n";
            }

            // Grouping and join keys follow the collapse flags; where warehouses are not
            // collapsed, this subquery groups and joins by punto de venta, not by warehouse.
            if (!colapsarAlmacenes && !colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.puntoventa, x2.id_talla, x2.id_color \n";
                sql += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo AND subquery_precio_medio.id_puntoventa = d.id_puntoventa AND subquery_precio_medio.caracteristica1 = d.caracteristica1 AND subquery_precio_medio.caracteristica2 = d.caracteristica2) \n";
            } else if (colapsarAlmacenes && !colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.id_talla, x2.id_color \n";
                sql += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo AND subquery_precio_medio.caracteristica1 = d.caracteristica1 AND subquery_precio_medio.caracteristica2 = d.caracteristica2) \n";
            } else if (!colapsarAlmacenes && colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.puntoventa \n";
                sql += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo AND subquery_precio_medio.id_puntoventa = d.id_puntoventa) \n";
            } else if (colapsarAlmacenes && colapsarVariantes){
                sql += "GROUP BY x2.codart \n";
                sql += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo) \n";
            } else {
                throw new RuntimeException("E324672");
            }
        }

        // Last purchase price: the unit price of an x2 line (importe plus ivainc times impoiva,
        // divided by cantidad) among the lines dated at the latest fecha_fac for the same key. The
        // ultima_compra subquery finds that latest date.
        if (mostrarPrecioUltimaCompra) {
            sql += "LEFT JOIN ( \n";
            sql += "SELECT \n";
            sql += "(COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) / COALESCE(x2.cantidad, 0) AS precio_ultima_compra_stock, \n";
            sql += "x2.puntoventa AS id_puntoventa, \n";
            sql += "x2.id_almacen AS id_almacen, \n";
            sql += "x2.codart AS id_articulo, \n";
            sql += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
            sql += "COALESCE(x2.id_color, 0) AS caracteristica2 \n";
            sql += "FROM x2011997 AS x2 \n";
            sql += "JOIN x1011997 AS x1 ON (x2.idcab = x1.id) \n";
            sql += "JOIN ( \n"; // This subquery determines the date of last purchase each combination of product, store and variants
            sql += "SELECT \n";
            sql += "MAX(x1.fecha_fac) AS fecha, \n";
            sql += "x2.puntoventa AS id_puntoventa, \n";
            sql += "x2.id_almacen AS id_almacen, \n";
            sql += "x2.codart AS id_articulo, \n";
            sql += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
            sql += "COALESCE(x2.id_color, 0) AS caracteristica2 \n";
            sql += "FROM x2011997 x2 \n";
            sql += "JOIN x1011997 x1 ON (x2.idcab = x1.id) \n";
            sql += "WHERE 1=1 \n";
            // The date subquery applies the same stockini, id, variant and exclusion filters as
            // the outer select, so the latest date is chosen only among lines that can be priced.
            sql += "AND x1.stockini = 0 \n";
            if (idPuntoventa != -1) {
                sql += "AND x2.puntoventa =  " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND x2.id_almacen =  " + idAlmacen + " \n";
            }
            if (idArticulo != -1) {
                sql += "AND x2.codart = " + idArticulo + " \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND x2.codart IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                sql += "AND COALESCE(x2.id_talla, 0) = " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND COALESCE(x2.id_color, 0) = " + caracteristica2 + " \n";
            }
            if (precioUltimaCompraExcluirConImporteCero) {
                sql += "AND (COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) <> 0 \n";
            }
            if (precioUltimaCompraExcluirComprasPosterioresAFecha) {
                sql += "AND x1.fecha_fac <= '"+ fechaMax + "' \n";
            }

            // The ultima_compra keys follow the same collapse combination as the final join, so
            // the latest date is computed at the level the output is shown.
            if (!colapsarAlmacenes && !colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.puntoventa, x2.id_talla, x2.id_color \n";
                sql += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart AND ultima_compra.id_puntoventa = x2.puntoventa AND ultima_compra.caracteristica1 = x2.id_talla AND ultima_compra.caracteristica2 = x2.id_color) \n";
            } else if (colapsarAlmacenes && !colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.id_talla, x2.id_color \n";
                sql += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart AND ultima_compra.caracteristica1 = x2.id_talla AND ultima_compra.caracteristica2 = x2.id_color) \n";
            } else if (!colapsarAlmacenes && colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.puntoventa \n";
                sql += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart AND ultima_compra.id_puntoventa = x2.puntoventa) \n";
            } else if (colapsarAlmacenes && colapsarVariantes){
                sql += "GROUP BY x2.codart \n";
                sql += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart) \n";
            } else {
                throw new RuntimeException("E324673");
            }

            // The outer filters repeat those of the date subquery before the date match below.
            sql += "WHERE 1=1 \n";
            sql += "AND x1.stockini = 0 \n";
            if (idPuntoventa != -1) {
                sql += "AND x2.puntoventa =  " + idPuntoventa + " \n";
            }
            if (idAlmacen != -1) {
                sql += "AND x2.id_almacen =  " + idAlmacen + " \n";
            }
            if (idArticulo != -1) {
                sql += "AND x2.codart = '" + idArticulo + "' \n";
            }
            if (idArticuloSql != null && idArticuloSql.trim().length() > 0) {
                sql += "AND x2.codart IN (" + idArticuloSql + ") \n";
            }
            if (caracteristica1 != -1) {
                sql += "AND COALESCE(x2.id_talla, 0) = " + caracteristica1 + " \n";
            }
            if (caracteristica2 != -1) {
                sql += "AND COALESCE(x2.id_color, 0) = " + caracteristica2 + " \n";
            }
            if (precioUltimaCompraExcluirConImporteCero) {
                sql += "AND (COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) <> 0 \n";
            }

            if (precioUltimaCompraExcluirComprasPosterioresAFecha) {
                sql += "AND x1.fecha_fac <= '"+ fechaMax + "' \n";
            }

            // Keeps only lines dated at the per-key latest invoice date; the GROUP BY below then
            // leaves one row per key.
            sql += "AND ultima_compra.fecha = x1.fecha_fac \n";

            if (!colapsarAlmacenes && !colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.puntoventa, x2.id_talla, x2.id_color \n";
                sql += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo AND subquery_precio_ultima_compra.id_puntoventa = d.id_puntoventa AND subquery_precio_ultima_compra.caracteristica1 = d.caracteristica1 AND subquery_precio_ultima_compra.caracteristica2 = d.caracteristica2) \n";
            } else if (colapsarAlmacenes && !colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.id_talla, x2.id_color \n";
                sql += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo AND subquery_precio_ultima_compra.caracteristica1 = d.caracteristica1 AND subquery_precio_ultima_compra.caracteristica2 = d.caracteristica2) \n";
            } else if (!colapsarAlmacenes && colapsarVariantes) {
                sql += "GROUP BY x2.codart, x2.puntoventa \n";
                sql += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo AND subquery_precio_ultima_compra.id_puntoventa = d.id_puntoventa) \n";
            } else if (colapsarAlmacenes && colapsarVariantes){
                sql += "GROUP BY x2.codart \n";
                sql += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo) \n";
            } else {
                throw new RuntimeException("E324674");
            }
        }

        // ordenarPorColumna is appended verbatim after ORDER BY, so it can name any output column
        // or alias, e.g. 'stock DESC'.
        if (ordenarPorColumna != null && ordenarPorColumna.trim().length() > 0) {
            sql += "ORDER BY " + ordenarPorColumna +  " \n";
        }

        sql += "; \n";

        return sql;
    }

    /**
     * Builds a query that returns one row per warehouse, article, variant and 6-hour bucket, with
     * that bucket's stock change and the running total 'acomulado' up to it.
     * usarDatosAnterioresStock starts from the latest stock snapshot and returns only later
     * buckets. soloX1X2ParaDatabaseSplitter leaves out the p2 and ingredient sources. A non-empty
     * fechaMaxNoInclusive sets a strict upper bound on movement dates.
     */
    public static String consultaRellenarTablaStock(Connection con, int idPuntoventa, boolean usarDatosAnterioresStock, boolean soloX1X2ParaDatabaseSplitter, String fechaMaxNoInclusive) throws SQLException {

        Statement stmt = con.createStatement();

        String sql = "";

        // Without usarDatosAnterioresStock, every movement after this floor date is counted and no
        // snapshot rows are included.
        String fechaMin = "1971-01-01 00:00:00";

        if (usarDatosAnterioresStock) {
            sql = "";

            // Unlike buscarStocksEnQuery, this lookup has no upper date bound, so it finds the
            // newest snapshot overall, filtered on the stock table's own id_puntoventa.
            sql += "SELECT CAST(COALESCE(MAX(st.fecha), '1971-01-01 00:00:00') AS CHAR) fechaMin \n";
            sql += "FROM stock st \n";
            sql += "WHERE 1=1 \n";
            if (idPuntoventa != -1) {
                sql +=  "AND st.id_puntoventa =  " + idPuntoventa + " \n";
            }
            ResultSet rs = stmt.executeQuery(sql);

            rs.first();

            // Only when ResultSetUtils.eof reports a current row are fechaMin and the snapshot
            // branch set; otherwise the floor date stays at its default.
            if (!ResultSetUtils.eof(rs)) {
                fechaMin = rs.getString("fechaMin");

                sql = "";

                // The snapshot branch, tagged 'stock', takes the latest row per key at or before
                // fechaMin as the starting balance for the running total.
                sql += "SELECT \n";
                sql += "'stock' AS fuente, \n";
                sql += "st.id_articulo AS id_articulo, \n";

                sql += "alm.id_puntoventa AS id_puntoventa, \n";
                sql += "st.id_almacen AS id_almacen, \n";

                sql += "COALESCE(st.caracteristica1, 0) AS caracteristica1, \n";
                sql += "COALESCE(st.caracteristica2, 0) AS caracteristica2, \n";
                sql += "st.fecha AS fecha, \n";
                sql += "st.stock AS stock, \n";
                // The movimientos count is not carried into the summarised query below.
                sql += "1 AS movimientos \n";
                sql += "FROM stock st \n";
                sql += "JOIN ( \n";
                sql += "SELECT st2.id_almacen, st2.id_articulo, st2.caracteristica1, st2.caracteristica2, MAX(st2.fecha) AS fecha \n";
                sql += "FROM stock st2 \n";
                sql += "JOIN almacenes st2alm ON (st2.id_almacen = st2alm.id) \n";
                sql += "WHERE 1=1 \n";
                sql += "AND st2.fecha <= '"+ fechaMin + "' \n";

                if (idPuntoventa != -1) {
                    sql +=  "AND st2alm.id_puntoventa = " + idPuntoventa + " \n";
                }
                sql += "GROUP BY st2.id_articulo, st2.id_almacen, st2.caracteristica1, st2.caracteristica2 \n";
                sql += ") st2 ON (st.id_almacen = st2.id_almacen AND st.id_articulo = st2.id_articulo AND st.caracteristica1 <=> st2.caracteristica1 AND st.caracteristica2 <=> st2.caracteristica2 AND st.fecha = st2.fecha) \n";

                sql += "JOIN almacenes alm ON (alm.id = st.id_almacen) \n";

                sql += "WHERE 1=1 \n";

                if (idPuntoventa != -1) {
                    sql +=  "AND alm.id_puntoventa = " + idPuntoventa + " \n";
                }

                // The branch ends with UNION ALL because another SELECT always follows: the x2
                // branch is appended unconditionally at the end.
                sql += "\n";
                sql += "UNION ALL \n";
                sql += "\n";
            }
            rs.close();
        }

        // Every p2 and ingredient branch also ends with UNION ALL, which works only because the x2
        // branch is always last; any new branch must keep that order.
        if (!soloX1X2ParaDatabaseSplitter) {
            // Todos los movimientos de p2
            sql += "SELECT \n";
            sql += "'p2' AS fuente, \n";
            // codart is cast to UNSIGNED to give a numeric article id; rows whose cast gives 0 are
            // excluded in the WHERE below.
            sql += "CAST(p2.codart AS UNSIGNED) AS id_articulo, \n";

            sql += "alm.id_puntoventa AS id_puntoventa, \n";
            sql += "p2.id_almacen AS id_almacen, \n";

            sql += "COALESCE(p2.id_talla, 0) AS caracteristica1, \n";
            sql += "COALESCE(p2.id_color, 0) AS caracteristica2, \n";
            sql += "MAX(p2.fecha_mod) AS fecha, \n";
            sql += "SUM(-1*COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0)) AS stock, \n";
            // COUNT(*) records how many p2 rows were merged into the bucket.
            sql += "COUNT(*) AS movimientos \n";
            sql += "FROM p2011997 p2 \n";
            sql += "JOIN almacenes alm ON (p2.id_almacen = alm.id) \n"; // Permite filtrado por punto de venta

            sql += "WHERE 1=1 \n";
            sql += "AND CAST(p2.codart AS UNSIGNED) <> 0 \n";
            sql += "AND p2.fecha_mod > '"+ fechaMin + "' \n";
            // An empty fechaMaxNoInclusive means no upper bound; otherwise rows at exactly that
            // instant are left out.
            if (fechaMaxNoInclusive.length() > 0) {
                sql += "AND p2.fecha_mod < '"+ fechaMaxNoInclusive + "' \n";
            }
            if (idPuntoventa != -1) {
                sql += "AND alm.id_puntoventa = " + idPuntoventa + " \n";
            }
            sql += "GROUP BY p2.codart, p2.id_almacen, COALESCE(p2.id_talla, 0), COALESCE(p2.id_color, 0) \n";
            // The bucket index is the number of seconds since '1971-01-01 00:00:00' divided by
            // 21600. Example: offsets of 30000 s and 40000 s both fall in bucket 1 and are summed
            // into one row, while 45000 s falls in bucket 2.
            sql += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', p2.fecha_mod) DIV (60*60*6)) \n";// Group in 6-hour buckets
            sql += "\n";
            sql += "UNION ALL \n";
            sql += "\n";

            // p2 ingredients
            for (int i = 1; i <= 5; i++) {
                String cantidadIngPorP2Sql = "(1";
                for (int j = 1; j <= i; j++) {
                    cantidadIngPorP2Sql += "*(ing" + j + ".cantidad)";
                }
                cantidadIngPorP2Sql += ")";

                sql += "SELECT \n";
                sql += "'p2ing" + i + "' AS fuente, \n";
                sql += "ing" + i + ".id_art AS id_articulo, \n";

                sql += "alm.id_puntoventa AS id_puntoventa, \n";
                sql += "p2.id_almacen AS id_almacen, \n";

                sql += "0 AS caracteristica1, \n";
                sql += "0 AS caracteristica2, \n";
                sql += "MAX(p2.fecha_mod) AS fecha, \n";
                sql += "SUM(-1 * COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0) * " + cantidadIngPorP2Sql + ") AS stock, \n";
                sql += "COUNT(*) AS movimientos \n";
                sql += "FROM p2011997 p2 \n";

                sql += "JOIN almacenes alm ON (p2.id_almacen = alm.id) \n"; // Permite filtrado por punto de venta

                for (int j = 1; j <= i; j++) {
                    if (j == 1) {
                        sql += "JOIN art_compuestos ing1 ON (ing1.id_art_comp = p2.codart AND ing1.composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = p2.codart AND composicion_fecha <= p2.fecha_mod)) \n";
                    } else {
                        sql += "JOIN art_compuestos ing" + j + " ON (ing" + j + ".id_art_comp = ing" + (j-1) + ".id_art AND ing" + j + ".composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = ing" + (j-1) + ".id_art AND composicion_fecha <= p2.fecha_mod)) \n";
                    }
                }

                sql += "WHERE 1=1 \n";
                sql += "AND ing" + i + ".id_art <> 0 \n";
                sql += "AND p2.fecha_mod > '"+ fechaMin + "' \n";
                if (fechaMaxNoInclusive.length() > 0) {
                    sql += "AND p2.fecha_mod < '"+ fechaMaxNoInclusive + "' \n";
                }
                if (idPuntoventa != -1) {
                    sql += "AND alm.id_puntoventa = " + idPuntoventa + " \n";
                }

                sql += "GROUP BY ing" + i + ".id_art, p2.id_almacen \n";
                sql += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', p2.fecha_mod) DIV (60*60*6)) \n";// Group in 6-hour buckets
                sql += "\n";
                sql += "UNION ALL \n";
                sql += "\n";
            }
        }

        // Todos los movimientos de x2
        sql += "SELECT \n";
        sql += "'x2' AS fuente, \n";
        sql += "CAST(x2.codart AS UNSIGNED) AS id_articulo, \n";

        sql += "alm.id_puntoventa AS id_puntoventa, \n";
        sql += "x2.id_almacen AS id_almacen, \n";

        sql += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
        sql += "COALESCE(x2.id_color, 0) AS caracteristica2, \n";
        // x2 movements are dated by the x1 header's fecha_fac and add their cantidad; this branch
        // has no trailing UNION ALL and closes the union.
        sql += "MAX(x1.fecha_fac) AS fecha, \n";
        sql += "SUM(COALESCE(x2.cantidad, 0)) AS stock, \n";
        sql += "COUNT(*) AS movimientos \n";
        sql += "FROM x2011997 x2 \n";
        sql += "JOIN x1011997 x1 ON (x1.id = x2.idcab) \n";

        sql += "JOIN almacenes alm ON (x2.id_almacen = alm.id) \n";

        sql += "WHERE 1=1 \n";
        sql += "AND CAST(x2.codart AS UNSIGNED) <> 0 \n";
        sql += "AND x1.fecha_fac > '"+ fechaMin + "' \n";
        if (fechaMaxNoInclusive.length() > 0) {
            sql += "AND x1.fecha_fac < '"+ fechaMaxNoInclusive + "' \n";
        }
        if (idPuntoventa != -1) {
            sql += "AND alm.id_puntoventa =  " + idPuntoventa + " \n";
        }
        sql += "GROUP BY x2.id_almacen, x2.codart, COALESCE(x2.id_talla, 0), COALESCE(x2.id_color, 0) \n";
        sql += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', x1.fecha_fac) DIV (60*60*6)) \n";// Group in 6-hour buckets
        sql += "\n";

        // Todo sumarizado por id(s)
        String sql2 = "";

        // Re-sums the union per key and 6-hour bucket. IF(fuente = 'stock', 0, 1) keeps snapshot
        // rows apart from movements in the same bucket, so the date filter at the end can drop the
        // snapshot row while keeping the movement row.
        sql2 += "SELECT \n";

        sql2 += "d.id_articulo AS id_articulo, \n";
        sql2 += "d.id_puntoventa AS id_puntoventa, \n";
        sql2 += "d.id_almacen AS id_almacen, \n";
        sql2 += "d.caracteristica1 AS caracteristica1, \n";
        sql2 += "d.caracteristica2 AS caracteristica2, \n";
        sql2 += "MAX(d.fecha) AS fecha, \n";
        sql2 += "SUM(d.stock) AS stock \n";
        sql2 += "FROM ( \n";
        sql2 += sql;
        sql2 += ") d \n";
        sql2 += "GROUP BY IF(d.fuente = 'stock', 0, 1), d.id_almacen, d.id_articulo, d.caracteristica1, d.caracteristica2 \n";
        sql2 += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', d.fecha) DIV (60*60*6)) \n";// Group in 6-hour buckets
        // Rows are ordered by key and then by date, which is the order the running total below
        // expects.
        sql2 += "ORDER BY d.id_almacen, d.id_articulo, d.caracteristica1, d.caracteristica2, MAX(d.fecha) \n";

        // Añadir columna con stock acumulado
        String sql3 = "";

        // Wraps the summarised rows and adds the cumulative column through MySQL session
        // variables.
        sql3 = "";
        sql3 +=  "SELECT \n";

        sql3 +=  "id_articulo, \n";
        sql3 +=  "id_puntoventa, \n";
        sql3 +=  "id_almacen, \n";
        sql3 +=  "caracteristica1, \n";
        sql3 +=  "caracteristica2, \n";
        sql3 +=  "fecha, \n";
        sql3 +=  "stock, \n";

        // Running total per warehouse, article and variant combination
        sql3 +=  "@acc := IF(@acc_group = CONCAT(id_almacen, '_', id_articulo, '_', caracteristica1, '_', caracteristica2), @acc + stock, IF(@acc_group := CONCAT(id_almacen, '_', id_articulo, '_', caracteristica1, '_', caracteristica2), stock, stock)) AS acomulado \n";

        // The derived table vars sets @acc to 0 and @acc_group to '' before any row is read. For
        // each row, if its key (warehouse_article_c1_c2) equals @acc_group, its stock is added to
        // @acc. Otherwise the key is stored and @acc restarts at the row's stock; the inner IF
        // returns stock either way. Example for one key: 10, -6, +4 gives acomulado 10, 4, 8, and
        // the next key starts over.
        sql3 +=  "FROM (SELECT @acc := 0, @acc_group := '') vars, \n";
        sql3 +=  "( \n";
        sql3 +=  sql2;
        sql3 +=  ") d \n";

        // The outer ORDER BY repeats the key-then-date order that the running total needs rows to
        // be visited in.
        sql3 +=  "ORDER BY id_almacen, id_articulo, caracteristica1, caracteristica2, d.fecha \n";

        if (usarDatosAnterioresStock) {
            // Snapshot rows are dated at or before fechaMin, so this filter returns only movement
            // buckets, whose acomulado values still include the snapshot balance. Example: a
            // snapshot of 10 followed by a -6 bucket returns one row with stock -6 and acomulado
            // 4.
            return "SELECT * FROM (" + sql3  + ") d WHERE fecha > '" + fechaMin + "' \n";
        } else {
            return sql3;
        }
    }

    /**
     * Rebuilds stock snapshot rows for a punto de venta from the cumulative query, and does
     * nothing unless app.params.CSTKCL2 is active.
     */
    public void agregarYBorrarMovimientosStock(Connection con, int idPuntoventa) throws SQLException {

        if (!app.params.CSTKCL2.getActivo()) {
            return;
        }

        // Clears this punto de venta's rows in movimientos_stock before the insert.
        MysqlUtils.executeSql(con, "DELETE FROM movimientos_stock WHERE id_puntoventa = " + idPuntoventa);

        // Each cumulative bucket row becomes a stock row whose stock column holds acomulado, the
        // absolute level after that bucket. consultaRellenarTablaStock is called with snapshots
        // enabled, all sources and no upper date. It queries con for fechaMin while the string is
        // being built, which happens before this INSERT runs.
        MysqlUtils.executeSql(con, 
        "INSERT INTO stock \n" +
        "(id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, stock) \n" +
        "SELECT \n" +
        "id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, acomulado \n" +
        "FROM \n" +
        "( \n" +
        consultaRellenarTablaStock(con, idPuntoventa, true, false, "") +
        ") d \n"
        );
    }
}
