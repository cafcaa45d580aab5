/*
 * Launches the mysql and mysqldump command-line clients from a given binary directory, and can
 * pipe a dump from one server into another. mysql builds an argument list and returns the started
 * process without waiting. mysqlDump runs mysqldump and copies its stdout to a caller stream on
 * one thread. It parses the verbose stderr into listener callbacks on the calling thread, and a
 * watchdog thread kills the process if a single read stalls too long. mysqlDumpToMysql combines
 * them: it writes optional initial SQL and then the dump into the mysql process's stdin, and
 * collects mysql's output for error messages.
 */
package rallera.common.mysqlclient;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;

import rallera.common.mysqlclient.exceptions.ExternalMysqlDumpFailed;
import rallera.common.mysqlclient.exceptions.ExternalMysqlDumpToMysqlFailed;

import fenmerex.common.Os;
import fenmerex.common.io.StreamGobbler;
import fenmerex.common.utils.ThreadUtils;

public class MysqlClientLauncher {

    /**
     * Matches the verbose stderr line that mysqldump prints before each table's structure; group 1
     * is the table name as printed.
     */
    private static final Pattern MYSQLDUMP_PATTERN_START = Pattern.compile("-- Retrieving table structure for table (.*)\\.\\.\\.");
    /**
     * Matches per-table row progress lines: group 1 is the rows dumped so far, group 2 the
     * approximate total (not parsed here), group 3 the table name, which may be backquoted.
     */
    private static final Pattern MYSQLDUMP_PATTERN_PROGRESS = Pattern.compile("-- (\\d+) of ~(\\d+) rows dumped for table (.*)");

    /**
     * Longest time a single blocking read of mysqldump stdout may last before the watchdog
     * destroys the process; the watchdog checks about once a second, so the kill can come up to a
     * second later.
     */
    private static final long MYSQLDUMP_READ_TIMEOUT_MS = 180000; // 3 minutes
    /**
     * Passed to the client as --connect-timeout, in seconds.
     */
    private static final long MYSQL_CONNECT_TIMEOUT_SECS = 5;
    /**
     * Sent as the session wait_timeout through --init-command, so the server may drop the mysql
     * session after this many idle seconds.
     */
    private static final long MYSQL_WAIT_TIMEOUT_SECS = 200;

    /**
     * Directory holding the client binaries; ".exe" is appended to the binary name on Windows.
     */
    public File mysqlBinDir;
    /**
     * CA certificate passed as --ssl-ca whenever the target host ends with the suffix tested in
     * mysql and mysqlDump.
     */
    public File bratatixCaFile;

    public MysqlClientLauncher(File mysqlBinDir, File bratatixCaFile) {
        this.mysqlBinDir = mysqlBinDir;
        this.bratatixCaFile = bratatixCaFile;
    }

