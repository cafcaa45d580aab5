/*
 * Tests VentaUtils helpers on in-memory line lists: line discounts, total discounts and the
 * loyalty-points line. It also tests one database operation, moving all of one account's lines
 * into another. The in-memory tests build a fresh bill with cuenta and price it with the fixture
 * app's recalcular. The transfer test uses sales inserted through VentaFixture.
 */
package synora.venta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.Venta;

public class VentaUtilsTest {
    static VentaFixture f;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new VentaFixture("t_sales_ventautils");
    }

    static Venta cuenta() {
        Venta v = new Venta();
        v.ivaIncluido = true;
        double[][] l = {{2, 5.00}, {1, 4.00}};
        for (double[] x : l) {
            LineaVenta linea = new LineaVenta();
            linea.cantidad = x[0];
            linea.precioVentaUnidad = x[1];
            linea.codigoIva = x[1] == 4.00 ? "R" : "G";
            linea.ivaIncluido = true;
            linea.numOrden2 = v.lineas.size() + 1;
            v.lineas.add(linea);
        }
        return v;
    }

    @Test
    public void descuentosDeLineaYTotal() {
        Venta v = cuenta();
        // A 50% discount on the second line takes 4.00 to 2.00 through a -2.00 discount line, so
        // the total is 10.00 + 2.00 = 12.00.
        LineaVenta descLinea = VentaUtils.crearOModificarDescuentoLinea(v.lineas, v.lineas.get(1), new BigDecimal("50"), 1, false);
        v.recalcular(f.app);
        assertEquals(2.00, v.lineas.get(1).importe, 1e-9);
        assertEquals(-2.00, descLinea.precioVentaUnidad, 1e-9);
        assertEquals(12.00, v.total, 1e-9);
        // Zero percent returns null and flags the existing discount line as deleted rather than
        // removing it from the list.
        assertNull(VentaUtils.crearOModificarDescuentoLinea(v.lineas, v.lineas.get(1), new BigDecimal("0.00"), 1, false));
        assertTrue(descLinea._borrada);

        Venta t = cuenta();
        // A 10% discount on the whole bill gives -1.40 (10% of 14.00). The first line goes to 9.00
        // and the total to 12.60.
        LineaVenta descTotal = VentaUtils.crearOModificarDescuentoTotal(0, t.lineas, new BigDecimal("10"), 1);
        t.recalcular(f.app);
        assertEquals(9.00, t.lineas.get(0).importe, 1e-9);
        assertEquals(12.60, t.total, 1e-9);
        assertEquals(-1.40, descTotal.precioVentaUnidad, 1e-9);

        // Zero gives null and flags the total discount as deleted, and recalcular brings the total
        // back to 14.00.
        assertNull(VentaUtils.crearOModificarDescuentoTotal(0, t.lineas, BigDecimal.ZERO, 1));
        t.recalcular(f.app);
        assertTrue(descTotal._borrada);
        assertEquals(14.00, t.total, 1e-9);
    }

    @Test
    public void traspasoCompletoDeCuenta() throws Exception {
        Venta a = f.venta("F2", "T", 1, 1, "G", 1, 3.00, 2, 1.50);
        Venta b = f.venta("F2", "T", 2, 1, "G", 1, 2.00);
        // All three lines move to b, the source header row disappears and a traspasos row links a
        // to b.
        VentaUtils.realizarTraspasoCompleto(f.con, a.id, b.id);
        assertEquals(3, Venta.getById(f.con, b.id).lineas.size());
        assertEquals(0, f.num("SELECT COUNT(*) FROM p1011997 WHERE n_parte = " + a.id), 0);
        assertEquals(b.id, f.num("SELECT cuenta_destino_id FROM traspasos WHERE cuenta_fuente_id = " + a.id), 0);

        Venta c = f.venta("F2", "T", 3, 1, "G", 1, 1.00);
        // With false the lines still move, but no traspasos row is written.
        VentaUtils.realizarTraspasoCompleto(f.con, c.id, b.id, false);
        assertEquals(4, Venta.getById(f.con, b.id).lineas.size());
        assertEquals(0, f.num("SELECT COUNT(*) FROM traspasos WHERE cuenta_fuente_id = " + c.id), 0);
    }

    @Test
    public void lineaDeUsoDePuntosDeFidelizacion() {
        List<LineaVenta> lineas = new ArrayList<>(cuenta().lineas);
        // Returns true only when the list changed. Repeating 3.00 gives false, 4.00 updates the
        // same line so the size stays 3, and 0 removes it, after which a second 0 gives false
        // again.
        assertTrue(VentaUtils.crearOModificarUsoPuntosFidelizacion(7, lineas, 3.00, 1));
        LineaVenta puntos = VentaUtils.buscarUsoPuntosFidelizacion(lineas);
        assertEquals(-3.00, puntos.precioVentaUnidad, 0);
        // The points line takes ventaId from the first argument.
        assertEquals(7, puntos.ventaId);
        assertFalse(VentaUtils.crearOModificarUsoPuntosFidelizacion(7, lineas, 3.00, 1));
        assertTrue(VentaUtils.crearOModificarUsoPuntosFidelizacion(7, lineas, 4.00, 1));
        assertEquals(3, lineas.size());
        assertEquals(-4.00, VentaUtils.buscarUsoPuntosFidelizacion(lineas).precioVentaUnidad, 0);
        assertTrue(VentaUtils.crearOModificarUsoPuntosFidelizacion(7, lineas, 0, 1));
        assertNull(VentaUtils.buscarUsoPuntosFidelizacion(lineas));
        assertFalse(VentaUtils.crearOModificarUsoPuntosFidelizacion(7, lineas, 0, 1));
    }
}
