/*
 * Runs TpvDatabaseSplitter end to end on a live database server, splitting database tpv at a date
 * threshold into DST. The close dated before the threshold moves to DST with its sales, lines and
 * payments, while the newer close and the open sale stay in tpv. Each test writes the splitter's
 * state to an ini file in a temp directory set as RunConfig.tpvDirPath, then runs the splitter
 * thread to its end and reads both databases. The second test shows that an error pauses the split
 * with its step kept in the ini, and that a later run resumes from that step.
 */
package synora.cierreperiodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fenmerex.common.RunConfig;
import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

/** Period split from database tpv into a new database with the closed period, with its ini state. */
public class TpvDatabaseSplitterTest {

    static final String DST = "t_close_split_old";

    File dir;
    Connection tpv;
    /**
     * The threshold comes from the splitter's own default, so dates are placed relative to it
     * rather than to a fixed day.
     */
    Date threshold = TpvDatabaseSplitterStateIni.defaultDateThreshold();
    /**
     * 30 days before the threshold (30 × 86,400,000 ms), so "viejo" always falls in the closed
     * period.
     */
    String viejo = MysqlUtils.quoteDateTime(new Date(threshold.getTime() - 30L * 86400000L));
    String nuevo = MysqlUtils.quoteDateTime(new Date());

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("splitter").toFile();
        // getIniFile resolves under this path, so the state file lands in the temp directory.
        RunConfig.tpvDirPath = dir.getAbsolutePath();
        tpv = TestDb.create("tpv");
        // Drops DST and its tmp_ database, which may be left over from an earlier run.
        dropDst();
        exec("INSERT INTO puestos SET id = 1, puntoventa = 1, nombre = 'CAJA'");
        // Close 1 is old and close 2 is new. Both are number 1, so the split must go by date, not
        // by number.
        exec("INSERT INTO cierres SET id = 1, numero = 1, fecha = " + viejo + ", puntoventa = 1, puesto = 1");
        exec("INSERT INTO cierres SET id = 2, numero = 1, fecha = " + nuevo + ", puntoventa = 1, puesto = 1");
        // Sale 1 belongs to the old close, sale 2 to the new close, and sale 3 is open.
        venta(1, 1, "S");
        venta(2, 2, "S");
        venta(3, 0, "N");
    }

    @After
    public void tearDown() throws Exception {
        dropDst();
        MysqlUtils.closeQuietly(tpv);
        FileUtils.deleteQuietly(dir);
    }

    @Test
    public void splitLeavesClosedPeriodInNewDatabaseAndOpenOneInTpv() throws Exception {
        TpvDatabaseSplitter splitter = run(state());

        // Passes the error text as the message, so a failure shows why the split stopped.
        assertNull(String.valueOf(splitter.error), splitter.error);
        assertEquals("[1]", ids(DST + ".cierres", "id"));
        assertEquals("[1]", ids(DST + ".p1011997", "n_parte"));
        assertEquals("[1]", ids(DST + ".p2011997", "n_parte"));
        assertEquals("[1]", ids(DST + ".cobros_p1", "n_parte"));
        // Tills are expected both in DST and still in tpv.
        assertEquals("[1]", ids(DST + ".puestos", "id"));
        assertEquals("[2]", ids("tpv.cierres", "id"));
        assertEquals("[2, 3]", ids("tpv.p1011997", "n_parte"));
        assertEquals("[2, 3]", ids("tpv.p2011997", "n_parte"));
        // Sale 3 is open and never had a payment row.
        assertEquals("[2]", ids("tpv.cobros_p1", "n_parte"));
        assertEquals("[1]", ids("tpv.puestos", "id"));
        // A finished split removes its ini file.
        assertFalse(TpvDatabaseSplitterStateIni.getIniFile().exists());
        // The temporary tmp_ database is expected gone after the split.
        assertEquals("[]", ids("information_schema.schemata", "schema_name", "schema_name = 'tmp_" + DST + "'"));
    }

    @Test
    public void splitStoppedByAnErrorResumesFromItsIniState() throws Exception {
        // a table the split deletes from without a numeric key stops it while deleting
        exec("ALTER TABLE reservas MODIFY id VARCHAR(10) NOT NULL");
        // An old reservation for the split to move, keyed by the text id '7'.
        exec("INSERT INTO reservas SET id = '7', fecha_fac = " + viejo);

        TpvDatabaseSplitter first = run(state());
        assertNotNull(first.error);
        // The message must carry the code E38249.
        assertTrue(first.error.getMessage(), first.error.getMessage().contains("E38249"));

        // Re-reads the state from disk to see what the stopped run saved.
        TpvDatabaseSplitterStateIni saved = new TpvDatabaseSplitterStateIni(TpvDatabaseSplitterStateIni.getIniFile());
        assertTrue(saved.loaded);
        assertTrue(saved.paused);
        // The stopped run recorded step 400.
        assertEquals(400, saved.step_1);

        // once mended, the split goes on from where it stopped: the copy done before is not made again
        exec("ALTER TABLE reservas MODIFY id INT NOT NULL");
        // Close 3 and sale 4 are old but added only after the copy step ran, so they are expected
        // to remain in tpv.
        exec("INSERT INTO cierres SET id = 3, numero = 2, fecha = " + viejo + ", puntoventa = 1, puesto = 1");
        venta(4, 3, "S");
        // The paused flag must be cleared and saved before a new run will go on.
        saved.paused = false;
        saved.save();
        TpvDatabaseSplitter second = run(saved);

        assertNull(String.valueOf(second.error), second.error);
        assertEquals("[1]", ids(DST + ".cierres", "id"));
        assertEquals("[1]", ids(DST + ".p1011997", "n_parte"));
        assertEquals("[7]", ids(DST + ".reservas", "id"));
        assertEquals("[2, 3]", ids("tpv.cierres", "id"));
        assertEquals("[2, 3, 4]", ids("tpv.p1011997", "n_parte"));
        assertEquals("[]", ids("tpv.reservas", "id"));
        assertFalse(TpvDatabaseSplitterStateIni.getIniFile().exists());
    }

    TpvDatabaseSplitterStateIni state() throws Exception {
        TpvDatabaseSplitterStateIni state = new TpvDatabaseSplitterStateIni(TpvDatabaseSplitterStateIni.getIniFile());
        // No ini file exists yet, so the state starts unloaded.
        assertFalse(state.loaded);
        state.mysqlBinDir = binDir();
        File ca = new File(dir, "ca.pem");
        FileUtils.writeStringToFile(ca, "-", "UTF-8");
        state.bratatixCaFile = ca;
        state.srcDbHost = TestDb.HOST;
        state.srcDbPort = TestDb.PORT;
        state.srcDbName = "tpv";
        state.srcDbUsername = TestDb.USER;
        state.srcDbPassword = TestDb.PASSWORD;
        state.dstDbHost = TestDb.HOST;
        state.dstDbPort = TestDb.PORT;
        state.dstDbName = DST;
        state.dstDbUsername = TestDb.USER;
        state.dstDbPassword = TestDb.PASSWORD;
        state.dateThreshold = threshold;
        // Writes the ini before the run, because the splitter works from the saved state.
        state.save();
        return state;
    }

    /** As the host does: start the thread and poll it until it ends. */
    static TpvDatabaseSplitter run(TpvDatabaseSplitterStateIni state) throws Exception {
        TpvDatabaseSplitter splitter = new TpvDatabaseSplitter(state);
        splitter.startThread();
        // Gives the split up to 180 s, checking every 50 ms.
        long end = System.currentTimeMillis() + 180000;
        while (splitter.isThreadRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse("split still running", splitter.isThreadRunning());
        return splitter;
    }

    /** A folder with the MariaDB client programs under the names the launcher runs. */
    File binDir() throws Exception {
        File bin = new File(dir, "bin");
        bin.mkdirs();
        // Uses the first name found on PATH, trying "mysql" before "mariadb".
        link(bin, "mysql", "mysql", "mariadb");
        link(bin, "mysqldump", "mysqldump", "mariadb-dump");
        return bin;
    }

    /**
     * Does nothing if the link already exists. Otherwise it symlinks the first executable found,
     * trying programs in the given order and PATH entries in order, and throws if none is found.
     */
    static void link(File bin, String name, String... programs) throws Exception {
        File target = new File(bin, name);
        if (target.exists()) {
            return;
        }
        for (String program : programs) {
            for (String p : System.getenv("PATH").split(File.pathSeparator)) {
                File f = new File(p, program);
                if (f.canExecute()) {
                    Files.createSymbolicLink(target.toPath(), f.toPath());
                    return;
                }
            }
        }
        throw new IllegalStateException(name + " not found on PATH");
    }

    void venta(int nParte, int cierre, String enlazado) throws Exception {
        // Sales of the new close or open sales get the current time; sales of an old close get the
        // old date.
        exec("INSERT INTO p1011997 SET n_parte = " + nParte + ", id_cierre = " + cierre + ", enlazado = '" + enlazado + "', total = 10, puntoventa = 1, id_puesto = 1, fecha_fin = " + (cierre == 2 || cierre == 0 ? nuevo : viejo));
        exec("INSERT INTO p2011997 SET n_parte = " + nParte + ", cantidad = 1, importe = 10");
        // Open sales get no payment row.
        if (cierre != 0) {
            exec("INSERT INTO cobros_p1 SET n_parte = " + nParte + ", id_cierre = " + cierre + ", idcobro = 'C', importe = 10, puntoventa = 1, id_puesto = 1");
        }
    }

    String ids(String table, String column) throws Exception {
        return ids(table, column, "1 = 1");
    }

    /**
     * Returns the column's values sorted, in List.toString form such as "[2, 3]", or "[]" for no
     * rows.
     */
    String ids(String table, String column, String where) throws Exception {
        List<String> result = new ArrayList<>();
        ResultSet rs = tpv.createStatement().executeQuery("SELECT " + column + " FROM " + table + " WHERE " + where + " ORDER BY " + column);
        while (rs.next()) {
            result.add(rs.getString(1));
        }
        return result.toString();
    }

    void exec(String sql) throws Exception {
        MysqlUtils.executeSql(tpv, sql);
    }

    void dropDst() throws Exception {
        exec("DROP DATABASE IF EXISTS " + DST);
        // Also drops the temporary tmp_ database the split works in.
        exec("DROP DATABASE IF EXISTS tmp_" + DST);
    }
}
