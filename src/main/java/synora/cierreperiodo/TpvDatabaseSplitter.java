/*
 * Copies rows chosen by per-table conditions, built around a date threshold, from a source MySQL
 * database into a new destination database, then deletes the copied rows from the source. run
 * stages everything in a temporary database named after the destination. It builds the schema
 * there with the external dump tool, builds helper id tables that pick qualifying parent rows,
 * copies each table, deletes from the source only rows present in the copy, drops the helpers and
 * renames the staging database. Each stage is guarded by state.step with an increasing code, and
 * progress is saved to the shared state object. threadProc runs run on a background thread,
 * retrying on connection loss and pausing the state on other failures.
 */
package synora.cierreperiodo;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rallera.common.mysqlclient.MysqlClientLauncher;
import rallera.common.mysqlclient.exceptions.ExternalMysqlDumpFailed;
import rallera.common.mysqlclient.exceptions.ExternalMysqlDumpToMysqlFailed;
import rallera.common.mysqlclient.exceptions.ExternalMysqlFailed;
import rallera.common.utils.MysqlBulkUtils;
import rallera.common.utils.MysqlMgmtUtils;
import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

@Export
public class TpvDatabaseSplitter {

    /**
     * Persistent job settings and checkpoints; run, the thread controls and deleteStateAndTempDb
     * all read and save it.
     */
    TpvDatabaseSplitterStateIni state;

    /**
     * Worker started by startThread; it is cleared when threadProc returns or when stopThread
     * finishes.
     */
    public Thread thread;
    /**
     * Set by stopThread before interrupting, so threadProc treats the resulting exception as a
     * requested stop rather than a failure.
     */
    public boolean interrupted;
    /**
     * Last message passed to setStatus, or the retry message from threadProc; readable by
     * observers while run works.
     */
    public String status;
    /**
     * Fraction within the current stage, from 0 to 1: fixed steps of 0.2 between helper-table
     * stages, and rows processed over the estimated total during table copy and delete.
     */
    public double progressStep;
    /**
     * Overall fraction across the two per-table phases; copying covers the first half and deleting
     * the second.
     */
    public double progressGlobal;
    /**
     * Failure kept by threadProc when it is not a connection error; reset to null before each
     * attempt.
     */
    public Throwable error;

    public TpvDatabaseSplitter(TpvDatabaseSplitterStateIni state) {
        this.state = state;
    }

    /**
     * Runs one job synchronously on the calling thread, so there is no connection-retry loop. Any
     * saved state at the fixed path is deleted first, so the job starts from its first step.
     */
    public static void main(String[] args) throws Exception {
        GLog.setLogLevel(-2);
        TpvDatabaseSplitterStateIni state = new TpvDatabaseSplitterStateIni(new File("C:\\tpv__winex_V5\\splitter.ini"));
        state.delete();

        state = new TpvDatabaseSplitterStateIni(new File("C:\\tpv__winex_V5\\splitter.ini"));
        state.mysqlBinDir = new File("C:\\tpv__winex_V5\\data\\bin");
        state.bratatixCaFile = new File("C:\\tpv__winex_V5\\bdnube-ca.pem");

        state.srcDbHost = "127.0.0.1";
        state.srcDbPort = 3307;
        state.srcDbName = "tpv";
        state.srcDbUsername = "root";
        state.srcDbPassword = "<DB_PASSWORD>";

        state.dstDbHost = "127.0.0.1";
        state.dstDbPort = 3307;
        state.dstDbName = "tpv_out";
        state.dstDbUsername = "root";
        state.dstDbPassword = "<DB_PASSWORD>";

        // Rows dated before this instant are the roots of selection in conditionForTableCopy.
        state.dateThreshold = MysqlUtils.SQL_DATETIME_FORMAT.parse("2023-01-01 00:00:00");

        new TpvDatabaseSplitter(state).run();
    }

