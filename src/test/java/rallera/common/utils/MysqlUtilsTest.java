/*
 * Runs MysqlUtils against a live database recreated once for the class. Table t has text, double,
 * integer, datetime, date and two blob columns, and each test inserts SQL built from the quote and
 * escape helpers, then reads the row back. Rows accumulate across tests in the shared table, so
 * every read selects by the generated id or by a pattern only one row matches. Separate checks
 * cover identifier quoting and the recognition of connection errors and closed connections.
 */
package rallera.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testutil.TestDb;

public class MysqlUtilsTest {

    private static Connection con;

    @BeforeClass
    public static void setUp() throws Exception {
        con = TestDb.connect("");
        // Dropping first removes any database left by an earlier run, so each run starts with an
        // empty table.
        MysqlUtils.executeSql(con, "DROP DATABASE IF EXISTS t_mysqlutils");
        MysqlUtils.executeSql(con, "CREATE DATABASE t_mysqlutils CHARACTER SET utf8mb4");
        MysqlUtils.executeSql(con, "USE t_mysqlutils");
        MysqlUtils.executeSql(con, "CREATE TABLE t (id INT AUTO_INCREMENT PRIMARY KEY, s TEXT, d DOUBLE, i INT, dt DATETIME, dd DATE, b BLOB, l BLOB)");
    }

    @AfterClass
    public static void tearDown() {
        MysqlUtils.closeQuietly(con);
    }

    /**
     * Builds an INSERT from the given SET clause, takes the new id from the same statement, and
     * returns a result set already moved onto that row.
     */
    private static ResultSet insertAndRead(String values) throws SQLException {
        Statement stmt = con.createStatement();
        stmt.executeUpdate("INSERT INTO t SET " + values);
        int id = MysqlUtils.getLastInsertId(stmt);
        ResultSet rs = stmt.executeQuery("SELECT * FROM t WHERE id = " + id);
        assertTrue(rs.next());
        return rs;
    }

    @Test
    public void quotedValuesRoundTripThroughMariaDb() throws Exception {
        Locale def = Locale.getDefault();
        // Under the German default locale, numbers format with a decimal comma, so quoteDouble
        // must not follow the default locale or 1234.5 would not round-trip. The finally block
        // restores the previous locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The string holds quotes, a backslash, NUL, newline, carriage return, Ctrl-Z and
            // non-ASCII characters, all of which must survive string quoting.
            String tricky = "O'Brien \"x\" back\\slash \0 nul\nline\r\u001a end ñ€";
            Date when = MysqlUtils.SQL_DATETIME_FORMAT.parse("2024-02-29 13:45:07");
            // The blob includes a zero byte, 0xFF, a single quote (0x27) and a backslash (0x5C).
            byte[] blob = {0, 1, (byte) 0xFF, 0x27, 0x5C};
            ResultSet rs = insertAndRead("s = " + MysqlUtils.quoteString(tricky)
                    + ", d = " + MysqlUtils.quoteDouble(1234.5)
                    + ", i = " + MysqlUtils.quoteInteger(-7)
                    + ", dt = " + MysqlUtils.quoteDateTime(when)
                    + ", dd = " + MysqlUtils.quoteDate(when)
                    + ", b = " + MysqlUtils.quoteBlob(blob)
                    + ", l = " + MysqlUtils.quoteConvertStringToBlobInCharset("año", "latin1"));
            assertEquals(tricky, rs.getString("s"));
            assertEquals(1234.5, rs.getDouble("d"), 0);
            assertEquals(-7, rs.getInt("i"));
            // Only the first 19 characters are compared, the seconds precision that was written.
            assertEquals("2024-02-29 13:45:07", rs.getString("dt").substring(0, 19));
            assertEquals("2024-02-29", rs.getString("dd"));
            assertArrayEquals(blob, rs.getBytes("b"));
            // Converted to latin1, "año" is stored with a single byte for ñ, so decoding the bytes
            // as ISO-8859-1 restores the text.
            assertEquals("año", new String(rs.getBytes("l"), "ISO-8859-1"));
        } finally {
            Locale.setDefault(def);
        }
    }

    @Test
    public void nullsBecomeSqlNull() throws Exception {
        // Every quote helper turns null into SQL NULL; dd is left unset and is not checked.
        ResultSet rs = insertAndRead("s = " + MysqlUtils.quoteString(null)
                + ", d = " + MysqlUtils.quoteDouble(null)
                + ", i = " + MysqlUtils.quoteInteger(null)
                + ", dt = " + MysqlUtils.quoteDateTime(null)
                + ", b = " + MysqlUtils.quoteBlob(null));
        for (String c : new String[] {"s", "d", "i", "dt", "b"}) {
            assertNull(c, rs.getObject(c));
        }
    }

    @Test
    public void likeLiteralAndIdentifierKeepTheirMeaning() throws Exception {
        // Both rows read back as stored text with a single backslash. The second row would match
        // an unescaped pattern because % and _ are wildcards, so a count of 1 shows that
        // escapeLikeLiteral escapes both wildcards and the backslash.
        insertAndRead("s = 'a%b_c\\\\d'");
        insertAndRead("s = 'aXbYc\\\\d'");
        String like = MysqlUtils.quoteString(MysqlUtils.escapeLikeLiteral("a%b_c\\d"));
        try (Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + MysqlUtils.quoteIdentifier("t") + " WHERE s LIKE " + like)) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
        // Quoting doubles the backquote inside the name, so the table created here is the one
        // dropped by the hand-written `we``ird` form.
        MysqlUtils.executeSql(con, "CREATE TABLE " + MysqlUtils.quoteIdentifier("we`ird") + " (x INT)");
        MysqlUtils.executeSql(con, "DROP TABLE `we``ird`");
    }

    @Test
    public void connectionErrorsAreRecognised() throws Exception {
        SQLException refused = null;
        try {
            // Connecting to port 1 on the local host is expected to be refused; the SQLException
            // is caught and checked below.
            MysqlUtils.createMysqlConnection("127.0.0.1", 1, "", "root", "", 1, 1000, 0, false, false, true);
        } catch (SQLException e) {
            refused = e;
        }
        // The refusal is still recognised when wrapped in a RuntimeException, while a plain syntax
        // error is not treated as a connection error.
        assertTrue(MysqlUtils.isMysqlConnectionError(new RuntimeException(refused)));
        SQLException syntax = null;
        try {
            MysqlUtils.executeSql(con, "SELEC 1");
        } catch (SQLException e) {
            syntax = e;
        }
        assertFalse(MysqlUtils.isMysqlConnectionError(syntax));
        Connection closed = TestDb.connect("");
        // isDead reports false for an open connection and true once it is closed, and isClosed
        // treats null as closed.
        assertFalse(MysqlUtils.isDead(closed));
        closed.close();
        assertTrue(MysqlUtils.isDead(closed));
        assertTrue(MysqlUtils.isClosed(null));
    }
}
