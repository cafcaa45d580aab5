/*
 * Seeds one point of sale with three tills, sales, payments, other cash entries and change
 * movements, then checks an X preview against the Z close written from it. Till 1 closes for tills
 * 1 and 2, and sales of till 3 fall outside its close. DatosCierre.recuperarDatosCierre with close
 * id 0 builds the preview, and CierreService.hacerCierre takes that preview, writes a cierres row
 * and stamps its id on the rows it covered. The same call given that id then rebuilds the Z
 * report. setUp recreates the database before each test, so no test sees another's close.
 */
package synora.cierre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

/** Daily close: X preview (DatosCierre) and Z close (CierreService) over sales made here. */
public class CierreServiceTest {

    static final String DB = "t_close_cierre";
    /**
     * Tolerance for every money comparison.
     */
    static final double D = 0.001;

    Connection con;

    @Before
    public void setUp() throws Exception {
        con = TestDb.create(DB);
        // cambio1 100 is the starting cash that the drawer totals add to.
        exec("INSERT INTO puestos SET id = 1, puntoventa = 1, nombre = 'CAJA', puestosencierre = '1,2', cambio1 = 100");
        exec("INSERT INTO puestos SET id = 2, puntoventa = 1, nombre = 'BARRA'");
        exec("INSERT INTO puestos SET id = 3, puntoventa = 1, nombre = 'TERRAZA'");
        // tipo 0 is the cash form of payment here and tipo 4 the card one, as the cash and card
        // totals below show.
        exec("INSERT INTO fcobros SET id = 1, codigo = 'C', nombre = 'EFECTIVO', tipo = 0, numero = 1");
        exec("INSERT INTO fcobros SET id = 2, codigo = 'D', nombre = 'TARJETA', tipo = 4, numero = 2");
        exec("INSERT INTO cl011997 SET id = 10, nombre = 'ANA'");
        exec("INSERT INTO cl011997 SET id = 11, nombre = 'LUIS'");
        exec("INSERT INTO zonas SET id = 1, nombre = 'SALON'");
        exec("INSERT INTO zonas SET id = 2, nombre = 'TERRAZA'");
        // cash sale at 21 %, card sale at 10 % with a tip, an open ticket, a sale of a till outside the close list
        venta(1, "S", 1, 10, 1, 2, 1, 12.10, 21, 2.10);
        // Sale 2 belongs to till 2, which till 1's close list covers.
        venta(2, "S", 2, 11, 2, 3, 2, 11.00, 10, 1.00);
        // Open ticket: enlazado 'N' and number 0, so it gets no series, invoice date or payment.
        venta(3, "N", 1, 10, 1, 1, 0, 5.50, 10, 0.50);
        // Sale 4 belongs to till 3, outside till 1's list, so only a close made from till 3 counts
        // it.
        venta(4, "S", 3, 10, 2, 1, 3, 20.00, 21, 3.47);
        cobro(1, "C", 12.10, 20, 7.90, 1);
        // Card payment of 11.00 with 12 handed over and 1.00 returned. It is expected as a 1.00
        // tip and a net card amount of 12.00.
        cobro(2, "D", 11.00, 12, 1.00, 2);
        cobro(4, "C", 20.00, 20, 0, 3);
        // The 'TC' row from till 1 shows up as other cash in (5), and the 'TP' row from till 2 as
        // other cash out (3).
        exec("INSERT INTO b4011997 SET clave = 'TC', importe = 5, id_fcobro = 0, puntoventa = 1, id_puesto = 1");
        exec("INSERT INTO b4011997 SET clave = 'TP', importe = 3, id_fcobro = 1, puntoventa = 1, id_puesto = 2");
        // Change movements of +50 and -20 give the net 30 expected below.
        exec("INSERT INTO movimientos_cambio SET importe = 50, id_puesto = 1, id_puntoventa = 1");
        exec("INSERT INTO movimientos_cambio SET importe = -20, id_puesto = 1, id_puntoventa = 1");
    }