    /**
     * Opens a connection to either server: dst selects the destination settings, otherwise the
     * source ones. An empty dbName is used when the target database may not exist yet. The
     * connection uses 1 retry and a 5000 connect timeout.
     */
    Connection connect(boolean dst, String dbName) throws SQLException {
        int CONNECT_RETRIES = 1;
        int CONNECT_TIMEOUT = 5000;
        int READ_WRITE_TIMEOUT = 0;
        return MysqlUtils.createMysqlConnection(
                dst ? state.dstDbHost : state.srcDbHost,
                dst ? state.dstDbPort : state.srcDbPort,
                dbName,
                dst ? state.dstDbUsername : state.srcDbUsername,
                dst ? state.dstDbPassword : state.srcDbPassword,
                CONNECT_RETRIES,
                CONNECT_TIMEOUT,
                READ_WRITE_TIMEOUT,
                false, false, true
        );
    }

    /**
     * Overloads forward to state.step; run wraps each stage, and each table within a per-table
     * phase, in these checks with codes that increase through the job.
     */
    boolean step(long s1) {
        return state.step(s1);
    }

    boolean step(long s1, long s2) {
        return state.step(s1, s2);
    }

    boolean step(long s1, long s2, long s3) {
        return state.step(s1, s2, s3);
    }

    /**
     * The interrupted flag is cleared first, so an earlier stop does not make the new run ignore
     * its errors.
     */
    public void startThread() {
        interrupted = false;
        thread = new Thread(() -> {
            threadProc();
            // Clearing the field after threadProc returns makes isThreadRunning report false once
            // the work ends on its own.
            thread = null;
        });
        thread.start();
    }

