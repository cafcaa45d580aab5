/*
 * Builds MySQL literal text by hand and manages Connector/J connections. The quote methods turn
 * Java values into text to splice into SQL, most writing NULL for a null input; strings get
 * backslash escapes, dates are formatted by FastDateFormat and bytes become hexadecimal X'..'
 * literals. createMysqlConnection loads the driver, sets connection properties and retries the
 * connect, while isDead, isMysqlConnectionError and the quiet close, rollback and autocommit
 * helpers let callers clean up after failures without more exceptions.
 */
package rallera.common.utils;

import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang3.time.FastDateFormat;

import fenmerex.common.annotations.Export;

@Export
public class MysqlUtils {

    /**
     * FastDateFormat is thread-safe, so shared static instances work; both format in the JVM's
     * default time zone.
     */
    public static final FastDateFormat SQL_DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");
    private static final FastDateFormat SQL_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String quoteString(String s) {
        if (s == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder(s.length() + 2);
        quoteString(sb, s);
        return sb.toString();
    }

    /**
     * Backslash-escapes backslash, both quote marks, NUL, newline, carriage return and Ctrl-Z, so
     * it's becomes 'it\'s'. These escapes need a session without NO_BACKSLASH_ESCAPES, which
     * createMysqlConnection's empty sql_mode gives.
     */
    public static void quoteString(StringBuilder sb, String s) {
        if (s == null) {
            sb.append("NULL");
            return;
        }
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\0': sb.append("\\0"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\032': sb.append("\\Z"); break;
                default: sb.append(c);
            }
        }
        sb.append('\'');
    }

    public static String quoteIdentifier(String s) {
        // Doubles each backtick, so a`b becomes `a``b`; a null name throws NullPointerException.
        return "`" + s.replace("`", "``") + "`";
    }

    public static String quoteInteger(Integer i) {
        return i == null ? "NULL" : i.toString();
    }

    public static String quoteDouble(Double d) {
        // Locale.ROOT keeps a dot as the decimal point; %s gives Double.toString output, so large
        // values come out like 1.0E10.
        return d == null ? "NULL" : String.format(Locale.ROOT, "%s", d);
    }

    public static String quoteBoolean(boolean b) {
        return b ? "1" : "0";
    }

    public static String quoteDate(Date d) {
        return d == null ? "NULL" : "'" + SQL_DATE_FORMAT.format(d) + "'";
    }

    public static String quoteDateTime(Date d) {
        return d == null ? "NULL" : "'" + SQL_DATETIME_FORMAT.format(d) + "'";
    }

    public static String quoteDateTime2(Date d, String hhmmss) {
        // hhmmss is appended as given, so callers must pass a valid time such as 23:59:59.
        return d == null ? "NULL" : "'" + SQL_DATE_FORMAT.format(d) + " " + hhmmss + "'";
    }

    public static String quoteBlob(byte[] b) {
        if (b == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder(b.length * 2 + 3);
        sb.append("X'");
        for (byte x : b) {
            // High nibble first; the 0xF mask handles negative bytes, so -1 gives FF and 10 gives
            // 0A.
            sb.append(HEX[(x >> 4) & 0xF]).append(HEX[x & 0xF]);
        }
        return sb.append('\'').toString();
    }

    public static String quoteConvertStringToBlobInCharset(String s, String mysqlCharset) {
        if (s == null) {
            return "NULL";
        }
        // MySQL's latin1 is Java's ISO-8859-1; any other name goes to Charset.forName as given,
        // which throws for names Java doesn't recognise.
        String javaCharset = "latin1".equalsIgnoreCase(mysqlCharset) ? "ISO-8859-1" : mysqlCharset;
        return quoteBlob(s.getBytes(Charset.forName(javaCharset)));
    }

    public static String escapeLikeLiteral(String s) {
        // Backslash is escaped first so the backslashes added for % and _ are not doubled again;
        // 50%_a\b becomes 50\%\_a\\b.
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public static Connection createMysqlConnection(String host, int port, String db, String user, String pass, int connectRetries, int connectTimeoutMs, int readWriteTimeoutMs, boolean useSsl, boolean useCompression, boolean allowMultiQueries) throws SQLException {
        try {
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            throw new SQLException(e);
        }
        Properties props = new Properties();
        props.setProperty("user", user);
        props.setProperty("password", pass == null ? "" : pass);
        props.setProperty("connectTimeout", Integer.toString(connectTimeoutMs));
        props.setProperty("socketTimeout", Integer.toString(readWriteTimeoutMs));
        props.setProperty("useSSL", Boolean.toString(useSsl));
        props.setProperty("useCompression", Boolean.toString(useCompression));
        props.setProperty("allowMultiQueries", Boolean.toString(allowMultiQueries));
        props.setProperty("holdResultsOpenOverStatementClose", "true");
        props.setProperty("characterEncoding", "UTF-8");
        // An empty session sql_mode turns off strict checks, and jdbcCompliantTruncation false
        // keeps truncation warnings from becoming exceptions.
        props.setProperty("sessionVariables", "sql_mode=''");
        props.setProperty("jdbcCompliantTruncation", "false");
        String url = "jdbc:mysql://" + host + ":" + port + "/" + (db == null ? "" : db);
        SQLException last = null;
        // At least one attempt runs even when connectRetries is 0 or negative; attempts follow
        // each other without delay and only the last SQLException is thrown.
        for (int i = 0; i < Math.max(1, connectRetries); i++) {
            try {
                return DriverManager.getConnection(url, props);
            } catch (SQLException e) {
                last = e;
            }
        }
        throw last;
    }

    public static boolean isDead(Connection con) {
        try {
            // isValid waits up to five seconds; any SQLException while checking counts as dead.
            return con == null || con.isClosed() || !con.isValid(5);
        } catch (SQLException e) {
            return true;
        }
    }

    public static boolean isClosed(Connection con) {
        try {
            return con == null || con.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    public static boolean isMysqlConnectionError(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            // Walks the cause chain: a non-transient connection exception, any class named
            // CommunicationsException or an SQLState of class 08 marks a connection error.
            if (c instanceof SQLNonTransientConnectionException || c.getClass().getSimpleName().equals("CommunicationsException")) {
                return true;
            }
            if (c instanceof SQLException) {
                String state = ((SQLException) c).getSQLState();
                if (state != null && state.startsWith("08")) {
                    return true;
                }
            }
            // Stops on a throwable that reports itself as its own cause.
            if (c.getCause() == c) {
                break;
            }
        }
        return false;
    }

    public static void closeQuietly(Connection con) {
        if (con != null) {
            try { con.close(); } catch (SQLException ignored) { }
        }
    }

    public static void closeQuietly(Statement stmt) {
        if (stmt != null) {
            try { stmt.close(); } catch (SQLException ignored) { }
        }
    }

    public static void closeQuietly(ResultSet rs) {
        if (rs != null) {
            try { rs.close(); } catch (SQLException ignored) { }
        }
    }

    public static void rollbackQuietly(Connection con) {
        if (con != null) {
            try { con.rollback(); } catch (SQLException ignored) { }
        }
    }

    public static void enableAutocommitQuietly(Connection con) {
        if (con != null) {
            try { con.setAutoCommit(true); } catch (SQLException ignored) { }
        }
    }

    public static void rollbackAndEnableAutocommitQuietly(Connection con) {
        // Rolls back before re-enabling autocommit, because setAutoCommit(true) commits any
        // pending transaction.
        rollbackQuietly(con);
        enableAutocommitQuietly(con);
    }

    public static void executeSql(Connection con, String sql) throws SQLException {
        // The statement is closed even when execute throws, and that SQLException still reaches
        // the caller.
        Statement stmt = con.createStatement();
        try {
            stmt.execute(sql);
        } finally {
            closeQuietly(stmt);
        }
    }

    public static int getLastInsertId(Statement stmt) throws SQLException {
        // unwrap throws SQLException unless the statement wraps Connector/J's StatementImpl; the
        // driver's long id is narrowed to int by the cast.
        return (int) stmt.unwrap(com.mysql.jdbc.StatementImpl.class).getLastInsertID();
    }
}
