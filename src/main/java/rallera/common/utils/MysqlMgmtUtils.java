/*
 * Runs MySQL administration statements over a JDBC Connection: creating, listing, checking,
 * dropping, emptying and renaming databases; listing, renaming and dropping tables; and reading a
 * column's type and a table's primary key columns. SQL text is assembled with the MysqlUtils
 * quoting helpers, and statements that return no rows go through MysqlUtils.executeSql. Wherever a
 * database name is optional, null leaves the statement unqualified or compares against DATABASE(),
 * so it acts on the connection's current database. renameDatabase chains the other methods in a
 * fixed order: existence checks, create, per-table moves, an emptiness check and then the drop.
 */
package rallera.common.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Static methods only and no fields, so each call depends only on the Connection and arguments
 * passed in.
 */
public class MysqlMgmtUtils {

    public static void createDatabase(Connection con, String databaseName) throws SQLException {
        MysqlUtils.executeSql(con, "CREATE DATABASE " + MysqlUtils.quoteIdentifier(databaseName));
    }

    public static void createDatabaseIfNotExists(Connection con, String databaseName) throws SQLException {
        MysqlUtils.executeSql(con, "CREATE DATABASE IF NOT EXISTS " + MysqlUtils.quoteIdentifier(databaseName));
    }
    
    /**
     * Reads the single column of SHOW DATABASES row by row, so the list keeps the server's row
     * order and holds only databases the server lists for this connection's user.
     */
    public static List<String> showDatabases(Connection con) throws SQLException {
        List<String> result = new ArrayList<>();
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("SHOW DATABASES");
        while (rs.next()) {
            result.add(rs.getString(1));
        }
        rs.close();
        stmt.close();
        return result;
    }

    public static List<String> showDatabasesLike(Connection con, String likeExpr) throws SQLException {
        List<String> result = new ArrayList<>();
        Statement stmt = con.createStatement();
        // likeExpr is used as a LIKE pattern, not a literal name, so unescaped % and _ act as
        // wildcards.
        ResultSet rs = stmt.executeQuery("SHOW DATABASES LIKE " + MysqlUtils.quoteString(likeExpr));
        while (rs.next()) {
            result.add(rs.getString(1));
        }
        rs.close();
        stmt.close();
        return result;
    }

    public static boolean databaseExists(Connection con, String databaseName) throws SQLException {
        // The LIKE lookup can return names other than the exact one, so each result is compared
        // again. A name differing only in letter case also counts as existing.
        List<String> l = showDatabasesLike(con, MysqlUtils.escapeLikeLiteral(databaseName));
        for (String s: l) {
            if (s.equalsIgnoreCase(databaseName))
                return true;
        }
        return false;
    }

    public static void dropDatabase(Connection con, String databaseName) throws SQLException {
        MysqlUtils.executeSql(con, "DROP DATABASE " + MysqlUtils.quoteIdentifier(databaseName));
    }

    public static void dropDatabaseIfExists(Connection con, String databaseName) throws SQLException {
        MysqlUtils.executeSql(con, "DROP DATABASE IF EXISTS " + MysqlUtils.quoteIdentifier(databaseName));
    }

    public static List<String> listTables(Connection con) throws SQLException {
        return listTables(con, null);
    }

    public static List<String> listTables(Connection con, String databaseName) throws SQLException {
        // With null, DATABASE() selects the current schema. If the connection has no current
        // database, DATABASE() is NULL, the equality is never true, and the list comes back empty.
        String dbStr = databaseName != null ? MysqlUtils.quoteString(databaseName) : "DATABASE()";
        List<String> result = new ArrayList<>();
        Statement stmt = con.createStatement();
        // Only BASE TABLE rows are listed, so views are left out. DISTINCT keeps each name once
        // per schema.
        ResultSet rs = stmt.executeQuery("SELECT DISTINCT table_name FROM information_schema.tables " +
                "WHERE table_schema = " + dbStr + " AND table_type = 'BASE TABLE'");
        while (rs.next()) {
            String tableName = rs.getString(1);
            result.add(tableName);
        }
        rs.close();
        stmt.close();
        return result;
    }
    
    public static void renameTable(Connection con, String srcTableName, String dstTableName) throws SQLException {
        renameTable(con, null, srcTableName, null, dstTableName);
    }

