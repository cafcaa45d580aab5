/*
 * Checks the cash service against a fresh test database: the initial change, manual cash in and
 * out, whether the current close is empty, and the computed drawer total. The single test seeds
 * two points, builds the application, then writes and reads through app.efectivoService in order,
 * so rows from earlier steps feed the total checked at the end.
 */
package synora.efectivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import synora.TpvApplication;
import testutil.TestDb;

public class EfectivoServiceTest {

    /**
     * Returns the first column of the first row; the query must return a row, as COUNT(*) always
     * does.
     */
    private static int contar(Connection con, String sql) throws Exception {
        ResultSet rs = con.createStatement().executeQuery(sql);
        rs.first();
        return rs.getInt(1);
    }

    /** Initial change and cash in/out recorded (puestos, movimientos_cambio, logos), the current close
     * stops being empty, and the drawer total adds change, cash payments, TC entries, less TP entries, plus
     * the cash moves; an entry with no payment method (id_fcobro 0) counts as cash. */
    @Test
    public void entradasSalidasYCalculadoEnCajon() throws Exception {
        Connection con = TestDb.create("t_drawer_efectivo");
        // Point 1 lists points 1 and 2 in puestosencierre and point 2 lists none, so point 1 is
        // the one that does the close.
        con.createStatement().execute("INSERT INTO puestos (id, puntoventa, puestosencierre, cambio1) VALUES (1, 1, '1,2', 100), (2, 1, '', 0)");

        TpvApplication app = TestDb.app("t_drawer_efectivo", 1, 2, "PC2", "1.0");
        EfectivoService ef = app.efectivoService;
        assertEquals(1, app.numPuestoQueHaceElCierre);
        assertTrue(ef.estaCierreActualVacio(con));

        ef.setCambioInicial(con, 150, "3x50", "Cambio inicial", "apertura", "Ana", false);
        ef.setCambioInicial(con, 150, "3x50", "Cambio inicial", "apertura", "Ana", false);  // igual: no se registra
        ImporteYDenominaciones cambio = ef.getCambioInicial(con);
        assertEquals(150, cambio.importe, 0);
        assertEquals("3x50", cambio.denominaciones);
        // Only one log row exists because the repeated identical call was not recorded; it is
        // logged under point 2 and key PC2, the values the app was built with.
        assertEquals(1, contar(con, "SELECT COUNT(*) FROM logos WHERE nombre = 'MODIFICAR CAMBIO INICIAL' AND importe = 150 AND id_puesto = 2 AND clave_paso = 'PC2'"));

        ef.registrarEntradaSalidaEfectivo(con, 7, "Ana", 20, "entrada");
        ef.registrarEntradaSalidaEfectivo(con, 7, "Ana", -5, "salida");
        // Both moves are stored under point 1, the point doing the close, with id_cierre 0 for the
        // open close.
        assertEquals(2, contar(con, "SELECT COUNT(*) FROM movimientos_cambio WHERE id_cierre = 0 AND id_puesto = 1 AND id_puntoventa = 1 AND id_operario = 7"));
        assertEquals(2, contar(con, "SELECT COUNT(*) FROM logos WHERE nombre = 'ENTRADA/SALIDA EFECTIVO' AND operario = 'Ana'"));
        assertFalse(ef.estaCierreActualVacio(con));

        con.createStatement().execute("INSERT INTO fcobros (id, codigo, tipo) VALUES (1, 'C', 0), (2, 'D', 4)");
        con.createStatement().execute("INSERT INTO p1011997 SET n_parte = 1, id_puesto = 2, puntoventa = 1, id_cierre = 0");
        // Payment code D is of type 4 in fcobros and is not counted as cash; only the 30 paid with
        // C is.
        con.createStatement().execute("INSERT INTO cobros_p1 (n_parte, idcobro, importe, puntoventa, id_puesto, id_cierre) VALUES (1, 'C', 30, 1, 2, 0), (1, 'D', 99, 1, 2, 0)");
        // Of these entries, only the TC with method 1 (10) and the TP with method 0 (4,
        // subtracted) count; method 2 is not cash, and the last entry has id_cierre 3. Total: 150
        // + 30 + 10 - 4 + 20 - 5 = 201.
        con.createStatement().execute("INSERT INTO b4011997 (clave, id_fcobro, importe, puntoventa, id_puesto, id_cierre, estado) VALUES "
                + "('TC', 1, 10, 1, 2, 0, '0'), ('TP', 0, 4, 1, 1, 0, '0'), ('TC', 2, 50, 1, 2, 0, '0'), ('TC', 1, 70, 1, 2, 3, '1')");
        assertEquals(150 + 30 + 10 - 4 + 20 - 5, ef.getCalculadoEnCajon(con), 0.001);
    }
}
