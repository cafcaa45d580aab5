/*
 * Tests the bulk rectification controller against a database prepared once by VentaFixture. The
 * first test creates two paid tickets and sets one VAT-type change. It validates the change,
 * previews it for one selected sale and then carries it out. The checks cover the originals, the
 * negative and substituting documents, their payments and the connection mode. The second test
 * takes the document-type check through an invalid target type, a missing customer, an accepted
 * change and the maximum invoice amount.
 */
package synora.pantallarectificacionmasiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import synora.dialogdata.Modificacion;
import synora.schema.tpv.TipoDocumento;
import synora.schema.tpv.Venta;
import synora.utils.Format;
import synora.venta.VentaFixture;

public class PantallaRectificacionMasivaControllerTest {
    /**
     * One fixture for the whole class, created in setUp, so both tests use the same database and
     * connection.
     */
    static VentaFixture f;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new VentaFixture("t_sales_rectmasiva");
    }

    /** Cambio de IVA de dos tickets: previsualizacion y rectificacion (negativa + sustituidora de cada uno). */
    @Test
    public void previsualizarYRectificar() throws Exception {
        Venta a = f.venta("F2", "T", 301, 1, "G", 2, 5.00);
        Venta b = f.venta("F2", "T", 302, 1, "G", 1, 6.00);
        // Each payment equals its sale's total, so the negative documents' payments add up to
        // -(10.00 + 6.00) = -16.00.
        f.cobro(a, "C", 10.00);
        f.cobro(b, "D", 6.00);
        PantallaRectificacionMasivaController c = new PantallaRectificacionMasivaController(f.app);
        // Both sales are rectified, but only ventaIdSeleccionada fills the line rows of the
        // preview.
        c.ventasId = Arrays.asList(a.id, b.id);
        Modificacion m = new Modificacion();
        m.cambiarTipoIva = true;
        m.nuevoTipoIvaCodigo = "R";
        c.modificaciones.add(m);
        c.fetchHayFacturasConCliente();
        assertFalse(c.hayFacturasConCliente);
        assertNull(c.validarModificaciones());

        c.ventaIdSeleccionada = a.id;
        // Comparing the driver's open-statement count before and after previsualizar checks that
        // the preview closes every statement it opens; the cast needs the MySQL Connector/J
        // connection class.
        int sentenciasAbiertas = ((com.mysql.jdbc.Connection) f.app.mysql()).getActiveStatementCount();
        c.previsualizar();
        assertEquals(sentenciasAbiertas, ((com.mysql.jdbc.Connection) f.app.mysql()).getActiveStatementCount());
        assertEquals(2, c.filasVentas.size());
        assertEquals("T/301", c.filasVentas.get(0).serieYNumeroOriginal);
        // The preview shows "---" for the rectified number and an empty rectified total; numbers 1
        // and 2 exist only after hacerRectificacion, as checked near the end.
        assertEquals("R-T/---", c.filasVentas.get(0).serieYNumeroRectificado);
        assertEquals(Format.importe(10.00), c.filasVentas.get(0).totalOriginal);
        assertEquals("", c.filasVentas.get(0).totalRectificado);
        assertEquals(1, c.filasLineas.size());
        assertEquals("G", c.filasLineas.get(0).tipoIvaCodigoOriginal);
        assertEquals("R", c.filasLineas.get(0).tipoIvaCodigoRectificado);
        assertEquals(Format.importe(10), c.filasLineas.get(0).porcentajeTipoIvaRectificado);

        c.hacerRectificacion();
        assertEquals(Venta.TIPO_SUSTITUIDA, Venta.getById(f.con, a.id).tipo);
        assertEquals(Venta.TIPO_SUSTITUIDA, Venta.getById(f.con, b.id).tipo);
        // The substituting document of a is found as the tipo 4 row whose id_project holds a's id.
        Venta s = Venta.getById(f.con, (int) f.num("SELECT n_parte FROM p1011997 WHERE tipo = 4 AND id_project = " + a.id));
        assertEquals("R-T", s.serie);
        assertEquals(10.00, s.total, 1e-9);
        assertEquals("R", s.lineas.get(0).codigoIva);
        // The total of 10.00 includes VAT at 10%: base 10.00 / 1.10 ≈ 9.0909, VAT ≈ 0.9091.
        assertEquals(10.00 - 10.00 / 1.10, s.importeIva, 1e-6);
        assertEquals(10.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + s.id), 1e-9);
        // One negative document (tipo 8) per original, both in the original series T.
        assertEquals(2, f.num("SELECT COUNT(*) FROM p1011997 WHERE tipo = 8 AND serie = 'T'"), 0);
        assertEquals(-16.00, f.num("SELECT SUM(c.importe) FROM cobros_p1 c JOIN p1011997 p ON (p.n_parte = c.n_parte) WHERE p.tipo = 8"), 1e-9);
        assertEquals("1,2", f.str("SELECT GROUP_CONCAT(numero ORDER BY numero) FROM p1011997 WHERE tipo = 4"));
        // The rectification must leave the shared connection in autocommit mode.
        assertTrue(f.con.getAutoCommit());
    }

    /** Modificaciones de tipo de documento no validas y la que si lo es. */
    @Test
    public void validarCambioDeTipoDocumento() throws Exception {
        Venta t = f.venta("F2", "T", 401, 1, "G", 1, 8.00);
        Venta fc = f.venta("F1", "F", 401, 2, "G", 1, 20.00);
        PantallaRectificacionMasivaController c = new PantallaRectificacionMasivaController(f.app);
        Modificacion m = new Modificacion();
        m.cambiarTipoDocumento = true;
        c.modificaciones.add(m);

        c.ventasId = Arrays.asList(t.id);
        m.nuevoTipoDocumento = TipoDocumento.A1_ALBARAN_FACTURABLE;
        // An albarán is not an accepted target type for ticket T/401.
        assertTrue(c.validarModificaciones().contains("no es válido"));
        m.nuevoTipoDocumento = TipoDocumento.F1_FACTURA_COMPLETA;
        // Ticket T/401 has no customer, so it cannot become a complete invoice.
        assertEquals("La factura T/401 no se puede cambiar su tipo de documento a factura completa porque no tiene cliente asignado.", c.validarModificaciones());

        c.ventasId = Arrays.asList(fc.id);
        c.fetchHayFacturasConCliente();
        assertTrue(c.hayFacturasConCliente);
        m.nuevoTipoDocumento = TipoDocumento.F2_FACTURA_SIMPLIFICADA;
        // Sale fc totals 20.00; with no limit active the change to a simplified invoice passes,
        // but with a limit of 15 it is refused.
        assertNull(c.validarModificaciones()); // sin importe maximo configurado
        f.app.params.MAX_IMPORTE_FACTURA.setActivo(true);
        f.app.params.MAX_IMPORTE_FACTURA.setValor("15");
        try {
            assertTrue(c.validarModificaciones().contains("excede el importe"));
        } finally {
            // Only the active flag is restored; the value stays "15" but has no effect while
            // inactive.
            f.app.params.MAX_IMPORTE_FACTURA.setActivo(false);
        }
    }
}