    /**
     * A null database name on either side leaves that side unqualified, so the server resolves it
     * against the current database. Passing different database names moves the table between
     * databases.
     */
    public static void renameTable(Connection con, String srcDatabaseName, String srcTableName, String dstDatabaseName, String dstTableName) throws SQLException {
        String srcDbQualifier = "";
        if (srcDatabaseName != null) {
            srcDbQualifier = MysqlUtils.quoteIdentifier(srcDatabaseName) + ".";
        }
        String dstDbQualifier = "";
        if (dstDatabaseName != null) {
            dstDbQualifier = MysqlUtils.quoteIdentifier(dstDatabaseName) + ".";
        }
        MysqlUtils.executeSql(con, "RENAME TABLE " +
                srcDbQualifier + MysqlUtils.quoteIdentifier(srcTableName) + " TO " +
                dstDbQualifier + MysqlUtils.quoteIdentifier(dstTableName));
    }

    public static void dropTableIfExists(Connection con, String tableName) throws SQLException {
        dropTableIfExists(con, null, tableName);
    }

    public static void dropTableIfExists(Connection con, String databaseName, String tableName) throws SQLException {
        String dbQualifier = "";
        if (databaseName != null) {
            dbQualifier = MysqlUtils.quoteIdentifier(databaseName) + ".";
        }
        MysqlUtils.executeSql(con, "DROP TABLE IF EXISTS " + dbQualifier + MysqlUtils.quoteIdentifier(tableName));
    }

    public static void emptyDatabase(Connection con, String databaseName) throws SQLException {
        // The query writes the DROP statements itself, one row per base table, view, procedure and
        // function in the schema. Backticks inside object names are doubled so each name stays a
        // single quoted identifier, e.g. a table a`b becomes `a``b`.
        String selectSql = "SELECT CONCAT('DROP TABLE " + MysqlUtils.quoteIdentifier(databaseName) + ".`', REPLACE(table_name, '`', '``'), '`') FROM information_schema.tables WHERE table_schema = " + MysqlUtils.quoteString(databaseName) + " AND table_type = 'BASE TABLE' "+
                "UNION SELECT CONCAT('DROP VIEW " + MysqlUtils.quoteIdentifier(databaseName) + ".`', REPLACE(table_name, '`', '``'), '`') FROM information_schema.tables WHERE table_schema = " + MysqlUtils.quoteString(databaseName) + " AND table_type = 'VIEW' "+
                "UNION SELECT CONCAT('DROP PROCEDURE " + MysqlUtils.quoteIdentifier(databaseName) + ".`', REPLACE(routine_name, '`', '``'), '`') FROM information_schema.routines WHERE routine_schema = " + MysqlUtils.quoteString(databaseName) + " AND routine_type = 'PROCEDURE' " +
                "UNION SELECT CONCAT('DROP FUNCTION " + MysqlUtils.quoteIdentifier(databaseName) + ".`', REPLACE(routine_name, '`', '``'), '`') FROM information_schema.routines WHERE routine_schema = " + MysqlUtils.quoteString(databaseName) + " AND routine_type = 'FUNCTION'";
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(selectSql);
        // A second Statement is needed because running anything on stmt would close rs while its
        // rows are still being read.
        Statement stmt2 = con.createStatement();
        while (rs.next()) {
            stmt2.addBatch(rs.getString(1));
        }
        // All drops run as one batch. With an empty schema the batch holds no statements and
        // nothing is dropped.
        stmt2.executeBatch();
        rs.close();
        stmt.close();
        stmt2.close();
    }
    
