/*
 * Runs VentaService and SerieFacturacionService against one fixture database shared by every test:
 * cancelling with a corrective invoice, refused cancellations, two-step substitution, duplication
 * under the export regime, and series numbering. Series counters persist across tests, so each
 * test uses its own series letters to keep its number assertions independent. Sales and payments
 * are written through VentaFixture, and results are read back with Venta.getById or direct SQL.
 */
package synora.venta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import fenmerex.common.utils.DateUtils;
import synora.schema.tpv.TipoDocumento;
import synora.schema.tpv.TipoRectificativa;
import synora.schema.tpv.Venta;

public class VentaServiceTest {
    static VentaFixture f;
    static VentaService vs;
    /**
     * Numbering counters are kept per year, so the tests use the current one.
     */
    static int anio = DateUtils.getYear(new Date());

    @BeforeClass
    public static void setUp() throws Exception {
        f = new VentaFixture("t_sales_ventaservice");
        vs = f.app.ventaService;
    }

    /** Anulacion por diferencias: original anulada, rectificativa R-T numerada y en negativo, cobros devueltos (tambien los puntos). */
    @Test
    public void anulacionConRectificativaPorDiferencias() throws Exception {
        // Loyalty is switched on so the points payment F is handled. The finally block switches it
        // off because the app is shared with the other tests.
        f.app.params.FIDELIZACION_ACTIVO.setActivo(true);
        try {
            // 2 × 1.50 + 1 × 7.00 = 10.00, paid as 8.00 by card and 2.00 in points.
            Venta v = f.venta("F2", "T", 101, 1, "G", 2, 1.50, 1, 7.00);
            int tarjeta = f.cobro(v, "D", 8.00);
            int puntos = f.cobro(v, "F", 2.00);

            // True while the 8.00 card payment is still unrefunded.
            assertTrue(vs.comprobarParaAnulacionSiHayCobrosSinDevolver(f.con, v));
            vs.crearDevolucionCobro(f.con, v.id, tarjeta, v.id, "D", 8.00, 0, 0, true);
            assertFalse(vs.comprobarParaAnulacionSiHayCobrosSinDevolver(f.con, v)); // los puntos no hay que devolverlos a mano

            Venta a = Venta.getById(f.con, vs.anularConFacturaRectificativaPorDiferencias(f.con, v, "R1").id);
            assertEquals(Venta.TIPO_ANULADA, Venta.getById(f.con, v.id).tipo);
            assertEquals(Venta.TIPO_ANULACION, a.tipo);
            assertEquals("R-T", a.serie);
            assertEquals(1, (int) a.numero);
            assertEquals(TipoRectificativa.R5, a.tipo_rectificativa); // simplificada sin cliente
            assertEquals(v.id, (int) a.id_project);
            // Amounts mirror the original: 10.00 becomes -10.00, and the first line goes from 2 ×
            // 1.50 = 3.00 to quantity -2 and -3.00.
            assertEquals(-10.00, a.total, 1e-9);
            assertEquals(-2, a.lineas.get(0).cantidad, 0);
            assertEquals(-3.00, a.lineas.get(0).importe, 1e-9);
            assertEquals("ANULACION T/101", a.observaci2);

            // The original keeps only payment rows with id_orig 1. The cancellation holds negative
            // card and points rows with id_orig 2, adding up to -10.00.
            assertEquals(0, f.num("SELECT COUNT(*) FROM cobros_p1 WHERE n_parte = " + v.id + " AND id_orig <> 1"), 0);
            assertEquals(-8.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + a.id + " AND idcobro = 'D' AND id_orig = 2"), 1e-9);
            assertEquals(-2.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + a.id + " AND idcobro = 'F' AND id_orig = 2"), 1e-9);
            assertEquals(-10.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + a.id), 1e-9);

            // Customer 2 has tax data, so the corrective type is R1. R-T numbering goes on to 2.
            Venta v2 = f.venta("F2", "T", 102, 2, "R", 1, 5.50);
            Venta a2 = vs.anularConFacturaRectificativaPorDiferencias(f.con, v2, "R1");
            assertEquals(2, (int) a2.numero);
            assertEquals(TipoRectificativa.R1, a2.tipo_rectificativa);
        } finally {
            f.app.params.FIDELIZACION_ACTIVO.setActivo(false);
        }
    }

    /** No se anula una venta sin finalizar ni una ya anulada, y no se gasta numero de la serie. */
    @Test
    public void anulacionRechazada() throws Exception {
        Venta v = f.venta("F2", "S", 1, 1, "G", 1, 4.00);
        f.cobro(v, "C", 4.00);
        // The payment is unrefunded here, yet both refusals below come from the sale's state.
        assertTrue(vs.comprobarParaAnulacionSiHayCobrosSinDevolver(f.con, v));
        // With enlazado 'N' the sale is unfinished, and cancellation must throw.
        f.sql("UPDATE p1011997 SET enlazado = 'N' WHERE n_parte = " + v.id);
        Venta abierta = Venta.getById(f.con, v.id);
        try {
            vs.anularConFacturaRectificativaPorDiferencias(f.con, abierta, "R1");
            fail();
        } catch (RuntimeException expected) {
        }
        // The sale is finished again but has tipo 2, which must also be refused.
        f.sql("UPDATE p1011997 SET enlazado = 'S', tipo = 2 WHERE n_parte = " + v.id);
        try {
            vs.anularConFacturaRectificativaPorDiferencias(f.con, Venta.getById(f.con, v.id), "R1");
            fail();
        } catch (RuntimeException expected) {
        }
        // No R-S counter exists and no extra sale rows were written, so the refusal happens before
        // any number is taken or any row is written.
        assertEquals(0, f.num("SELECT COUNT(*) FROM series WHERE serie = 'R-S'"), 0);
        assertEquals(1, f.num("SELECT COUNT(*) FROM p1011997 WHERE serie = 'S'"), 0);
        assertTrue(f.con.getAutoCommit());
    }

    /** Sustitucion en dos pasos: negativa de la original y sustituidora con otro importe; la diferencia queda a deber al cliente. */
    @Test
    public void rectificacionPorSustitucionEnDosPasos() throws Exception {
        // Customer 2, with 10.00 paid in cash.
        Venta v = f.venta("F2", "U", 7, 2, "G", 1, 10.00);
        f.cobro(v, "C", 10.00);
        // The duplicate keeps the original's series and raises its price to 12.00, and recalcular
        // brings its total to 12.00.
        Venta s = v.duplicate();
        s.serie = v.serie;
        s.lineas.get(0).precioVentaUnidad = 12.00;
        s.recalcular(f.app);

        Venta n = Venta.getById(f.con, vs.realizarRectificacionPorSustitucionEnDosPasos(f.con, v, s, TipoRectificativa.R1, 2, 2, true).id);
        assertEquals(Venta.TIPO_SUSTITUIDA, Venta.getById(f.con, v.id).tipo);
        assertEquals(Venta.TIPO_SUSTITUCION_DOS_PASOS_NEGATIVA, n.tipo);
        // The negative stays in series U and is numbered 1 there, while the substitute goes to
        // series R-U.
        assertEquals("U", n.serie);
        assertEquals(1, (int) n.numero);
        assertEquals(-10.00, n.total, 1e-9);
        assertEquals(-10.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + n.id), 1e-9);

        Venta sv = Venta.getById(f.con, s.id);
        assertEquals(Venta.TIPO_SUSTITUCION_DOS_PASOS, sv.tipo);
        assertEquals("R-U", sv.serie);
        assertEquals(1, (int) sv.numero);
        assertEquals(TipoRectificativa.R1, sv.tipo_rectificativa);
        assertEquals(12.00, sv.total, 1e-9);
        // The substitute carries the original 10.00 cash plus 2.00 pending under P, and that 2.00
        // becomes a debt row for customer 2 in cu011997.
        assertEquals(10.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + s.id + " AND idcobro = 'C'"), 1e-9);
        assertEquals(2.00, f.num("SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = " + s.id + " AND idcobro = 'P'"), 1e-9);
        assertEquals(2.00, f.num("SELECT importe FROM cu011997 WHERE id_cabecera = " + s.id + " AND cliente = 2"), 1e-9);

        // la devolucion del dinero de la negativa queda como deuda a favor del cliente
        vs.crearDeudaDevolucionPendienteCobro(f.con, v, n.id, 10.00);
        // The debt row is negative and its text is built from the original's series and number,
        // 'U' and 7.
        assertEquals(-10.00, f.num("SELECT importe FROM cu011997 WHERE id_cabecera = " + n.id), 1e-9);
        assertEquals("ANUL. U/7", f.str("SELECT observaci FROM cu011997 WHERE id_cabecera = " + n.id));
    }

    /** El duplicado de una venta en regimen de exportacion (primer paso de una sustitucion) sigue sin IVA al recalcularlo. */
    @Test
    public void duplicadoEnRegimenDeExportacion() throws Exception {
        // The flag is set after the VAT-included 12.10 price, and recalcular is run again. The
        // duplicate must keep the flag and so show zero VAT with the same total.
        Venta v = f.venta("F2", "E", 1, 1, "G", 1, 12.10);
        v.regimenExportacion = true;
        v.recalcular(f.app);
        Venta d = v.duplicate();
        d.recalcular(f.app);
        assertEquals(0, d.importeIva, 1e-9);
        assertEquals(v.total, d.total, 1e-9);
    }

    /** Numeracion por serie, año y punto de venta; un contador general (sin punto de venta) se lo queda el primero que lo usa. */
    @Test
    public void numeracionPorSerieYAnio() throws Exception {
        // Counters are keyed by series, year and point of sale, and a new year starts again at 1.
        // After two calls the stored numero is 3, so the row holds the next number to hand out.
        assertEquals(1, SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F2_FACTURA_SIMPLIFICADA, "N", anio, 1));
        assertEquals(2, SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F2_FACTURA_SIMPLIFICADA, "N", anio, 1));
        assertEquals(1, SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F2_FACTURA_SIMPLIFICADA, "N", anio + 1, 1));
        assertEquals(1, SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F1_FACTURA_COMPLETA, "NF", anio, 1));
        // Full invoices store their series with tipo FRA.
        assertEquals("FRA", f.str("SELECT tipo FROM series WHERE serie = 'NF'"));
        assertEquals(3, f.num("SELECT numero FROM series WHERE serie = 'N' AND anio = " + anio), 0);

        // A row with no point of sale and number 40: point 1 takes 40 from it and the row becomes
        // point 1's, so point 2 then starts its own counter at 1.
        f.sql("INSERT INTO series SET puntoventa = NULL, tipo = 'PAR', serie = 'G', anio = " + anio + ", numero = 40");
        assertEquals(40, SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F2_FACTURA_SIMPLIFICADA, "G", anio, 1));
        assertEquals(1, f.num("SELECT puntoventa FROM series WHERE serie = 'G'"), 0);
        assertEquals(1, SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F2_FACTURA_SIMPLIFICADA, "G", anio, 2));
        try {
            // An 11-character series name is refused.
            SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(f.con, TipoDocumento.F2_FACTURA_SIMPLIFICADA, "SERIELARGA1", anio, 1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