    @After
    public void tearDown() {
        MysqlUtils.closeQuietly(con);
    }

    @Test
    public void xPreviewSumsTheCloseAndZCloseAssignsItsSales() throws Exception {
        // The app starts on till 2, but the close is made by till 1.
        TpvApplication app = app(2);
        assertEquals(1, app.numPuestoQueHaceElCierre);

        DatosCierre x = x(app);
        ResumenCierre c = x.cierre;
        assertEquals("PRE-CIERRE (X)", c.texto_impresion1);
        assertEquals("CAJA", c.puesto_nombre);
        assertEquals("ANA", c.operario_nombre);
        assertEquals(12.10, c.cobros_de_ventas_efectivo_total, D);
        assertEquals(11.00, c.cobros_de_ventas_datafono_total, D);
        assertEquals(1.00, c.propinas_de_ventas_datafono_total, D);
        assertEquals(23.10, c.cobros_de_ventas_total, D);
        assertEquals(5, c.otros_cobros_efectivo, D);
        assertEquals(3, c.otros_pagos_efectivo, D);
        assertEquals(30, c.entradas_y_salidas_efectivo_importe, D);
        // Worked drawer: 100 start + 12.10 cash sale + 5 in − 3 out + 30 movements = 144.10.
        assertEquals(100 + 12.10 + 5 - 3 + 30, c.calculado_en_cajon_efectivo, D);
        assertEquals(12.00, c.total_neto_datafono, D);
        assertEquals(23.10, c.finalizadas_total_importe, D);
        assertEquals(2, c.finalizadas_total_cantidad);
        // Diners 2 + 3 from the two finished sales; the open ticket's single diner is left out.
        assertEquals(5, c.finalizadas_total_comensales);
        assertEquals(5.50, c.ventas_abiertas_importe, D);
        assertEquals(1, c.ventas_abiertas_numero);
        assertEquals(1, x.ventas_abiertas.cantidad_ordinarias_abiertas);

        assertEquals(2, x.ventas_por_formas_cobro_total.size());
        assertEquals("D", x.ventas_por_formas_cobro_finalizadas.get(1).forma_cobro_codigo);
        assertEquals(1.00, x.ventas_por_formas_cobro_finalizadas.get(1).propina, D);
        assertTrue(x.ventas_por_formas_cobro_abiertas.isEmpty());
        assertEquals(2, x.anotaciones_por_formas_cobro.size());
        // VAT groups come out ordered by rate: 10 % first with base 11 − 1 = 10, then 21 % with
        // quota 2.10.
        assertEquals(2, x.ivas.size());
        assertEquals(10, x.ivas.get(0).base, D);
        assertEquals(1.00, x.ivas.get(0).cuota, D);
        assertEquals(21, x.ivas.get(1).tipo, D);
        assertEquals(2.10, x.ivas.get(1).cuota, D);
        assertEquals("LUIS", x.ventas_por_operarios.get(1).operario_nombre);
        assertEquals(11.00, x.ventas_por_operarios.get(1).importe, D);
        assertEquals(12.10, x.produccion_por_operarios.get(0).importe, D);
        assertEquals("TERRAZA", x.ventas_por_zonas.get(1).zona_nombre);
        assertEquals(3, x.ventas_por_zonas.get(1).comensales);
        // Invoice range of series T; carriage returns are stripped so the line ending does not
        // matter.
        assertEquals("T/1 a T/2\n", x.series_facturacion_texto.replace("\r", ""));
        Map<String, Object> scope = new HashMap<>();
        x.rellenarScope(scope);
        assertEquals(23.10, (Double) scope.get("cierre_finalizadas_total_importe"), D);

        List<String> estados = new ArrayList<>();
        // 150 comes back as the close's contado column and 80 as till 1's new cambio1.
        // estados::add collects the progress messages.
        int id = new CierreService(app).hacerCierre(x, 150, 12, 100, "", 80, "8x10", 10, app.puestosEnCierreDelPuestoQueHaceElCierre, 0, false, 0, estados::add, false, null);

        assertTrue(estados.contains("Marcando cuentas del cierre..."));
        ResultSet rs = con.createStatement().executeQuery("SELECT * FROM cierres WHERE id = " + id);
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("numero"));
        assertEquals(23.10, rs.getDouble("importe"), D);
        assertEquals(12.10, rs.getDouble("caja"), D);
        assertEquals(11.00, rs.getDouble("tarjeta"), D);
        assertEquals(150, rs.getDouble("contado"), D);
        assertEquals(5.50, rs.getDouble("ptecerrar"), D);
        // Sales 1 and 2 get the close id, while the open ticket 3 and till 3's sale 4 keep 0.
        assertEquals("1:" + id + ",2:" + id + ",3:0,4:0", list("SELECT CONCAT(n_parte, ':', id_cierre) FROM p1011997 ORDER BY n_parte"));
        assertEquals("1:" + id + ",2:" + id + ",4:0", list("SELECT CONCAT(n_parte, ':', id_cierre) FROM cobros_p1 ORDER BY n_parte"));
        // Both entries are stamped, including the one from till 2.
        assertEquals(id + "," + id, list("SELECT id_cierre FROM b4011997"));
        assertEquals(id + "," + id, list("SELECT id_cierre FROM movimientos_cambio"));
        assertEquals("80", list("SELECT cambio1 FROM puestos WHERE id = 1"));