    /**
     * Moves every base table into dstDatabaseName with RENAME TABLE, then drops the source only if
     * nothing is left in it. With ignoreDstDatabaseExisting true, an existing destination is
     * reused and the create step does nothing for it. Views, procedures and functions are not
     * moved, so a source that has any of them ends in an IllegalStateException. By then the tables
     * have already been moved and the source is not dropped.
     */
    public static void renameDatabase(Connection con, String srcDatabaseName, String dstDatabaseName, boolean ignoreDstDatabaseExisting) throws SQLException {
        if (!databaseExists(con, srcDatabaseName)) {
            throw new IllegalArgumentException("Database " + srcDatabaseName + " does not exist");
        }
        if (!ignoreDstDatabaseExisting && databaseExists(con, dstDatabaseName)) {
            throw new IllegalArgumentException("Database " + dstDatabaseName + " already exists");
        }
        createDatabaseIfNotExists(con, dstDatabaseName);
        Statement batch = con.createStatement();
        // The table list is read before any rename runs, so the batch covers exactly the tables
        // present at this point.
        List<String> tables = listTables(con, srcDatabaseName);
        for (String table : tables) {
            String sql = "RENAME TABLE " + MysqlUtils.quoteIdentifier(srcDatabaseName) + "." + MysqlUtils.quoteIdentifier(table) +
                    " TO " + MysqlUtils.quoteIdentifier(dstDatabaseName) + "." + MysqlUtils.quoteIdentifier(table);
            batch.addBatch(sql);
        }
        batch.executeBatch();
        // Uses the same four-part query as emptyDatabase, with object types in place of DROP
        // statements. Only the existence of a first row matters here.
        String selectSql = "SELECT CONCAT('TABLE " + MysqlUtils.quoteIdentifier(srcDatabaseName) + ".`', REPLACE(table_name, '`', '``'), '`') FROM information_schema.tables WHERE table_schema = " + MysqlUtils.quoteString(srcDatabaseName) + " AND table_type = 'BASE TABLE' "+
                "UNION SELECT CONCAT('VIEW " + MysqlUtils.quoteIdentifier(srcDatabaseName) + ".`', REPLACE(table_name, '`', '``'), '`') FROM information_schema.tables WHERE table_schema = " + MysqlUtils.quoteString(srcDatabaseName) + " AND table_type = 'VIEW' "+
                "UNION SELECT CONCAT('PROCEDURE " + MysqlUtils.quoteIdentifier(srcDatabaseName) + ".`', REPLACE(routine_name, '`', '``'), '`') FROM information_schema.routines WHERE routine_schema = " + MysqlUtils.quoteString(srcDatabaseName) + " AND routine_type = 'PROCEDURE' " +
                "UNION SELECT CONCAT('FUNCTION " + MysqlUtils.quoteIdentifier(srcDatabaseName) + ".`', REPLACE(routine_name, '`', '``'), '`') FROM information_schema.routines WHERE routine_schema = " + MysqlUtils.quoteString(srcDatabaseName) + " AND routine_type = 'FUNCTION'";
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(selectSql);
        boolean isEmpty = true;
        if (rs.next()) {
            isEmpty = false;
        }
        if (!isEmpty) {
            throw new IllegalStateException("Database " + srcDatabaseName + " not empty after moving tables, refusing to DROP");
        }
        // Reached only when the source has no tables, views, procedures or functions left.
        dropDatabase(con, srcDatabaseName);
    }

    public static String getTableColumnType(Connection con, String tableName, String columnName) throws SQLException {
        return getTableColumnType(con, null, tableName, columnName);
    }

    public static String getTableColumnType(Connection con, String databaseName, String tableName, String columnName) throws SQLException {
        // A null databaseName compares against DATABASE(), as in listTables.
        String dbStr = databaseName != null ? MysqlUtils.quoteString(databaseName) : "DATABASE()";
        String sql = "SELECT * FROM information_schema.columns WHERE table_schema = " + dbStr + " AND table_name = " +
                MysqlUtils.quoteString(tableName) + " AND column_name = " + MysqlUtils.quoteString(columnName);
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        // The column is looked up by schema, table and column name, so at most one row is
        // expected. Zero rows is turned into an IllegalArgumentException that names the column and
        // table.
        if (rs.first()) {
            String type = rs.getString("column_type");
            type = type.replace(" /* mariadb-5.3 */", "");
            return type;
        } else {
            throw new IllegalArgumentException("Column " + columnName + " not found in table " + tableName);
        }
    }

    public static String getTablePkName(Connection con, String tableName) throws SQLException {
        return getTablePkName(con, null, tableName);
    }

    /**
     * Returns the primary key column name, or null if the primary key is missing or composite.
     */
    public static String getTablePkName(Connection con, String databaseName, String tableName) throws SQLException {
        List<String> result = getTablePksName(con, databaseName, tableName);
        // One key column gives its name. A table with no primary key gives an empty list, and a
        // composite key gives two or more names, and both return null.
        if (result.size() == 1) {
            return result.get(0);
        } else {
            return null;
        }
    }

    public static List<String> getTablePksName(Connection con, String tableName) throws SQLException {
        return getTablePksName(con, null, tableName);
    }

    /**
     * SHOW KEYS returns one row per column of each index. Filtering on Key_name 'PRIMARY' keeps
     * only the primary key columns, so a composite key yields one entry per column and a table
     * without one yields an empty list.
     */
    public static List<String> getTablePksName(Connection con, String databaseName, String tableName) throws SQLException {
        List<String> result = new ArrayList<>();
        String dbQualifier = "";
        if (databaseName != null) {
            dbQualifier = MysqlUtils.quoteIdentifier(databaseName) + ".";
        }
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("SHOW KEYS FROM " + dbQualifier + MysqlUtils.quoteIdentifier(tableName) + " WHERE Key_name = 'PRIMARY'");
        while (rs.next()) {
            result.add(rs.getString("Column_name"));
        }
        rs.close();
        stmt.close();
        return result;
    }

}
