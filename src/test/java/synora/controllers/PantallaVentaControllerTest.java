/*
 * Builds a sale on a PantallaVentaController over a shared VentaFixture database, recalculates it
 * and checks the total, VAT, net and article count.
 */
package synora.controllers;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import synora.schema.tpv.LineaVenta;
import synora.venta.VentaFixture;

public class PantallaVentaControllerTest {
    static VentaFixture f;

    @BeforeClass
    public static void setUp() throws Exception {
        // One fixture database is created for the class, not for each test.
        f = new VentaFixture("t_sales_pantallaventa");
    }

    /**
     * Adds a VAT-included line to the controller's sale and returns it, so the caller can set more
     * fields.
     */
    static LineaVenta linea(PantallaVentaController c, double cantidad, double precio, String iva) {
        LineaVenta l = new LineaVenta();
        l.cantidad = cantidad;
        l.precioVentaUnidad = precio;
        l.codigoIva = iva;
        l.ivaIncluido = true;
        c.venta.lineas.add(l);
        return l;
    }

    /** Totales de la cuenta con IVAs distintos, un articulo de peso, un secundario de combinacion y una linea descriptiva. */
    @Test
    public void totalesYNumeroDeArticulos() {
        PantallaVentaController c = new PantallaVentaController(f.app);
        c.venta.ivaIncluido = true;
        linea(c, 3, 1.20, "G");
        linea(c, 1, 2.20, "R");
        linea(c, 0.5, 10.00, "G").posicionPieza = "P";
        linea(c, 1, 0.50, "G").tipoCombinable = LineaVenta.TIPOCOMBINABLE_SECUNDARIO_COMBINACION;
        linea(c, 1, -1.00, "G").tipoLinea = LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION;

        c.recalcularCuenta();

        // Lines sum to 3.60 + 2.20 + 5.00 + 0.50 − 1.00 = 10.30. The expected 11.30 leaves out the
        // descriptive −1.00 line.
        assertEquals(11.30, c.getImporteTotal(), 1e-9);
        // VAT G is taken out of 3.60 + 5.00 + 0.50 = 9.10 at 21 %, and VAT R is 2.20 − 2.20 / 1.10
        // = 0.20.
        double ivaG = 9.10 - 9.10 / 1.21, ivaR = 0.20;
        assertEquals(ivaG + ivaR, c.getImporteIva(), 1e-6);
        assertEquals(11.30 - ivaG - ivaR, c.getImporteNeto(), 1e-6);
        assertEquals(21.0, c.venta.lineas.get(0).porcentajeTipoIva, 0);
        // 5 is not the plain sum of the line quantities, which is 6.5.
        assertEquals(5, c.getNumeroDeArticulos());
    }
}