    /**
     * Starts the mysql client against database name and returns the process, leaving its streams
     * and exit code to the caller. Caller args go after the fixed options and before the database
     * name. An IOException from exec is rethrown unchecked.
     */
    public Process mysql(String host, int port, String name, String user, String pass, List<String> args) {
        List<String> cmd = new ArrayList<>();

        File binary = new File(mysqlBinDir, "mysql" + (Os.WINDOWS ? ".exe" : ""));

        cmd.add(binary.getAbsolutePath());
        // Normalizing localhost first means both spellings count as local and skip --compress
        // below.
        if (host.equals("localhost")) host = "127.0.0.1";
        if (!host.equals("127.0.0.1")) {
            cmd.add("--compress");
        }
        cmd.add("--host=" + host);
        cmd.add("--port=" + port);
        cmd.add("--user=" + user);
        cmd.add("--password=" + pass);
        // Hosts with this suffix get TLS with server-certificate verification against the
        // configured CA file; the suffix check ignores case.
        if (host.toLowerCase().endsWith(".vendor.example")) {
            cmd.add("--ssl");
            cmd.add("--ssl-ca=" + bratatixCaFile.getAbsolutePath());
            cmd.add("--ssl-verify-server-cert");
        }
        // A dropped connection ends the session instead of reconnecting in the middle of piped
        // input.
        cmd.add("--skip-reconnect");
        cmd.add("--connect-timeout=" + MYSQL_CONNECT_TIMEOUT_SECS);
        cmd.add("--init-command=SET wait_timeout = " + MYSQL_WAIT_TIMEOUT_SECS);
        if (args != null) cmd.addAll(args);
        cmd.add(name);

        try {
            String[] envpWithLD_LIBRARY_PATH = null;
            // needsLdLibraryPath returns false, so the plain exec, which inherits this process's
            // environment, is the branch taken.
            if (needsLdLibraryPath()) {
                return Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]), envpWithLD_LIBRARY_PATH);
            } else {
                return Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns false, which selects the exec call without a custom environment in both launch
     * methods.
     */
    private boolean needsLdLibraryPath() {
        return false;
    }

    /**
     * Runs mysqldump and blocks until it exits, streaming the dump into os; os is written from a
     * separate thread and is not closed here. Caller args follow the database name. A non-null
     * tables list comes after a "--" separator, so each entry is taken as a table name. A non-zero
     * exit throws ExternalMysqlDumpFailed with the collected stderr. I/O errors, interruption and
     * stdout-copy errors are wrapped in RuntimeException.
     */
    public void mysqlDump(OutputStream os, String host, int port, String name, String user, String pass, List<String> tables, List<String> args, MysqlDumpListener listener) {
        List<String> cmd = new ArrayList<>();

        File binary = new File(mysqlBinDir, "mysqldump" + (Os.WINDOWS ? ".exe" : ""));

        cmd.add(binary.getAbsolutePath());
        cmd.add("--host=" + host);
        cmd.add("--port=" + port);
        cmd.add("--user=" + user);
        cmd.add("--password=" + pass);
        if (host.toLowerCase().endsWith(".vendor.example")) {
            cmd.add("--ssl");
            cmd.add("--ssl-ca=" + bratatixCaFile.getAbsolutePath());
            cmd.add("--ssl-verify-server-cert");
        }
        // --verbose makes mysqldump print the progress comments on stderr that the two patterns
        // parse.
        cmd.add("--verbose");
        cmd.add(name);
        if (args != null) cmd.addAll(args);
        if (tables != null) {
            cmd.add("--");
            cmd.addAll(tables);
        }

        try {
            String[] envpWithLD_LIBRARY_PATH = null;
            Process p;
            if (needsLdLibraryPath()) {
                p = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]), envpWithLD_LIBRARY_PATH);
            } else {
                p = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            }
            InputStream stdout = p.getInputStream();
            InputStream stderr = p.getErrorStream();
            // Closing stdin at once tells mysqldump that no input will follow.
            p.getOutputStream().close();

            // The monitor guards the three one-element arrays, which let the lambdas and this
            // method share mutable flags and timestamps.
            Object watchdogMonitor = new Object();
            boolean[] killedDueToTimeout = {false};
            long[] lastReadStartFromMysqlDump = {System.currentTimeMillis()};
            boolean[] readingFromMysqlDump = {false};
            // Polls once a second while the process is alive. If the copy thread has been blocked
            // in a read longer than the timeout, it sets the kill flag and destroys mysqldump. The
            // process then normally exits non-zero, and the flag adds a timeout note to the
            // failure message. Time spent in os.write is not counted, because reading is false
            // then.
            Thread watchdogThread = new Thread(() -> {
                while (isRunning(p)) {
                    boolean reading;
                    long time;
                    synchronized (watchdogMonitor) {
                        reading = readingFromMysqlDump[0];
                        time = lastReadStartFromMysqlDump[0];
                    }
                    if (reading && System.currentTimeMillis() > time + MYSQLDUMP_READ_TIMEOUT_MS) {
                        synchronized (watchdogMonitor) {
                            killedDueToTimeout[0] = true;
                        }
                        p.destroy();
                    }
                    ThreadUtils.sleep(1000);
                }
            });
            watchdogThread.start();

            Exception[] stdoutThreadError = {null};
            // Copies stdout to os in 1 KB chunks. Before each read it stamps the start time and
            // sets reading, and it clears reading once data arrives, so only time spent waiting on
            // mysqldump is measured. On an IOException it records the error, closes both pipes and
            // destroys the process, which also ends the stderr loop below.
            Thread stdoutThread = new Thread(() -> {
                try {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int bytesRead;
                        synchronized (watchdogMonitor) {
                            readingFromMysqlDump[0] = true;
                            lastReadStartFromMysqlDump[0] = System.currentTimeMillis();
                        }
                        // A negative count is end of stream and ends the copy.
                        if ((bytesRead = stdout.read(buffer)) < 0) break;
                        synchronized (watchdogMonitor) {
                            readingFromMysqlDump[0] = false;
                        }
                        os.write(buffer, 0, bytesRead);
                    }
                } catch (IOException ex) {
                    stdoutThreadError[0] = ex;
                    IOUtils.closeQuietly(stdout);
                    IOUtils.closeQuietly(stderr);
                    p.destroy();
                }
            });
            stdoutThread.start();

            // Stderr is drained here while the copy thread drains stdout, so neither pipe can fill
            // up and stall mysqldump.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stderr, "UTF-8"));
            String line;
            Matcher matcher;
            String lastTable = null;
            StringBuilder errorBuffer = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                // On each new table the previous one is reported finished first, so the listener
                // sees start, progress and finish calls in order per table.
                if ((matcher = MYSQLDUMP_PATTERN_START.matcher(line)).matches()) {

                    String curTable = matcher.group(1);
                    if (listener != null) {
                        if (lastTable != null) listener.onFinishTable(lastTable);
                        listener.onStartTable(curTable);
                        lastTable = curTable;
                    }

                } else if ((matcher = MYSQLDUMP_PATTERN_PROGRESS.matcher(line)).matches()) {

                    String sRowCurrent = matcher.group(1);
                    String quotedCurTable = matcher.group(3);
                    // Strips one leading and one trailing backquote and undoubles inner ones; for
                    // example `my``tbl` becomes my`tbl.
                    String curTable = quotedCurTable.replaceFirst("^`", "").replaceFirst("`$", "").replaceAll("``", "`");

                    if (listener != null) {
                        // Only the current count is reported: "-- 5000 of ~12000 rows dumped for
                        // table `orders`" gives onProgress("orders", 5000).
                        long rowCurrent = Long.parseLong(sRowCurrent);

                        listener.onProgress(curTable, rowCurrent);
                        lastTable = quotedCurTable;
                    }

                }
                // Every stderr line, matched or not, is kept without a separator for the failure
                // message.
                errorBuffer.append(line);
            }
            // The last table is reported finished only after stderr reaches end of stream, which
            // comes when mysqldump exits or its pipes are closed.
            if (lastTable != null) listener.onFinishTable(lastTable);

            // Joining the copy thread before waitFor ensures all output has been written to os
            // before this method returns or reports a failure.
            stdoutThread.join();
            if (stdoutThreadError[0] != null) throw new RuntimeException(stdoutThreadError[0]);

            int exitCode = p.waitFor();
            if (exitCode != 0) {
                boolean timedOut;
                synchronized (watchdogMonitor) {
                    timedOut = killedDueToTimeout[0];
                }
                // The timeout flag is read under the monitor, and the note is added only when the
                // watchdog killed the process.
                throw new ExternalMysqlDumpFailed("mysqldump failed (" + exitCode + (timedOut ? ", killed due to timeout" : "") + "): " + errorBuffer.toString());
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Receives the progress parsed from mysqldump stderr, on the thread that called mysqlDump.
     */
    public interface MysqlDumpListener {
        void onStartTable(String tableName);
        void onProgress(String tableName, long rowCount);
        void onFinishTable(String tableName);
    }

    /**
     * Copies a database by streaming mysqldump output straight into a mysql client's stdin, with
     * no intermediate file. mysql is started first so that its stdin is ready. Its stdout and
     * stderr are merged into one buffer that is used only in error messages. A failure while
     * writing the initial SQL or dumping destroys mysql and throws ExternalMysqlDumpToMysqlFailed
     * with mysql's exit code and output. A non-zero mysql exit after a successful dump fails the
     * same way.
     */
    public void mysqlDumpToMysql(
            String mysqldumpHost, int mysqldumpPort, String mysqldumpName, String mysqldumpUser, String mysqldumpPass, List<String> mysqldumpTables, List<String> mysqldumpArgs, MysqlDumpListener mysqldumpListener,
            String mysqlHost, int mysqlPort, String mysqlName, String mysqlUser, String mysqlPass, List<String> mysqlArgs, @Nullable String initialSqlWithSemicolon) {
        Process mysql = mysql(mysqlHost, mysqlPort, mysqlName, mysqlUser, mysqlPass, mysqlArgs);

        ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

        // Both gobblers drain mysql's pipes on their own threads so mysql never blocks on full
        // output while it is fed. They share outputBuffer, so writes are synchronized on it, and
        // chunks from the two streams may interleave.
        StreamGobbler mysqlStdoutGobbler = new StreamGobbler(mysql.getInputStream(), (data, dataLen, eof, ex) -> {
            synchronized (outputBuffer) {
                if (!eof) outputBuffer.write(data, 0, dataLen);
            }
        });
        StreamGobbler mysqlStderrGobbler = new StreamGobbler(mysql.getErrorStream(), (data, dataLen, eof, ex) -> {
            synchronized (outputBuffer) {
                if (!eof) outputBuffer.write(data, 0, dataLen);
            }
        });
        mysqlStdoutGobbler.start();
        mysqlStderrGobbler.start();

        OutputStream mysqlStdin = mysql.getOutputStream();

        try {
            // The initial SQL is sent ahead of the dump and must end its own statement, because
            // the dump text follows it directly.
            if (initialSqlWithSemicolon != null) {
                mysqlStdin.write(initialSqlWithSemicolon.getBytes("UTF-8"));
                mysqlStdin.flush();
            }

            mysqlDump(mysqlStdin, mysqldumpHost, mysqldumpPort, mysqldumpName, mysqldumpUser, mysqldumpPass,
                    mysqldumpTables, mysqldumpArgs, mysqldumpListener);
        } catch (Exception ex) {
            // Destroying mysql before closing its stdin keeps the partial dump from reaching mysql
            // as normally ended input.
            mysql.destroy();
            IOUtils.closeQuietly(mysqlStdin);
            int exitCode;
            try {
                // If this wait is interrupted, the original error is rethrown without mysql's
                // output.
                exitCode = mysql.waitFor();
            } catch (Exception ex2) {
                throw new ExternalMysqlDumpToMysqlFailed(ex);
            }
            throw new ExternalMysqlDumpToMysqlFailed(
                    "mysqlDumpToMysql failed: " + ex.toString() + "\n\nmysql exit code: " + exitCode + "\nmysql output:\n" + outputBuffer.toString(), ex);
        }

        try {
            // Closing stdin gives mysql end of input, so it can run the final statements and exit;
            // otherwise waitFor below would block.
            mysqlStdin.close();
        } catch (IOException ex) {
            throw new ExternalMysqlDumpToMysqlFailed("mysqlDumpToMysql failed: " + ex.toString(), ex);
        }

        int exitCode;
        try {
            exitCode = mysql.waitFor();
        } catch (InterruptedException ex) {
            throw new ExternalMysqlDumpToMysqlFailed("mysqlDumpToMysql failed: " + ex.toString(), ex);
        }
        // Reports the merged stdout and stderr that the gobblers have gathered.
        if (exitCode != 0) {
            throw new ExternalMysqlDumpToMysqlFailed("mysql failed (" + exitCode + "): " + outputBuffer.toString());
        }
    }

    /**
     * Used by the watchdog loop; it is true until the process exits.
     */
    private boolean isRunning(Process p) {
        return p.isAlive();
    }

}
