/*
 * Exercises the invoice-incidents screen controller over data seeded once in setUp: 501 finalized
 * T tickets, one unfinished ticket, and two B sales, each with one tax record in a different
 * table. The first test covers paging, filters and selection across pages. The second covers the
 * state text and colour of each record, the file view of a purged record, and which actions the
 * selection offers. Each test builds its own controller on the shared data and calls loadLineas
 * before reading lineas.
 */
package synora.pantallaincidenciasfacturas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import synora.schema.tpv.Venta;
import synora.venta.VentaFixture;

public class PantallaIncidenciasFacturasControllerTest {
    /**
     * Static because setUp runs once; both tests read the same rows.
     */
    static VentaFixture f;
    static Venta conAeat, conTbai;
    static int aeatId, tbaiId;

    @BeforeClass
    public static void setUp() throws Exception {
        f = new VentaFixture("t_sales_incidencias");
        // 501 tickets finalizados de la serie T, mas antiguos cuanto mayor su numero, y uno sin finalizar
        f.sql("INSERT INTO p1011997 (enlazado, tipo, tipo_documento, serie, numero, total, fecha_fin, puntoventa) "
                + "SELECT 'S', 0, 'F2', 'T', seq, seq, NOW() - INTERVAL seq MINUTE, 1 FROM seq_1_to_501");
        // enlazado 'N' marks the unfinished ticket, which the listing leaves out: 501 + 2 = 503
        // lines in total.
        f.sql("INSERT INTO p1011997 SET enlazado = 'N', serie = 'T', numero = 999, fecha_fin = NOW()");
        conAeat = f.venta("F2", "B", 1, 1, "G", 1, 3.00);
        conTbai = f.venta("F2", "B", 2, 1, "G", 1, 4.00);
        // A purged record with xml NULL, which the file view has to explain; tipo 'A' with estado
        // 'S' is shown as ACEPTADO together with the send time.
        aeatId = f.insert("INSERT INTO aeat_registros_facturacion SET tipo = 'A', estado = 'S', n_parte = " + conAeat.id + ", serie = 'B', numero = 1, "
                + "numero_subsanacion = 1, xml = NULL, purgado = 1, fecha_creacion = NOW(), fecha_envio = '2026-01-02 10:00:00'");
        tbaiId = f.insert("INSERT INTO tbai_xmls SET n_parte = " + conTbai.id + ", puntoventa = 1, territorio = 'BIZKAIA', xml = '<T/>', subido = 1, "
                + "fecha_subida = '2026-01-03 11:00:00'");
    }

    /**
     * Finds the line of a sale on the page currently loaded; fails the test if that sale is not
     * there.
     */
    static PantallaIncidenciasFacturasController_Linea linea(PantallaIncidenciasFacturasController c, int id) {
        for (PantallaIncidenciasFacturasController_Linea l : c.lineas)
            if (l.id == id)
                return l;
        throw new AssertionError("linea " + id + " no listada");
    }

