/*
 * Writes leveled, timestamped text lines for named channels to standard error and, when RunConfig
 * supplies a logs root and a product name, also to per-day files laid out as
 * root/yyyy-MM-dd/product/name.HH-mm-ss.log. Callers get one shared instance per case-insensitive
 * name from getInstance and call the level methods. log filters by level and hands each line to a
 * single daemon executor thread, so every file open, write, flush, rotation and maintenance step
 * runs on that thread in submission order. A file is closed when the day changes or when it passes
 * about 4.5 MB, and the next line reopens through openLog. Before opening, openLog prunes date
 * directories older than a year and this channel's logs beyond 50 MB, then zips the finished logs.
 * flush() blocks until every line queued before it has been written and all open streams are
 * flushed.
 */
package fenmerex.common.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import fenmerex.common.RunConfig;

public class LogChannel {
    /**
     * Higher values are more severe. log() drops any message whose level is below the channel's
     * logLevel, so a channel at INFO (0) discards DEBUG (-1) and TRACE (-2).
     */
    public static final int TRACE = -2;
    public static final int DEBUG = -1;
    public static final int INFO = 0;
    public static final int WARN = 1;
    public static final int ERROR = 2;

    public static final int DEFAULT_LOG_LEVEL = INFO;
    public static final int DEFAULT_DEBUG_LOG_LEVEL = DEBUG;

    private static final int MAX_OLD_LOG_DAYS_GLOBALLY = 365; // keep no more than X days of logs
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, summed over all date directories of this channel's
     * logs, with zipped ones included.
     */
    private static final int MAX_OLD_LOG_TOTAL_SIZE_PER_LOG_CHANNEL = 50 /*mb*/ * 1024 * 1024; // keep no more than X MB

    /**
     * This is 4500 * 1024 bytes. It is checked against the running logSize after each write, so a
     * file can end up larger than this by up to one line.
     */
    private static final long MAX_FILE_SIZE_BEFORE_ROTATE = 4608000L; // rotate logs after 4500 KB


    /**
     * FastDateFormat instances are thread-safe, so these shared formatters need no locking.
     */
    private static final FastDateFormat TIMESTAMP_DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");