        DatosCierre z = DatosCierre.recuperarDatosCierre(app, app.mysql(), id, 0, 0, null, false, 0, false, null, null);
        assertEquals("CIERRE (Z)", z.cierre.texto_impresion1);
        assertEquals(23.10, z.cierre.finalizadas_total_importe, D);
        // Counted 150 minus calculated 144.10 gives a difference of 5.90.
        assertEquals(150 - 144.10, z.cierre.descuadre_efectivo, D);
        assertEquals(2, z.ivas.size());

        // A new preview after the Z close sees no finished sales, still sees the open ticket, and
        // numbers the next close 2.
        DatosCierre siguiente = x(app);
        assertEquals(0, siguiente.cierre.finalizadas_total_importe, D);
        assertEquals(5.50, siguiente.cierre.ventas_abiertas_importe, D);
        assertEquals(2, siguiente.cierre.numero);
    }

    @Test
    public void emptyCloseReportsToTheHostAndWritesAnEmptyClose() throws Exception {
        // The native library must be on java.library.path, or this test fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("delphihost");
        // Only the tills and their starting change remain, so every total but the drawer is zero.
        exec("DELETE FROM p1011997");
        exec("DELETE FROM cobros_p1");
        exec("DELETE FROM b4011997");
        exec("DELETE FROM movimientos_cambio");
        TpvApplication app = app(1);

        DatosCierre x = x(app);
        assertEquals(0, x.cierre.cobros_de_ventas_total, D);
        assertEquals(0, x.cierre.finalizadas_total_cantidad);
        assertEquals(100, x.cierre.calculado_en_cajon_efectivo, D);
        assertTrue(x.ventas_por_formas_cobro_total.isEmpty() && x.ivas.isEmpty() && x.ventas_por_operarios.isEmpty());
        assertFalse(x.cuentas_cierre.next());

        int id = new CierreService(app).hacerCierre(x, 100, 0, 100, "", 100, "", 10, app.puestosEnCierreDelPuestoQueHaceElCierre, 0, false, 0, null, true, null);

        // A close with no sales is still written, as number 1 with amount 0.
        assertEquals("1,0", list("SELECT CONCAT(numero, ',', importe) FROM cierres WHERE id = " + id));
    }

    @Test
    public void tillOutsideEveryCloseListClosesItsOwnSales() throws Exception {
        TpvApplication app = app(3);
        // Till 3 is in no till's list, so it closes itself with an empty list.
        assertEquals(3, app.numPuestoQueHaceElCierre);
        assertEquals("", app.puestosEnCierreDelPuestoQueHaceElCierre);

        DatosCierre x = x(app);
        assertEquals(20.00, x.cierre.finalizadas_total_importe, D);
        // The expected 20 is the cash from sale 4 alone, with no starting amount added.
        assertEquals(20, x.cierre.calculado_en_cajon_efectivo, D);

        int id = new CierreService(app).hacerCierre(x, 20, 0, 0, "", 0, "", 10, app.puestosEnCierreDelPuestoQueHaceElCierre, 0, false, 0, null, false, null);

        // Only sale 4 is stamped; sales 1 and 2 of the other tills keep 0.
        assertEquals("1:0,2:0,3:0,4:" + id, list("SELECT CONCAT(n_parte, ':', id_cierre) FROM p1011997 ORDER BY n_parte"));
        assertEquals("1:0,2:0,4:" + id, list("SELECT CONCAT(n_parte, ':', id_cierre) FROM cobros_p1 ORDER BY n_parte"));
    }

    @Test
    public void closeWithoutATillListFromTheHostClosesTheTillsOwnSales() throws Exception {
        TpvApplication app = app(3);
        // A null till list in place of "" gives the same result as the previous test: only till
        // 3's payment is stamped.
        int id = new CierreService(app).hacerCierre(x(app), 20, 0, 0, "", 0, "", 10, null, 0, false, 0, null, false, null);

        assertEquals("1:0,2:0,4:" + id, list("SELECT CONCAT(n_parte, ':', id_cierre) FROM cobros_p1 ORDER BY n_parte"));
    }

    static TpvApplication app(int puesto) throws Exception {
        TpvApplication app = TestDb.app(DB, 1, puesto, "TEST", "test");
        return app;
    }

    /**
     * Builds the X preview: close id 0, made by the closing till resolved at start, over its list
     * of tills.
     */
    static DatosCierre x(TpvApplication app) throws Exception {
        return DatosCierre.recuperarDatosCierre(app, app.mysql(), 0, 10, app.numPuestoQueHaceElCierre,
                app.puestosEnCierreDelPuestoQueHaceElCierre, true, 1, false, null, null);
    }

    /**
     * Inserts a sale header and one line. kilometros holds the diners and id_seccion the zone. A
     * number above 0 gives series T with invoice and end dates; 0 leaves the sale open.
     */
    void venta(int nParte, String enlazado, int puesto, int operario, int zona, int comensales, int numero, double total, double iva, double cuota) throws Exception {
        exec("INSERT INTO p1011997 SET n_parte = " + nParte + ", enlazado = '" + enlazado + "', id_puesto = " + puesto + ", puntoventa = 1, id_emp = " + operario
                + ", id_seccion = " + zona + ", kilometros = " + comensales + ", total = " + total
                + (numero > 0 ? ", serie = 'T', numero = " + numero + ", fecha_fac = NOW(), fecha_fin = NOW()" : ""));
        exec("INSERT INTO p2011997 SET n_parte = " + nParte + ", operario = " + operario + ", cantidad = 1, pre_vent = " + total + ", importe = " + total
                + ", iva = " + iva + ", impoiva = " + cuota + ", ivainc = 1");
    }

    void cobro(int nParte, String forma, double importe, double entrega, double cambio, int puesto) throws Exception {
        exec("INSERT INTO cobros_p1 SET n_parte = " + nParte + ", idcobro = '" + forma + "', importe = " + importe + ", entrega = " + entrega
                + ", cambio = " + cambio + ", puntoventa = 1, id_puesto = " + puesto + ", fecha = NOW()");
    }

    /**
     * Joins the first column of every row with commas; no rows give "".
     */
    String list(String sql) throws Exception {
        StringBuilder sb = new StringBuilder();
        ResultSet rs = con.createStatement().executeQuery(sql);
        while (rs.next()) {
            sb.append(sb.length() > 0 ? "," : "").append(rs.getString(1));
        }
        return sb.toString();
    }

    void exec(String sql) throws Exception {
        MysqlUtils.executeSql(con, sql);
    }
}
