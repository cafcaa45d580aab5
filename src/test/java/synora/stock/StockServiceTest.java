/*
 * Checks the stock levels that StockService.buscarStocksEnQuery computes from purchase lines, sale
 * lines and recipe breakdowns. It also checks that aggregating stock movements into the stock
 * table keeps those levels. setUp seeds one point of sale and warehouse, two simple articles, a
 * composite of both, one purchase and two sales. Each test then builds the query, runs it on the
 * same connection and compares the results per article.
 */
package synora.stock;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

/** Stock levels from purchases, sales and recipes, and their aggregation into the stock table. */
public class StockServiceTest {

    static final String DB = "t_close_stock";
    /**
     * Tolerance for comparing the double stock quantities.
     */
    static final double D = 0.001;

    Connection con;

    @Before
    public void setUp() throws Exception {
        con = TestDb.create(DB);
        exec("INSERT INTO puntoventa SET id = 1, nombre = 'CENTRO'");
        exec("INSERT INTO almacenes SET id = 1, id_puntoventa = 1, nombre = 'BAR'");
        exec("INSERT INTO at011997 SET id = 100, descripcio = 'CAFE'");
        exec("INSERT INTO at011997 SET id = 101, descripcio = 'LECHE'");
        exec("INSERT INTO at011997 SET id = 200, descripcio = 'CAFE CON LECHE'");
        // Article 200 is made of 1 of article 100 and 0.5 of article 101, so each sale of 200
        // draws down both.
        exec("INSERT INTO art_compuestos SET id_art_comp = 200, id_art = 100, cantidad = 1, composicion_version = 1, composicion_fecha = '2020-01-01'");
        exec("INSERT INTO art_compuestos SET id_art_comp = 200, id_art = 101, cantidad = 0.5, composicion_version = 1, composicion_fecha = '2020-01-01'");
        exec("INSERT INTO x1011997 SET id = 1, fecha_fac = '2024-03-01 09:00:00'");
        // 10 units of 100 for 20 and 5 units of 101 for 5, which gives article 100 a unit price of
        // 2.0.
        exec("INSERT INTO x2011997 SET idcab = 1, codart = 100, id_almacen = 1, cantidad = 10, importe = 20, puntoventa = 1");
        exec("INSERT INTO x2011997 SET idcab = 1, codart = 101, id_almacen = 1, cantidad = 5, importe = 5, puntoventa = 1");
        venta(100, 2, "2024-03-02 10:00:00");
        venta(200, 2, "2024-03-03 10:00:00");
    }

    @After
    public void tearDown() {
        MysqlUtils.closeQuietly(con);
    }

    @Test
    public void stockAfterPurchasesAndSalesIsKeptWhenMovementsAreAggregated() throws Exception {
        Map<Integer, Double> stock = stock(null);
        // Article 100: 10 bought, 2 sold directly and 2 more through two sales of 200 at 1 each,
        // leaving 6. Article 101: 5 bought minus 2 × 0.5, leaving 4.
        assertEquals(10 - 2 - 2, stock.get(100), D);
        assertEquals(5 - 1, stock.get(101), D);
        assertEquals(2.0, precioMedio(), D);
        // At a moment after the purchase but before either sale, only the purchase counts.
        assertEquals(10, stock(MysqlUtils.SQL_DATETIME_FORMAT.parse("2024-03-01 12:00:00")).get(100), D);

        TpvApplication app = app();
        app.params.CSTKCL2.setActivo(true);
        exec("INSERT INTO movimientos_stock SET id_puntoventa = 1, id_almacen = 1, id_articulo = 100, cantidad = -2");
        // Runs with CSTKCL2 active on point of sale 1. Afterwards the movements table is empty and
        // the latest stock row for 100 holds 6.
        new StockService(app).agregarYBorrarMovimientosStock(con, 1);

        assertEquals("0", one("SELECT COUNT(*) FROM movimientos_stock"));
        assertEquals("6", one("SELECT stock FROM stock WHERE id_articulo = 100 ORDER BY fecha DESC LIMIT 1"));
        stock = stock(null);
        assertEquals(6, stock.get(100), D);
        assertEquals(4, stock.get(101), D);

        venta(100, 1, "2024-03-04 10:00:00");
        // A sale after the aggregation is subtracted from the stored level: 6 − 1 = 5.
        assertEquals(5, stock(null).get(100), D);
    }

    /**
     * Stock per article for point of sale 1 as of fecha; null gives the levels with every purchase
     * and sale counted.
     */
    Map<Integer, Double> stock(Date fecha) throws Exception {
        String sql = StockService.buscarStocksEnQuery(con, fecha, 1, -1, -1, -1, null, -1, -1, null, null, null,
                false, false, false, false, false, false, false, false, false, false, false, false, false, false, "id_articulo");
        Map<Integer, Double> result = new HashMap<>();
        ResultSet rs = con.createStatement().executeQuery(sql);
        while (rs.next()) {
            result.put(rs.getInt("id_articulo"), rs.getDouble("stock"));
        }
        return result;
    }

    /**
     * A second set of positional filters and flags selects one row with the price columns filled.
     * Besides the average, it checks the last purchase price, 20 / 10 = 2.0.
     */
    double precioMedio() throws Exception {
        String sql = StockService.buscarStocksEnQuery(con, null, 1, 1, -1, 100, null, -1, -1, null, null, null,
                false, false, true, false, false, false, false, true, false, false, true, false, false, true, null);
        ResultSet rs = con.createStatement().executeQuery(sql);
        rs.next();
        assertEquals(2.0, rs.getDouble("precio_ultima_compra_stock"), D);
        return rs.getDouble("precio_medio_stock");
    }

    TpvApplication app() throws Exception {
        TpvApplication app = TestDb.app(DB, 1, 1, "TEST", "test");
        return app;
    }

    /**
     * Every sale goes on part 1 of p2011997, dated by fecha_mod. cantidad is written in its double
     * form, such as 2.0.
     */
    void venta(int articulo, double cantidad, String fecha) throws Exception {
        exec("INSERT INTO p2011997 SET n_parte = 1, codart = " + articulo + ", id_almacen = 1, cantidad = " + cantidad + ", fecha_mod = '" + fecha + "'");
    }

    /**
     * Returns the first column of the first row; the query must return at least one row.
     */
    String one(String sql) throws Exception {
        ResultSet rs = con.createStatement().executeQuery(sql);
        rs.next();
        return rs.getString(1);
    }

    void exec(String sql) throws Exception {
        MysqlUtils.executeSql(con, sql);
    }
}