    // single daemon thread that does all log writing, flushing and maintenance
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NotNull Runnable r) {
            // A daemon thread never keeps the JVM alive, so lines still queued when the JVM exits
            // are not written unless flush() ran first.
            Thread t = new Thread(r);
            t.setName("LogChannel Flush Thread");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Registry of every constructed channel, and also the lock for lookups and for flush(). Weak
     * references let unused channels be collected, and cleared entries are pruned only in flush().
     */
    private static final ArrayList<WeakReference<LogChannel>> allLoggers = new ArrayList<>();

    /**
     * Returns the live channel whose name equals logName ignoring case, or else constructs one,
     * which registers itself. Holding the lock across lookup and creation means two threads asking
     * for the same name get one instance. An existing channel keeps its level.
     */
    public static LogChannel getInstance(String logName) {
        synchronized (allLoggers) {
            for(WeakReference<LogChannel> logWeakReference : allLoggers) {
                LogChannel log = logWeakReference.get();
                if (log == null) {
                    continue;
                }
                if (log.logName.equalsIgnoreCase(logName)) {
                    return log;
                }
            }
            return new LogChannel(logName);
        }
    }

    /**
     * Same lookup, but logLevel can only lower an existing channel's threshold. For a channel at
     * INFO (0), asking with DEBUG (-1) sets DEBUG, while asking with WARN (1) leaves INFO. A new
     * channel starts at logLevel.
     */
    public static LogChannel getInstance(String logName, int logLevel) {
        synchronized (allLoggers) {
            for(WeakReference<LogChannel> logWeakReference : allLoggers) {
                LogChannel log = logWeakReference.get();
                if (log == null) {
                    continue;
                }
                if (log.logName.equalsIgnoreCase(logName)) {
                    if (logLevel < log.logLevel) {
                        log.logLevel = logLevel;
                    }
                    return log;
                }
            }
            return new LogChannel(logName, logLevel);
        }
    }

    String logName;
    String logcatTag;
    int logLevel;

    /**
     * Bytes in the open file, seeded from its length on open so that appending to an existing file
     * counts toward rotation; -1 while closed.
     */
    long logSize;
    /**
     * When the file was opened; logReal compares it by calendar day to move to a new date
     * directory.
     */
    Date logOpeningTime;
    /**
     * Null means closed. It is set and used only from tasks on the executor thread, and logReal
     * reopens it lazily.
     */
    OutputStream os;
    /**
     * Set while a flush task is pending so that a burst of writes queues only one flush; read and
     * written only on the executor thread.
     */
    private boolean queuedFlush;

    LogChannel(String logName) {
        this(logName, INFO);
    }

    LogChannel(String logName, int logLevel) {
        // Dots are rejected because files are named name.HH-mm-ss.log and listings match on the
        // prefix name plus a dot. Without this rule, channel "a" would also claim the files of a
        // channel "a.b".
        if (logName.contains(".")) {
            throw new IllegalArgumentException();
        }

        // The lower-case name matches the case-insensitive lookup. The upper-case tag is cut to 23
        // characters.
        this.logName = logName.toLowerCase();
        logcatTag = logName.toUpperCase();
        if (logcatTag.length() > 23) {
            logcatTag = logcatTag.substring(0, 23);
        }
        this.logLevel = logLevel;
        synchronized (allLoggers) {
            allLoggers.add(new WeakReference<>(this));
        }
    }

    /**
     * Called only when logReal finds no open stream. It closes any leftover stream and runs
     * maintenance while no file is held, because doLogMaintenance skips if one is open. It then
     * appends to today's current file. Any failure leaves os null, so the line goes to stderr
     * only.
     */
    private void openLog(Date now) {
        if (!hasLogsDir()) {
            return;
        }
        closeLog();
        doLogMaintenance(now);

        File file = getCurrentLogFile(now);
        File dir = file.getParentFile();
        try {
            dir.mkdirs();
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            os = new BufferedOutputStream(new FileOutputStream(file, true));
            logSize = file.length();
            logOpeningTime = now;
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Static, so shared by all channels. The first file opening of a calendar day does the full
     * pass, and later openings that day by any channel only scan today's directory.
     */
    static Date lastFullLogMaintenance = null; // this is an optimization
    private void doLogMaintenance(Date now) {
        if (isLogOpen()) {
            return;
        }
        if (!hasLogsDir()) {
            return;
        }
        File rootLogsDir = getRootLogsDir();
        boolean full = false;

        // truncatedCompareTo at DATE compares calendar days only. full is therefore true on the
        // first run and whenever now falls on a later day than the last full pass; for example,
        // 23:59 followed by 00:01 the next day triggers one.
        if ((lastFullLogMaintenance == null || DateUtils.truncatedCompareTo(now, lastFullLogMaintenance, Calendar.DATE) > 0)) {
            full = true;
        }

        if (full) {
            deleteOldLogs(now, rootLogsDir, false);
            compressLogs(now, rootLogsDir, false);
            lastFullLogMaintenance = now;
        } else {
            deleteOldLogs(now, rootLogsDir, true);
            compressLogs(now, rootLogsDir, true);
        }
    }

    private boolean isLogOpen() {
        return os != null;
    }

    /**
     * Both RunConfig values are needed to build root/date/product paths. When either is null,
     * nothing is written to files.
     */
    public static boolean hasLogsDir() {
        if (RunConfig.rootLogsDirPath == null) {
            return false;
        }
        if (RunConfig.productShortName == null) {
            return false;
        }
        return true;
    }

    /**
     * Resets the size and opening time before closing. A failing close is ignored and os is
     * cleared anyway, so the next line opens a fresh stream.
     */
    private void closeLog() {
        if (!isLogOpen()) {
            return;
        }
        try {
            logSize = -1;
            logOpeningTime = null;
            os.close();
        } catch (IOException e) {
            // ignore
        }
        os = null;
    }

    /**
     * Unknown levels print as their number; for example, 5 gives "5".
     */
    private static String strLogLevel(int logLevel) {
        switch (logLevel) {
            case TRACE:
                return "TRACE";
            case DEBUG:
                return "DEBUG";
            case INFO:
                return "INFO"; //default
            case WARN:
                return "WARN";
            case ERROR:
                return "ERROR";
            default:
                return "" + logLevel;
        }
    }

    /**
     * Runs on the single executor, so it starts only after every task queued before it, including
     * pending log lines. It blocks the caller until it finishes, and interruption and task failure
     * are swallowed. It also drops registry entries whose channel was collected.
     */
    public static void flush() {
        Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (allLoggers) {
                    Iterator<WeakReference<LogChannel>> iter = allLoggers.iterator();
                    while (iter.hasNext()) {
                        WeakReference<LogChannel> weakLogger = iter.next();
                        LogChannel logger = weakLogger.get();
                        if (logger == null) {
                            iter.remove();
                            continue;
                        }
                        try {
                            if (logger.os != null) {
                                logger.os.flush();
                            }
                        } catch (IOException e) {
                            // ignore
                        }
                    }
                }
            }
        });
        try {
            future.get();
        } catch (InterruptedException | ExecutionException e) {
            // ignore
        }
    }

    /**
     * The level check runs on the caller's thread and the write is queued. The timestamp is taken
     * when the task runs, not when log was called.
     */
    public void log(int level, final String line) {
        if (level < logLevel) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logReal(new Date(), level, line);
            }
        });
    }


    private void logReal(Date now,
                         int level,
                         String line) {
        String timestamp = TIMESTAMP_DATETIME_FORMAT.format(now);
        // Produces lines such as "WARN | <date time.millis> | disk low" plus a newline. Multi-line
        // text such as stack traces keeps its embedded newlines.
        line = strLogLevel(level) + " | " + timestamp + " | " + line + "\n";

        // Every line reaches stderr, even when no log file can be opened.
        System.err.print(line);
        System.err.flush();

        // a new day goes into a new log directory
        if (isLogOpen() && !DateUtils.truncatedEquals(now, logOpeningTime, Calendar.DATE)) {
            closeLog();
        }

        // Opens lazily: on the first line, after a day change or after rotation. If the stream is
        // still closed, there is no logs dir or the open failed, and this line goes to stderr
        // only.
        if (!isLogOpen()) {
            openLog(now);
            if (!isLogOpen()) {
                return;
            }
        }

        byte[] bytes;
        try {
            // logSize is fed the UTF-8 byte count, not the character count, so the rotation limit
            // is in bytes.
            bytes = line.getBytes("UTF-8");
            IOUtils.write(bytes, os);
        } catch (IOException e) {
            return;
        }
        logSize += bytes.length;
        // The flush task goes to the back of the queue, so lines queued after this one are written
        // before it flushes. It clears the flag first, so the next write after it schedules
        // another flush.
        if (!queuedFlush) {
            queuedFlush = true;
            executor.submit(()-> {
                try {
                    queuedFlush = false;
                    if (isLogOpen()) {
                        os.flush();
                    }
                } catch (IOException e1) {
                    // ignore
                }
            });
        }
        // Rotation: closing makes the next line reopen. getCurrentLogFile then sees the last file
        // is over the limit and names a new one from the current time.
        if (logSize > MAX_FILE_SIZE_BEFORE_ROTATE) {
            closeLog();
        }
    }

    /**
     * new File(String) throws NullPointerException on null, so callers in this class check
     * hasLogsDir first.
     */
    public static File getRootLogsDir() {
        return new File(RunConfig.rootLogsDirPath);
    }

    public static File getRootLogsDirForDate(Date now) {
        String nowStr = LOG_DIRNAME_DATE_FORMAT.format(now);
        return new File(getRootLogsDir(), nowStr);
    }

    /**
     * Returns root/yyyy-MM-dd/productShortName, or null when no logs dir is configured.
     */
    public static File getLogsDir(Date now) {
        if (!hasLogsDir()) {
            return null;
        }
        return new File(getRootLogsDirForDate(now), RunConfig.productShortName);
    }

    private boolean isLogFileTooBig(File logFile) {
        return logFile.exists() && logFile.length() > MAX_FILE_SIZE_BEFORE_ROTATE;
    }

    /**
     * Reuses the newest .log file in today's product directory unless it already exceeds the
     * rotation size; otherwise it names name.HH-mm-ss.log from now. For example, a last file
     * app.09-15-02.log at 4.7 MB, reopened at 14:30:05, gives app.14-30-05.log.
     */
    private File getCurrentLogFile(Date now) {
        File lastLogFile = getLastLogFile(now);
        if (lastLogFile != null && isLogFileTooBig(lastLogFile)) {
            lastLogFile = null;
        }

        if (lastLogFile == null) {
            // roll over to a new logfile
            File logDir = getLogsDir(now);
            String filename = logName + "." + LOG_FILENAME_TIME_FORMAT.format(now) + ".log";
            return new File(logDir, filename);
        } else {
            return lastLogFile;
        }
    }

    /**
     * Zero-padded HH-mm-ss names sort lexically in time order, so the last name after sorting is
     * the newest. Zipped files are excluded by the .log suffix. Returns null for a missing or
     * unreadable directory or when nothing matches.
     */
    private File getLastLogFile(Date now) {
        File logDir = getLogsDir(now);
        if (logDir == null) {
            return null;
        }
        String[] filesInLogDirArray = logDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean mine = name.startsWith(logName + ".");
                return mine && name.endsWith(".log");
            }
        });
        if (filesInLogDirArray == null) {
            return null;
        }
        List<String> filesInLogDir = new ArrayList<>(Arrays.asList(filesInLogDirArray));
        Collections.sort(filesInLogDir);

        if (filesInLogDir.size() == 0) {
            return null;
        }
        String lastFilename = filesInLogDir.get(filesInLogDir.size()-1);
        return new File(logDir, lastFilename);
    }

    /**
     * Collects log files oldest first. Date directories are sorted as yyyy-MM-dd strings, which is
     * chronological, and each is walked through listLogsInDateDir. todayOnly reads today's
     * directory alone, and excludeLogsFromTheFuture skips directories named after today.
     */
    private List<File> listLogsSortedByCreationTime(Date now, File rootLogsDir, boolean myLogsOnly, boolean todayOnly, boolean excludeLogsFromTheFuture) {
        String myProductShortName = RunConfig.productShortName;
        List<File> result = new ArrayList<>();
        if (!rootLogsDir.isDirectory()) {
            return result;
        }

        /*
            [{rootLogsDir}]/[yyyy-MM-dd]/{productShortName}/*.log
            ...
         */
        if (todayOnly) {
            String date = LOG_DIRNAME_DATE_FORMAT.format(now);
            listLogsInDateDir(result, rootLogsDir, date, myProductShortName, myLogsOnly);
        } else {
            String nowStr = LOG_DIRNAME_DATE_FORMAT.format(now);
            String[] datesArray = rootLogsDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    boolean matches = LOG_DIRNAME_DATE_FORMAT_REGEX.matcher(name).matches();
                    if (matches && excludeLogsFromTheFuture && name.compareTo(nowStr) > 0) {
                        return false;
                    }
                    return matches;
                }
            });
            if (datesArray == null) {
                return result;
            }
            List<String> dates = new ArrayList<>(Arrays.asList(datesArray));
            Collections.sort(dates);
            for (String date : dates) {
                listLogsInDateDir(result, rootLogsDir, date, myProductShortName, myLogsOnly);
            }
        }
        return result;
    }

    /**
     * With myLogsOnly, only this product's directory is read. Otherwise every entry of the date
     * directory is treated as a product directory.
     */
    private void listLogsInDateDir(List<File> result, File rootLogsDir, String date, String myProductShortName, boolean myLogsOnly) {
        File dateDir = new File(rootLogsDir, date);
        if (myLogsOnly) {
            listLogsInProductDir(result, new File(dateDir, myProductShortName), myLogsOnly);
        } else {
            String[] productShortNameArray = dateDir.list();
            if (productShortNameArray != null) {
                for (String productShortName : productShortNameArray) {
                    listLogsInProductDir(result, new File(dateDir, productShortName), myLogsOnly);
                }
            }
        }
    }

    /**
     * Admits only names that start with this channel's name and a dot and match
     * LOG_FILENAME_REGEX, so both .log and .log.zip files are listed.
     */
    private void listLogsInProductDir(List<File> result, File dateProductDir, boolean myLogsOnly) {
        String[] dateLogFilenameArray = dateProductDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean mine = name.startsWith(logName + ".");
                if (myLogsOnly && !mine) {
                    return false;
                }
                return mine && LOG_FILENAME_REGEX.matcher(name).matches();
            }
        });
        if (dateLogFilenameArray != null) {
            List<String> dateLogFilenames = new ArrayList<>(Arrays.asList(dateLogFilenameArray));
            // Orders by group 1 of each match, the part before .log. The filter has already
            // ensured that every listed name matches, so the exceptions are not reached for these
            // names.
            Collections.sort(dateLogFilenames, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    Matcher m1 = LOG_FILENAME_REGEX.matcher(o1);
                    Matcher m2 = LOG_FILENAME_REGEX.matcher(o2);
                    if (!m1.matches()) {
                        throw new IllegalStateException();
                    }
                    if (!m2.matches()) {
                        throw new IllegalStateException();
                    }
                    String time1 = m1.group(2);
                    if (time1 == null) {
                        time1 = "";
                    }
                    String time2 = m2.group(2);
                    if (time2 == null) {
                        time2 = "";
                    }
                    int result = time1.compareTo(time2);
                    String name1 = m1.group(1);
                    String name2 = m2.group(1);
                    result = name1.compareTo(name2);
                    if (result != 0) {
                        return result;
                    }

                    return result;
                }
            });
            for (String filename : dateLogFilenames) {
                result.add(new File(dateProductDir, filename));
            }
        }
    }


    //
    // unless todayOnly, delete date directories older than MAX_OLD_LOG_DAYS_GLOBALLY;
    // then delete this channel's oldest logs until their total size fits
    // MAX_OLD_LOG_TOTAL_SIZE_PER_LOG_CHANNEL (the newest log is always kept).
    //
    private void deleteOldLogs(Date now, File rootLogsDir, boolean todayOnly) {
        if (!rootLogsDir.exists() || !rootLogsDir.isDirectory()) {
            return;
        }
        if (!rootLogsDir.canWrite()) {
            return;
        }

        // The full pass deletes whole date directories, covering every product and not only this
        // channel. Directories dated after today are left alone.
        if (!todayOnly) {
            String nowStr = LOG_DIRNAME_DATE_FORMAT.format(now);
            List<String> dates = new ArrayList<>(
                    Arrays.asList(
                            rootLogsDir.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String name) {
                                    boolean matches = LOG_DIRNAME_DATE_FORMAT_REGEX.matcher(name).matches();
                                    if (matches && name.compareTo(nowStr) > 0) {
                                        return false;
                                    }
                                    return matches;
                                }
                            })
                    )
            );
            Collections.sort(dates);
            for (String date : dates) {
                File dateDir = new File(rootLogsDir, date);
                if (dateDir.isDirectory()) {
                    Date date2;
                    try {
                        date2 = LOG_DIRNAME_DATE_FORMAT.parse(date);
                    } catch (Exception e) {
                        GLog.e("Cannot parse date: " + date);
                        continue;
                    }
                    // The cutoff is now minus 365 days, keeping the time of day. A directory name
                    // parses to midnight of its date, so one named 365 days back is before the
                    // cutoff and is deleted unless now is exactly midnight.
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(now);
                    cal.add(Calendar.DAY_OF_MONTH /*DATE*/, -MAX_OLD_LOG_DAYS_GLOBALLY);
                    Date cutoff = cal.getTime();

                    if (date2.before(cutoff)) {
                        try {
                            FileUtils.deleteDirectory(dateDir);
                        } catch (IOException e) {
                            GLog.e("Cannot delete directory: " + dateDir);
                        }
                    }
                }
            }
        }

        //
        // delete logs with total size exceeding MAX_OLD_LOG_TOTAL_SIZE_PER_LOG_CHANNEL until they all fit in the bucket
        //
        List<File> logFiles = listLogsSortedByCreationTime(now, rootLogsDir, true, todayOnly, true);
        long totalLen = 0;
        for (File f : logFiles) {
            totalLen += f.length();
        }
        // Deletes from the oldest while more than one file remains, so the newest survives even if
        // it alone is over the limit. For example, files of 30, 25 and 10 MB total 65 MB: the 30
        // MB file goes, leaving 35 MB.
        while (logFiles.size() > 1 && totalLen > MAX_OLD_LOG_TOTAL_SIZE_PER_LOG_CHANNEL) {
            File f = logFiles.get(0);
            long fileLen = f.length();
            f.delete();
            // A file that could not be deleted stops the pass, since it would stay at index 0 and
            // the loop would never advance.
            if (f.exists()) {
                return;
            }
            // little surgery here - delete the parent and grandparent if they are empty
            try {
                // Removes the product directory and then the date directory once each is empty. If
                // list() returns null, the resulting exception lands in the ignored catch.
                if(f.getParentFile().list().length == 0) {
                    f.getParentFile().delete();
                    if(f.getParentFile().getParentFile().list().length == 0) {
                        f.getParentFile().getParentFile().delete();
                    }
                }
            } catch (Exception ignore) { }

            totalLen-=fileLen;
            logFiles.remove(0);
        }


    }

    /**
     * Zips this channel's logs except the one the next write will use. This runs from openLog
     * before the file for writing is chosen, so the kept file is exactly the one about to be
     * appended to. A last file already over the rotation size is not current, so it gets zipped.
     */
    private void compressLogs(Date now, File rootLogsDir, boolean todayOnly) {
        if (!rootLogsDir.exists() || !rootLogsDir.isDirectory()) {
            return;
        }
        if (!rootLogsDir.canWrite()) {
            return;
        }

        List<File> logs = listLogsSortedByCreationTime(now, rootLogsDir, true, todayOnly, true);
        if (logs.size() > 0){
            // do not compress the last log file if it is the current log and it is of the same day
            int lastIndex = logs.size()-1;
            File lastLog = logs.get(lastIndex);
            boolean shouldCompress = true;
            try {
                // The date comes from the grandparent directory name in root/date/product/file. A
                // parse failure leaves shouldCompress true.
                Date logDate = LOG_DIRNAME_DATE_FORMAT.parse(lastLog.getParentFile().getParentFile().getName());
                if (DateUtils.isSameDay(logDate, now)) {
                    if (getCurrentLogFile(now).equals(lastLog)) {
                        shouldCompress = false;
                    }
                }
            } catch (Exception ignore){}

            if (!shouldCompress){
                logs.remove(lastIndex);
            }
        }

        for (File toCompress : logs) {
            // .zip files from earlier passes are skipped, so only plain logs are archived.
            if (toCompress.getName().endsWith(".zip")) {
                continue;
            }
            compressLog(toCompress, null);
        }
    }

    /**
     * Writes a single-entry zip at deflate level 9 with the entry named after the input, so
     * app.09-15-02.log becomes app.09-15-02.log.zip. The input is deleted only after the archive
     * is closed, and on IOException the original stays in place.
     */
    private void compressLog(File inputFile, File outputFile) {
        if (outputFile == null) {
            outputFile = new File(inputFile.getAbsolutePath() + ".zip");
        }
        if (!inputFile.exists()) {
            return;
        }
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(inputFile));
            ZipArchiveOutputStream zos = new ZipArchiveOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
            zos.setLevel(9);
            zos.putArchiveEntry(new ZipArchiveEntry(inputFile.getName()));
            IOUtils.copy(is, zos);
            zos.closeArchiveEntry();
            zos.close();
            is.close();

            // remove the original once it is archived
            inputFile.delete();
            if (!inputFile.exists()) {
                return;
            }
        } catch (IOException e) {
            return;
        }
    }

    public int getLogLevel() {
        return logLevel;
    }

    /**
     * set minimal log level
     * @param minLogLevel - minimal log level
     * @return - this
     */
    public LogChannel setLogLevel(int minLogLevel) {
        // Unlike getInstance, this can raise the threshold as well as lower it.
        logLevel = minLogLevel;
        return this;
    }

    /**
     * A null Throwable still yields a message, with a marker line in place of a stack trace.
     */
    private String formatExceptionMessage(String context, Throwable ex) {
        if (ex != null) {
            return context + "\n" + ExceptionUtils.getStackTrace(ex) + "\n";
        } else {
            return context + "\nNULL EXCEPTION\n";
        }
    }



    /**
     * Each level has three forms. The format variants apply String.format with Locale.US before
     * the level check, so the formatting cost is paid even for dropped levels. A call with a
     * single Throwable argument binds to the Throwable form, since Java prefers fixed-arity
     * methods over varargs.
     */
    public void w(String s) {
        log(WARN, s);
    }
    public void w(String s, Object... args) {
        w(String.format(Locale.US, s, args));
    }
    public void w(String context, Throwable ex) {
        w(formatExceptionMessage(context, ex));
    }
    public void i(String s) {
        log(INFO, s);
    }
    public void i(String s, Object... args) {
        i(String.format(Locale.US, s, args));
    }
    public void i(String context, Throwable ex) {
        i(formatExceptionMessage(context, ex));
    }
    public void d(String s) {
        log(DEBUG, s);
    }
    public void d(String s, Object... args) {
        d(String.format(Locale.US, s, args));
    }
    public void d(String context, Throwable ex) {
        d(formatExceptionMessage(context, ex));
    }
    public void t(String s) {
        log(TRACE, s);
    }
    public void t(String s, Object... args) {
        t(String.format(Locale.US, s, args));
    }
    public void t(String context, Throwable ex) {
        t(formatExceptionMessage(context, ex));
    }
    public void e(String s) {
        log(ERROR, s);
    }
    public void e(String s, Object... args) {
        e(String.format(Locale.US, s, args));
    }
    public void e(String context, Throwable ex) {
        e(formatExceptionMessage(context, ex));
    }


    /**
     * Names the date directories; deleteOldLogs and compressLogs also parse these names back into
     * dates.
     */
    public static final FastDateFormat LOG_DIRNAME_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd");
    /**
     * Filters root entries down to directory names of the yyyy-MM-dd shape.
     */
    public static final Pattern LOG_DIRNAME_DATE_FORMAT_REGEX = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
    /**
     * Time part of file names; zero-padded fields keep lexical order equal to time order.
     */
    public static final FastDateFormat LOG_FILENAME_TIME_FORMAT = FastDateFormat.getInstance("HH-mm-ss");
    /**
     * Used to admit and order this channel's files ending in .log or .log.zip.
     */
    public static final Pattern LOG_FILENAME_REGEX = Pattern.compile("(.*)(\\.[0-9]{2}-[0-9]{2}]-[0-9]{2})?\\.log(\\.zip)?");
}
