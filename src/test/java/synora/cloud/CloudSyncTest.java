/*
 * Checks that CloudSync.doCycle gives a __dbsync_uuid to sale and line rows flagged
 * __dbsync_pending_upload, and leaves an unflagged sale without one. It also checks that a second
 * cycle keeps the values already given. tearDown closes CloudSync's mysql connection along with
 * the test's own.
 */
package synora.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

/** Cloud sync preparation: a cycle assigns UUIDs to the sales waiting to be uploaded. */
public class CloudSyncTest {

    static final String DB = "t_close_cloud";

    Connection con;
    CloudSync cloudSync;

    @Before
    public void setUp() throws Exception {
        con = TestDb.create(DB);
        // Sale 1 is pending with one line and one payment; sale 2 is not pending.
        exec("INSERT INTO p1011997 SET n_parte = 1, enlazado = 'S', total = 10, __dbsync_pending_upload = 1");
        exec("INSERT INTO p2011997 SET num = 1, n_parte = 1, cantidad = 1, importe = 10, __dbsync_pending_upload = 1");
        exec("INSERT INTO cobros_p1 SET id = 1, n_parte = 1, idcobro = 'C', importe = 10, __dbsync_pending_upload = 1");
        exec("INSERT INTO p1011997 SET n_parte = 2, enlazado = 'S', total = 5, __dbsync_pending_upload = 0");

        TpvApplication app = TestDb.app(DB, 1, 1, "TEST", "test");
        cloudSync = new CloudSync(app);
    }

    @After
    public void tearDown() {
        MysqlUtils.closeQuietly(cloudSync.mysql);
        MysqlUtils.closeQuietly(con);
    }

    @Test
    public void cycleAssignsUuidsToPendingSales() throws Exception {
        cloudSync.doCycle();

        String venta = uuid("SELECT HEX(__dbsync_uuid) FROM p1011997 WHERE n_parte = 1");
        String linea = uuid("SELECT HEX(__dbsync_uuid) FROM p2011997 WHERE num = 1");
        // HEX of a 16-byte UUID is 32 characters.
        assertEquals(32, venta.length());
        assertEquals(32, linea.length());
        assertNotEquals(venta, linea);
        // The unflagged sale keeps a NULL UUID, read back as "null".
        assertEquals("null", uuid("SELECT HEX(__dbsync_uuid) FROM p1011997 WHERE n_parte = 2"));
    }

    @Test
    public void nextCycleKeepsTheUuidsOfSalesStillPending() throws Exception {
        cloudSync.doCycle();
        String venta = uuid("SELECT HEX(__dbsync_uuid) FROM p1011997 WHERE n_parte = 1");
        String linea = uuid("SELECT HEX(__dbsync_uuid) FROM p2011997 WHERE num = 1");

        // Sale 1 is still flagged pending, so this cycle sees the same rows again.
        cloudSync.doCycle();

        assertEquals(venta, uuid("SELECT HEX(__dbsync_uuid) FROM p1011997 WHERE n_parte = 1"));
        assertEquals(linea, uuid("SELECT HEX(__dbsync_uuid) FROM p2011997 WHERE num = 1"));
    }

    String uuid(String sql) throws Exception {
        ResultSet rs = con.createStatement().executeQuery(sql);
        rs.next();
        // String.valueOf turns a NULL column into "null" so it can be compared as text.
        return String.valueOf(rs.getString(1));
    }

    void exec(String sql) throws Exception {
        MysqlUtils.executeSql(con, sql);
    }
}