    /** Listado paginado de tickets finalizados, filtros y seleccion de todas las paginas. */
    @Test
    public void listarPaginarFiltrarYSeleccionar() throws Exception {
        PantallaIncidenciasFacturasController c = new PantallaIncidenciasFacturasController(f.app);
        c.loadLineas();
        // 503 lines in pages of 500: page 0 holds 500 and page 1 the remaining 3.
        assertEquals(500, c.lineas.size());
        assertTrue(c.getStatusLabelText(), c.getStatusLabelText().contains("Total: 503 | Página 1 de 2"));
        c.pagina = 1;
        c.loadLineas();
        assertEquals(3, c.lineas.size());
        // The last line of page 1 is T/501, the oldest ticket seeded.
        assertEquals("T/501", c.lineas.get(2).serieYNumero);

        c.pagina = 0;
        // Numbers 10 to 19 inclusive give 10 lines.
        c.filtros.numerosEntreMin = "10";
        c.filtros.numerosEntreMax = "19";
        c.loadLineas();
        assertEquals(10, c.lineas.size());
        c.filtros.numerosEntreMin = c.filtros.numerosEntreMax = "";
        // Series B holds only the two sales with tax records.
        c.filtros.serie = "B";
        c.loadLineas();
        assertEquals(2, c.lineas.size());
        c.filtros.serie = "";
        // A start date of tomorrow leaves no lines, and the status shows Sin datos instead of the
        // totals.
        c.filtros.fechaDesde = DateUtils.addDays(new Date(), 1);
        c.loadLineas();
        assertEquals(0, c.lineas.size());
        assertTrue(c.getStatusLabelText().contains("Sin datos"));
        c.filtros.fechaDesde = null;

        c.loadLineas();
        // Selects all 503 lines of both pages, not only the loaded one; keys have the form
        // P1_<sale id>_<registry>_<record id>.
        c.seleccionarTodasLasPaginas();
        assertEquals(503, c.selectedLineas.size());
        assertTrue(c.selectedLineas.contains("P1_" + conAeat.id + "_AEAT_" + aeatId));
        c.limpiarSeleccion();
        assertEquals(0, c.selectedLineas.size());
        // Lines are selected one at a time, and the ids are compared as sets because their order
        // is not fixed.
        c.seleccionarLinea(linea(c, conTbai.id), true);
        c.seleccionarLinea(linea(c, conAeat.id), true);
        assertEquals(new HashSet<>(Arrays.asList(conAeat.id, conTbai.id)), new HashSet<>(c.getSelectedP1Ids()));
    }

    /** Estado de los registros VERI*FACTU y TicketBAI, fichero de un registro purgado y opciones segun la seleccion. */
    @Test
    public void registrosDeHacienda() throws Exception {
        PantallaIncidenciasFacturasController c = new PantallaIncidenciasFacturasController(f.app);
        c.loadLineas();
        PantallaIncidenciasFacturasController_Linea aeat = linea(c, conAeat.id);
        assertEquals("AEAT", aeat.tipoTaxReporting);
        assertEquals("ACEPTADO (02/01/2026 10:00:00)", aeat.subido);
        assertEquals(PantallaIncidenciasFacturasController_ColorLinea.REGION_O_ENTORNO_DISTINTO, aeat.color); // VERI*FACTU no activo
        PantallaIncidenciasFacturasController_Linea tbai = linea(c, conTbai.id);
        // selector() builds the same key that selectedLineas holds.
        assertEquals("P1_" + conTbai.id + "_TBAI_" + tbaiId, tbai.selector());
        assertEquals("ACEPTADO (03/01/2026 11:00:00)", tbai.subido);

        c.seleccionarLinea(aeat, true);
        // The purged record has no XML to show, so the text says so and gives the send time.
        String fichero = c.mostrarFicheroRegistro();
        assertTrue(fichero, fichero.contains("se ha purgado") && fichero.contains("02/01/2026 10:00"));
        PantallaIncidenciasFacturasController_OpcionesMas o = c.getOpcionesMasDisponibles(true);
        // The sale already has a registration record, so only cancellation and correction are
        // offered.
        assertFalse(o.emitirRegistroAlta);
        assertTrue(o.emitirRegistroAnulacion);
        assertTrue(o.emitirRegistroSubsanacion);

        c.limpiarSeleccion();
        // The last line of the page has no record, so registration is offered instead of
        // cancellation.
        c.seleccionarLinea(c.lineas.get(c.lineas.size() - 1), true); // ticket sin registro
        o = c.getOpcionesMasDisponibles(true);
        assertTrue(o.emitirRegistroAlta);
        assertFalse(o.emitirRegistroAnulacion);
        // With the argument false, registration is not offered for the same selection.
        assertFalse(c.getOpcionesMasDisponibles(false).emitirRegistroAlta);
        c.emitirRegistroAlta(); // sin VERI*FACTU ni TicketBAI no se emite nada
        // Each table still holds only the one record from setUp.
        assertEquals(1, f.num("SELECT COUNT(*) FROM aeat_registros_facturacion"), 0);
        assertEquals(1, f.num("SELECT COUNT(*) FROM tbai_xmls"), 0);
    }
}
