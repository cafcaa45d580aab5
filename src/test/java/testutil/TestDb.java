package testutil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import rallera.common.utils.MysqlUtils;
import synora.TpvApplication;
import synora.TpvApplicationInitData;

/** Makes a fresh database from the schema file on the local MariaDB, one per test class. */
public class TestDb {

    public static final String HOST = System.getProperty("test.mysql.host", "127.0.0.1");
    public static final int PORT = Integer.getInteger("test.mysql.port", 3306);
    public static final String USER = System.getProperty("test.mysql.user", "root");
    public static final String PASSWORD = System.getProperty("test.mysql.password", "");

    /** Drops and creates database {@code name}, loads the schema into it and returns a connection to it. */
    public static Connection create(String name) throws Exception {
        // This connection selects no database, so the test database can be dropped and created
        // from it.
        try (Connection root = connect("")) {
            MysqlUtils.executeSql(root, "DROP DATABASE IF EXISTS " + MysqlUtils.quoteIdentifier(name));
            MysqlUtils.executeSql(root, "CREATE DATABASE " + MysqlUtils.quoteIdentifier(name) + " CHARACTER SET utf8mb4");
        }
        // The caller owns the returned connection and must close it.
        Connection con = connect(name);
        try (Statement stmt = con.createStatement()) {
            for (String sql : schemaStatements()) {
                stmt.execute(sql);
            }
        }
        return con;
    }

    /** Starts the application on database {@code db} as the host does, for one till of a point of sale. */
    public static TpvApplication app(String db, int puntoventa, int puesto, String clavePaso, String version) throws Exception {
        TpvApplicationInitData data = new TpvApplicationInitData();
        data.mysqlHost = HOST;
        data.mysqlPort = PORT;
        data.mysqlUsername = USER;
        data.mysqlPassword = PASSWORD;
        data.mysqlDatabaseName = db;
        data.puntoventaId = puntoventa;
        data.puestoNum = puesto;
        data.clavePaso = clavePaso;
        TpvApplication app = new TpvApplication(data, version);
        app.init();
        return app;
    }

    public static Connection connect(String db) throws SQLException {
        return MysqlUtils.createMysqlConnection(HOST, PORT, db, USER, PASSWORD, 1, 5000, 0, false, false, true);
    }

    /** The schema file split into statements, honouring DELIMITER lines as the mariadb client does. */
    public static List<String> schemaStatements() throws Exception {
        String text;
        // If /schema.sql is missing from the classpath, this fails with a NullPointerException on
        // the null stream.
        try (InputStream in = TestDb.class.getResourceAsStream("/schema.sql")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> out = new ArrayList<>();
        String delimiter = ";";
        StringBuilder cur = new StringBuilder();
        for (String line : text.split("\n")) {
            String t = line.trim();
            // A DELIMITER line switches the statement terminator and is not sent to the server.
            // Ten characters skip "DELIMITER ".
            if (t.toUpperCase().startsWith("DELIMITER ")) {
                delimiter = t.substring(10).trim();
                continue;
            }
            // Blank lines and -- comments are skipped only between statements. Inside a statement
            // they are kept.
            if (cur.length() == 0 && (t.isEmpty() || t.startsWith("--"))) {
                continue;
            }
            cur.append(line).append('\n');
            // A statement ends only where a whole line ends with the delimiter. In "SELECT 1;
            // SELECT 2;" on one line, the first ";" does not split the text.
            if (t.endsWith(delimiter)) {
                String sql = cur.toString().trim();
                // The trailing delimiter is removed, since the server does not accept it when
                // statements are sent one by one.
                out.add(sql.substring(0, sql.length() - delimiter.length()));
                cur.setLength(0);
            }
        }
        // Text after the last delimiter is still run as a final statement.
        if (cur.toString().trim().length() > 0) {
            out.add(cur.toString().trim());
        }
        return out;
    }
}