    /**
     * Blocks until the worker has exited, so the caller can then touch the state or the databases
     * without the worker still writing. If this waiting thread is itself interrupted, the
     * InterruptedException is rethrown wrapped in a RuntimeException.
     */
    public void stopThread() {
        Thread t = thread;
        if (t != null && t.isAlive()) {
            // Must be set before interrupt so the catch in threadProc sees it and neither records
            // the error nor marks the state paused.
            interrupted = true;
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        thread = null;
    }

    /**
     * The paused flag is saved only after the worker has stopped, so the worker cannot overwrite
     * it with a later save.
     */
    public void pauseAndStopThread() {
        stopThread();
        state.paused = true;
        state.save();
    }

    /**
     * Reads the field once into a local because the worker may set it to null at any moment.
     */
    public boolean isThreadRunning() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    /**
     * Discards the job entirely: drops the staging database on the destination server, then
     * deletes the saved state, so a later run starts from the first stage.
     */
    public void deleteStateAndTempDb() throws SQLException {
        String tmpDstDbName = tmpDstDbName();

        Connection con = connect(true, "");
        MysqlMgmtUtils.dropDatabaseIfExists(con, tmpDstDbName);

        state.delete();
    }

    /**
     * Calls run until it returns or fails with something other than a lost connection. A
     * connection error loops straight back into run. Any other error is stored in error and the
     * loop ends. When the user stopped the thread, the exception is ignored.
     */
    public void threadProc() {
        for (; ; ) {
            try {
                error = null;
                run();
            } catch (Exception e) {
                if (!interrupted) {
                    if (MysqlUtils.isMysqlConnectionError(e)) {
                        status = "No hay conexion con el servidor, reintentando...";
                        GLog.e("No hay conexion con el servidor, reintentando...");
                        // Retries immediately with no delay; the state is kept, so the checkpoints
                        // in the state decide what run repeats.
                        continue;
                    } else {
                        error = e;
                        // Failures of the external mysql tools leave the state as it is; other
                        // errors mark an existing state as paused and save it.
                        if (!(e instanceof ExternalMysqlDumpFailed) &&
                                !(e instanceof ExternalMysqlDumpToMysqlFailed) &&
                                !(e instanceof ExternalMysqlFailed)
                        ) {
                            if (state.exists()) {
                                state.paused = true;
                                state.save();
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Stages must run in code order. Helper tables 250–254 feed the copy conditions at 300, the
     * copied tables at 300 feed the delete filter at 400, and the rename at 591 needs the staging
     * database complete.
     */
    public void run() throws SQLException {
        String tmpDstDbName = tmpDstDbName();

        MysqlClientLauncher launcher = new MysqlClientLauncher(state.mysqlBinDir, state.bratatixCaFile);

        // Validation runs before the try, so a failure here propagates without deleting the state.
        state.validate();
        try {
            if (step(100)) {
                Connection srcCon = connect(false, "");
                Connection dstCon = connect(true, "");

                setStatus("Comprobando que la base de datos de origen exista...");

                if (!MysqlMgmtUtils.databaseExists(srcCon, state.srcDbName)) {
                    throw new IllegalArgumentException("La base de datos de origen no existe.");
                }

                setStatus("Comprobando que la base de datos de destino no exista...");

                if (MysqlMgmtUtils.databaseExists(dstCon, state.dstDbName)) {
                    throw new IllegalArgumentException("La base de datos de destino ya existe.");
                }

                setStatus("Creando base de datos...");

                // A staging database left over from an earlier attempt is dropped so the job
                // starts from an empty one.
                MysqlMgmtUtils.dropDatabaseIfExists(dstCon, tmpDstDbName);
                MysqlMgmtUtils.createDatabase(dstCon, tmpDstDbName);

                srcCon.close();
                dstCon.close();
            }
        } catch (RuntimeException | SQLException e) {
            // Non-connection failures in this first stage delete the state and are rethrown, so
            // the job cannot resume. A connection error is swallowed here with the state kept, and
            // the connects below either succeed or raise it to threadProc.
            if (!MysqlUtils.isMysqlConnectionError(e)) {
                state.delete();
                throw e;
            }
        }

        // These connections stay open for all remaining stages; the destination one points at the
        // staging database, not the final name.
        Connection srcCon = connect(false, state.srcDbName);
        Connection dstCon = connect(true, tmpDstDbName);

        List<String> srcDbTables = MysqlMgmtUtils.listTables(srcCon, state.srcDbName);
        // Iterates over a copy because removing from srcDbTables while iterating it directly would
        // throw ConcurrentModificationException. Tables prefixed dbsync_ are neither copied nor
        // deleted.
        for (String table : new ArrayList<>(srcDbTables)) {
            if (table.startsWith("dbsync_"))
                srcDbTables.remove(table);
        }

        // Emptying first lets this stage rerun after a partial schema copy without hitting
        // existing tables.
        if (step(200)) {
            setStatus("Creando estructura de tablas");
            MysqlMgmtUtils.emptyDatabase(dstCon, tmpDstDbName);

            List<String> dumpArgs = new ArrayList<>();
            dumpArgs.add("--skip-triggers");
            dumpArgs.add("--skip-routines");
            dumpArgs.add("--skip-events");
            dumpArgs.add("--no-data");

            // Schema-only dump of the filtered tables into the staging database. Triggers,
            // routines and events are left out, and the target session runs with wait_timeout 300.
            launcher.mysqlDumpToMysql(state.srcDbHost, state.srcDbPort, state.srcDbName, state.srcDbUsername, state.srcDbPassword, srcDbTables, dumpArgs, null, state.dstDbHost, state.dstDbPort, tmpDstDbName, state.dstDbUsername, state.dstDbPassword, null, "SET wait_timeout = 300;");
        }

        if (step(250)) {
            setStatus("Creando tablas temporales: tmp_cierres_incluidos");

            MysqlUtils.executeSql(srcCon, "DROP TABLE IF EXISTS " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_cierres_incluidos");
            // Runs on the source connection but creates the table inside the staging database, so
            // it needs the staging database on the same server the source connection reaches. The
            // stored ids are later read by conditionForTableCopy.
            MysqlUtils.executeSql(srcCon, "CREATE TABLE " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_cierres_incluidos (id INT, INDEX id (id)) AS SELECT id FROM cierres WHERE " + conditionForTableCopy("cierres"));
        }

        // Fixed progress marks split the five helper-table stages; they are set even when the
        // following stage is skipped.
        progressStep = 0.2;
        if (step(251)) {
            setStatus("Creando tablas temporales: tmp_v1_incluidos");

            MysqlUtils.executeSql(srcCon, "DROP TABLE IF EXISTS " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_v1_incluidos");
            MysqlUtils.executeSql(srcCon, "CREATE TABLE " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_v1_incluidos (id INT, INDEX id (id)) AS SELECT id FROM v1011997 WHERE " + conditionForTableCopy("v1011997"));
        }

        progressStep = 0.4;
        if (step(252)) {
            setStatus("Creando tablas temporales: tmp_p1_incluidos");

            MysqlUtils.executeSql(srcCon, "DROP TABLE IF EXISTS " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_p1_incluidos");
            // Stores n_parte rather than id, because later conditions match child rows on n_parte.
            MysqlUtils.executeSql(srcCon, "CREATE TABLE " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_p1_incluidos (n_parte INT, INDEX id (n_parte)) AS SELECT n_parte FROM p1011997 WHERE " + conditionForTableCopy("p1011997"));
        }

        progressStep = 0.6;
        if (step(253)) {
            setStatus("Creando tablas temporales: tmp_b4_incluidos");

            MysqlUtils.executeSql(srcCon, "DROP TABLE IF EXISTS " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_b4_incluidos");
            MysqlUtils.executeSql(srcCon, "CREATE TABLE " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_b4_incluidos (id INT, INDEX id (id)) AS SELECT id FROM b4011997 WHERE " + conditionForTableCopy("b4011997"));
        }

        progressStep = 0.8;
        if (step(254)) {
            setStatus("Creando tablas temporales: tmp_x1_incluidos");

            MysqlUtils.executeSql(srcCon, "DROP TABLE IF EXISTS " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_x1_incluidos");
            MysqlUtils.executeSql(srcCon, "CREATE TABLE " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_x1_incluidos (id INT, INDEX id (id)) AS SELECT id FROM x1011997 WHERE " + conditionForTableCopy("x1011997"));
        }

        // For a list of 10 tables, table index 3 sets progressGlobal to 3 / 20 = 0.15.
        if (step(300)) {
            for (int i = 0; i < srcDbTables.size(); i++) {
                String tableName = srcDbTables.get(i);
                progressGlobal = i / (2.0 * srcDbTables.size());
                progressStep = 0;

                // Per-table checkpoint, so a resumed copy phase skips tables already finished.
                if (step(300, i)) {
                    String pk = MysqlMgmtUtils.getTablePkName(srcCon, state.srcDbName, tableName);
                    String pkType = "";
                    boolean isPkNumeric = false;
                    if (pk != null) {
                        pkType = MysqlMgmtUtils.getTableColumnType(srcCon, tableName, pk);
                        // Prefix test on the column type: for example "int(11)" or "bigint
                        // unsigned" count as numeric, while a varchar key falls through to the
                        // full dump below.
                        isPkNumeric = pkType.startsWith("int") || pkType.startsWith("shortint") || pkType.startsWith("bigint");
                    }
                    String conditionForTableCopy = conditionForTableCopy(tableName);

                    setStatus("Copiando datos de tabla: " + tableName);

                    GLog.i("Condicion: " + conditionForTableCopy);
                    GLog.i("PK: " + pk);
                    GLog.i("PK es numerico: " + isPkNumeric);

                    // Numeric keys allow a copy in key-ordered chunks starting from state.step_3.
                    // The second callback stores one past the last key copied, for example 1501
                    // after a chunk ending at 1500, and saves it.
                    if (pk != null && isPkNumeric) {
                        MysqlBulkUtils.chunkedTableDataCopy(
                                launcher,
                                dstCon,
                                srcCon,
                                tableName,
                                pk,
                                state.step_3,
                                200,
                                50,
                                conditionForTableCopy,
                                (estimatedTotalRows, processedRows) -> {
                                    GLog.d("Processed " + processedRows + " rows for table " + tableName);
                                    progressStep = processedRows / (double) estimatedTotalRows;
                                },
                                (firstPk, lastPk) -> {
                                    state.step_3 = lastPk + 1;
                                    state.save();
                                }
                        );
                    } else {
                        // Without a usable key, the table is copied in one mysqldump pass filtered
                        // by the same WHERE condition. Only data is written, since the schema
                        // already exists from stage 200.
                        launcher.mysqlDumpToMysql(
                                state.srcDbHost, state.srcDbPort, state.srcDbName, state.srcDbUsername, state.srcDbPassword,
                                Arrays.asList(tableName),
                                Arrays.asList(
                                        "--complete-insert",
                                        "--no-create-db",
                                        "--no-create-info",
                                        "--skip-triggers",
                                        "--skip-routines",
                                        "--skip-comments",
                                        "--hex-blob",
                                        "--skip-lock-tables",
                                        "--where=" + conditionForTableCopy
                                ),
                                null,
                                state.dstDbHost, state.dstDbPort, tmpDstDbName, state.dstDbUsername, state.dstDbPassword, null,
                                "SET wait_timeout = 300;"
                        );
                    }
                }
            }
        }

        if (step(400)) {
            for (int i = 0; i < srcDbTables.size(); i++) {
                String tableName = srcDbTables.get(i);
                if (step(400, i)) {
                    // Delete phase covers the second half: with 10 tables, index 3 gives (10 + 3)
                    // / 20 = 0.65.
                    progressGlobal = (srcDbTables.size() + i) / (2.0 * srcDbTables.size());
                    progressStep = 0;

                    String conditionForTableDelete = conditionForTableDelete(tableName);

                    // "0" marks tables whose source rows are never deleted;
                    // conditionForTableDelete returns it for every table it does not list.
                    if (!conditionForTableDelete.equals("0")) {
                        String pk = MysqlMgmtUtils.getTablePkName(srcCon, state.srcDbName, tableName);
                        String pkType = "";
                        boolean isPkNumeric = false;
                        if (pk != null) {
                            pkType = MysqlMgmtUtils.getTableColumnType(srcCon, tableName, pk);
                            isPkNumeric = pkType.startsWith("int") || pkType.startsWith("shortint") || pkType.startsWith("bigint");
                        }

                        setStatus("Eliminando datos copiados de tabla: " + tableName);

                        GLog.i("Condicion: " + conditionForTableDelete);
                        GLog.i("PK: " + pk);
                        GLog.i("PK es numerico: " + isPkNumeric);

                        // Chunked deletion needs a numeric primary key, so any listed table
                        // without one stops the job here.
                        if (pk == null || !isPkNumeric) {
                            throw new IllegalStateException("Caso no soportado E38249");
                        }

                        // Restricts deletion to keys present in the staging copy of the same
                        // table, so a source row is removed only if it was actually copied. A
                        // table whose copy condition was "0" therefore loses no rows.
                        String hasRowInDstTable = MysqlUtils.quoteIdentifier(pk) + " IN (SELECT " + MysqlUtils.quoteIdentifier(pk) + " FROM " + MysqlUtils.quoteIdentifier(tmpDstDbName) + "." + MysqlUtils.quoteIdentifier(tableName) + ")";
                        // Example: with condition "1" and key id, the filter becomes ((1) AND
                        // (`id` IN (SELECT `id` FROM staging.table))).
                        String conditionForTableDelete2 = "((" + conditionForTableDelete + ") AND (" + hasRowInDstTable + "))";

                        MysqlBulkUtils.chunkedBulkDelete(
                                srcCon,
                                MysqlUtils.quoteIdentifier(tableName),
                                tableName,
                                MysqlUtils.quoteIdentifier(pk),
                                conditionForTableDelete2,
                                200,
                                50,
                                (estimatedTotalRows, processedRows) -> {
                                    progressStep = processedRows / (double) estimatedTotalRows;
                                    GLog.i("Processed " + processedRows + " rows for table " + tableName);
                                }
                        );
                    }
                }
            }
        }
        // Progress within a stage is reset before the cleanup stages, which report none.
        progressStep = 0;

        // These drops run on the destination connection, which is opened on the staging database,
        // so unqualified names reach the helper tables created earlier.
        if (step(550)) {
            setStatus("Borrando tablas temporales: tmp_cierres_incluidos");

            MysqlUtils.executeSql(dstCon, "DROP TABLE IF EXISTS tmp_cierres_incluidos");
        }
        if (step(551)) {
            setStatus("Borrando tablas temporales: tmp_v1_incluidos");

            MysqlUtils.executeSql(dstCon, "DROP TABLE IF EXISTS tmp_v1_incluidos");
        }
        if (step(552)) {
            setStatus("Borrando tablas temporales: tmp_p1_incluidos");

            MysqlUtils.executeSql(dstCon, "DROP TABLE IF EXISTS tmp_p1_incluidos");
        }
        if (step(553)) {
            setStatus("Borrando tablas temporales: tmp_b4_incluidos");

            MysqlUtils.executeSql(dstCon, "DROP TABLE IF EXISTS tmp_b4_incluidos");
        }
        if (step(554)) {
            setStatus("Borrando tablas temporales: tmp_x1_incluidos");

            MysqlUtils.executeSql(dstCon, "DROP TABLE IF EXISTS tmp_x1_incluidos");
        }

        // Checked again because time passes between stage 100 and here; the rename must not run if
        // the final name was taken meanwhile.
        if (step(590)) {
            setStatus("Comprobando que la base de datos de destino no exista...");

            if (MysqlMgmtUtils.databaseExists(dstCon, state.dstDbName)) {
                throw new IllegalArgumentException("La base de datos de destino ya existe.");
            }
        }

        if (step(591)) {
            setStatus("Renombrando base de datos...");
            MysqlMgmtUtils.renameDatabase(dstCon, tmpDstDbName, state.dstDbName, true);
        }

        // Deleting the state marks the job as finished; a new run afterwards starts from the first
        // stage.
        if (step(599)) {
            state.delete();
        }
    }

    /**
     * Keeps status and the log in step, so observers see the same text that is logged.
     */
    private void setStatus(String status) {
        this.status = status;
        GLog.i(status);
    }

    /**
     * Staging database name, for example "tmp_tpv_out" for destination "tpv_out"; run,
     * deleteStateAndTempDb and the copy conditions must agree on it.
     */
    @NotNull
    private String tmpDstDbName() {
        return "tmp_" + state.dstDbName;
    }

    /**
     * Builds the WHERE fragment that selects rows to copy from a source table. Date checks pick
     * root rows, and dependent tables match against the helper id tables in the staging database.
     * "1" copies every row and "0" copies none. Each fragment may reference only helper tables
     * whose stage runs before this table is used.
     */
    private String conditionForTableCopy(String tableName) {
        String tmpDstDbName = tmpDstDbName();

        // Lowercasing makes the match independent of the case the server reports table names in.
        tableName = tableName.toLowerCase();
        if (tableName.equals("cierres")) {
            // Also the query behind tmp_cierres_incluidos; id 0 is excluded here.
            return "id <> 0 AND fecha < " + MysqlUtils.quoteDateTime(state.dateThreshold);
        }

        String cierresIncluidos = "SELECT id FROM " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_cierres_incluidos";

        if (tableName.equals("v1011997")) {
            return "id <> 0 AND fecha_fac < " + MysqlUtils.quoteDateTime(state.dateThreshold);
        }

        String v1Incluidos = "SELECT id FROM " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_v1_incluidos";

        if (tableName.equals("p1011997")) {
            // Used to build tmp_p1_incluidos at stage 252, which is why tmp_cierres_incluidos and
            // tmp_v1_incluidos must already exist.
            return "n_parte <> 0 AND enlazado = 'S' AND id_cierre IN (" + cierresIncluidos + ") AND (id_factura IS NULL OR id_factura = 0 OR id_factura IN (" + v1Incluidos + "))";
        }

        String p1Incluidos = "SELECT n_parte FROM " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_p1_incluidos";

        if (tableName.equals("p2011997")) {
            return "n_parte IN (" + p1Incluidos + ")";
        }
        if (tableName.equals("b4011997")) {
            return "id_cierre IN (" + cierresIncluidos + ") AND (id_v1 IS NULL OR id_v1 = 0 OR id_v1 IN (" + p1Incluidos + "))";
        }

        String b4Incluidos = "SELECT id FROM " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_b4_incluidos";

        if (tableName.equals("movimientos_cambio")) {
            return "id_cierre IN (" + cierresIncluidos + ")";
        }
        if (tableName.equals("cajonaut")) {
            return "id_cierre_caja IN (" + cierresIncluidos + ")";
        }
        if (tableName.equals("logos")) {
            return "id_cierre IN (" + cierresIncluidos + ") AND (id_doc IS NULL OR id_doc = 0 OR id_doc IN (" + p1Incluidos + "))";
        }
        if (tableName.equals("logos2")) {
            // Rows with cab 0 are chosen by date; other rows follow their parent in logos, whose
            // condition is nested here through a recursive call.
            return "(cab = 0 AND fecha < " + MysqlUtils.quoteDateTime(state.dateThreshold) + ") OR (cab IN (SELECT id FROM logos WHERE " + conditionForTableCopy("logos") + "))";
        }
        // "0" keeps these tables' rows out of the copy; the delete filter then finds no matching
        // keys, so the source keeps them too.
        if (tableName.equals("logos_debug")) {
            return "0";
        }
        if (tableName.equals("cobros_p1")) {
            return "id_cierre IN (" + cierresIncluidos + ") AND n_parte IN (" + p1Incluidos + ")";
        }
        if (tableName.equals("cu011997")) {
            return "estado <> 'L' AND id_cierre IN (" + cierresIncluidos + ") AND (id_apunte IS NULL or id_apunte = 0 OR id_apunte IN (" + b4Incluidos + "))";
        }
        if (tableName.equals("detalles_pedidos_p1")) {
            return "n_parte IN (" + p1Incluidos + ")";
        }
        if (tableName.equals("tesipro_p1")) {
            return "n_parte IN (" + p1Incluidos + ")";
        }
        if (tableName.equals("impresion")) {
            return "0";
        }
        if (tableName.equals("reservas")) {
            return "fecha_fac < " + MysqlUtils.quoteDateTime(state.dateThreshold);
        }
        if (tableName.equals("res_dataf")) {
            return "n_parte IN (" + p1Incluidos + ")";
        }
        if (tableName.equals("tbai_xmls")) {
            return "n_parte IN (" + p1Incluidos + ") AND purgado = 1";
        }
        if (tableName.equals("aeat_registros_facturacion")) {
            return "0";
        }
        if (tableName.equals("x1011997")) {
            return "fecha_fac < " + MysqlUtils.quoteDateTime(state.dateThreshold);
        }

        String x1Incluidos = "SELECT id FROM " + MysqlUtils.quoteIdentifier(tmpDstDbName) + ".tmp_x1_incluidos";

        if (tableName.equals("x2011997")) {
            return "idcab IN (" + x1Incluidos + ")";
        }

        // Unlisted tables are copied whole; since conditionForTableDelete returns "0" for them,
        // their source rows also stay.
        return "1";
    }

    /**
     * Names the tables whose copied rows may be deleted from the source. "1" allows deletion,
     * later narrowed to keys present in the staging copy; "0" leaves the table untouched. It uses
     * the same lowercase matching as conditionForTableCopy.
     */
    private String conditionForTableDelete(String tableName) {
        tmpDstDbName();

        tableName = tableName.toLowerCase();
        if (tableName.equals("cierres")) {
            return "1";
        }

        if (tableName.equals("v1011997")) {
            return "1";
        }

        if (tableName.equals("p1011997")) {
            return "1";
        }
        if (tableName.equals("p2011997")) {
            return "1";
        }
        if (tableName.equals("b4011997")) {
            return "1";
        }
        if (tableName.equals("movimientos_cambio")) {
            return "1";
        }
        if (tableName.equals("cajonaut")) {
            return "1";
        }
        if (tableName.equals("logos")) {
            return "1";
        }
        if (tableName.equals("logos2")) {
            return "1";
        }
        if (tableName.equals("logos_debug")) {
            return "1";
        }
        if (tableName.equals("cobros_p1")) {
            return "1";
        }
        if (tableName.equals("cu011997")) {
            return "1";
        }
        if (tableName.equals("detalles_pedidos_p1")) {
            return "1";
        }
        if (tableName.equals("tesipro_p1")) {
            return "1";
        }
        if (tableName.equals("impresion")) {
            return "1";
        }
        if (tableName.equals("reservas")) {
            return "1";
        }
        if (tableName.equals("res_dataf")) {
            return "1";
        }
        if (tableName.equals("tbai_xmls")) {
            return "1";
        }
        if (tableName.equals("aeat_registros_facturacion")) {
            return "1";
        }
        if (tableName.equals("x1011997")) {
            return "1";
        }
        if (tableName.equals("x2011997")) {
            return "1";
        }

        // Any table not listed, including any added to the source later, is skipped by the delete
        // phase.
        return "0";
    }
}
