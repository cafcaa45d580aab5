package rallera.common.utils;

import com.mysql.jdbc.ConnectionImpl;
import com.mysql.jdbc.ConnectionImplHack;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import rallera.common.mysqlclient.MysqlClientLauncher;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.ThreadUtils;

/**
 * Chunked bulk operations that walk the table by primary-key ranges. After each chunk, the chunk
 * size is adjusted so that one chunk takes about targetTimePerChunkMs, and it never goes below
 * 100.
 */
public class MysqlBulkUtils {

    /**
     * Both numbers are derived from the pk span (max - min + 1), not from real row counts, so they
     * overestimate when pks have gaps.
     */
    public interface ChunkedBulkUpdateDeleteProgressListener {

        void onProgress(long totalRows, long processedRows);

    }

    public interface ChunkedTableDataCopyProgressListener {

        void onProgress(long totalRows, long processedRows);

    }

    /**
     * Called only after the copy for [firstPk, lastPk] has finished. lastPk + 1 can be passed as
     * startPk to resume.
     */
    public interface ChunkedTableDataChunkDoneListener {

        void onChunkDone(long firstPk, long lastPk);
        
    }

    /**
     * Copy data of a whole table in chunks from one mysql server to another mysql server
     * Can work, even if the structure of the tables is different between the servers
     */
    public static void chunkedTableDataCopy(MysqlClientLauncher launcher, Connection dstCon, Connection srcCon, String tableName, String pkName, long startPk, int targetTimePerChunkMs, int sleepTimeAfterChunkMs, String whereSql, final ChunkedTableDataCopyProgressListener progressListener, final ChunkedTableDataChunkDoneListener chunkDoneListener) throws SQLException {
        // Starts at the same value as the floor enforced after every chunk.
        int limit = 100;

        Statement srcStmt = srcCon.createStatement();
        Statement dstStmt = dstCon.createStatement();

        // Each chunk's DELETE must commit on its own. The copy runs through a separate connection,
        // so an uncommitted DELETE would keep its row locks while the same pk range is inserted.
        if (srcCon.getAutoCommit() != true) {
            throw new IllegalStateException("autocommit != true");
        }
        
        if (dstCon.getAutoCommit() != true) {
            throw new IllegalStateException("autocommit != true");
        }
        
        /* Find first and last rows (by pk) */
        String sql;
        ResultSet rs;
        sql = "";
        sql += "SELECT MIN(" + MysqlUtils.quoteIdentifier(pkName) + "), MAX(" + MysqlUtils.quoteIdentifier(pkName) + ") \n";
        sql += "FROM " + tableName + " \n";
        rs = srcStmt.executeQuery(sql);
        // MIN/MAX with no GROUP BY always returns exactly one row, even on an empty table.
        if (! rs.first()) throw new IllegalStateException();
        long minTablePk = rs.getLong(1);
        long maxTablePk = rs.getLong(2);
        // wasNull reports only the last column read (MAX). MIN and MAX are NULL together only when
        // the table has no rows.
        if (rs.wasNull()) { //Table empty
            MysqlUtils.closeQuietly(rs);
            MysqlUtils.closeQuietly(srcStmt);
            MysqlUtils.closeQuietly(dstStmt);
            return; //EXIT POINT, no rows in table -> nothing to copy
        }
        MysqlUtils.closeQuietly(rs);
        
        /* For estimation of remaining time, assume that all rows are in that range atm */
        long estimatedTotalRows = maxTablePk - minTablePk + 1;
        
        /* Find ranges of rows to copy. At each iteration, a range of -limit- is processed and then
         * limit is increased/decreased depending on whether the processing was faster or slower
         * than -targetTimePerChunk- milliseconds
         * 
         * Initially, firstPk - startPk
         * At each iteration: firstPk - lastPk
         */
        long firstPk = Math.max(minTablePk, startPk);
        while (firstPk <= maxTablePk) {
            // This assumes dense pks. With pks 1..1000 and firstPk 301, it reports 300 done, even
            // if fewer rows exist.
            long rowsDoneUpUntilNow = firstPk - minTablePk;
            
            //Progress listener: current progress
            if (progressListener != null) {
                progressListener.onProgress(estimatedTotalRows, rowsDoneUpUntilNow);
            }
            
            //Calculate PK of last row in this chunk: fetch from mysql with offset, or until end of table
            long lastPk = firstPk + limit - 1;
            // OFFSET limit-1 returns the limit-th existing pk at or above firstPk, so each chunk
            // holds limit rows whatever the gaps. For example, limit 100 and firstPk 500 give the
            // 100th pk that is >= 500.
            ResultSet rsLastPk = srcStmt.executeQuery("SELECT " + MysqlUtils.quoteIdentifier(pkName) + " FROM " + tableName + " WHERE " + MysqlUtils.quoteIdentifier(pkName) + " >= " + firstPk + " ORDER BY " + MysqlUtils.quoteIdentifier(pkName) + " ASC LIMIT 1 OFFSET " + (limit - 1));
            if (rsLastPk.first()) {
                lastPk = rsLastPk.getLong(1);
            } else {
                // Fewer than limit rows remain, so the chunk runs to the MAX read at the start.
                // Rows added above that MAX later are not copied.
                lastPk = maxTablePk; //Reached end of table
            }

            //Copy database data from source db to destination db using mysqldump (allows copying data from a db schema that has the same
            //table names as the destination db, but is different in other aspects)
            String pkCondition = "((" + MysqlUtils.quoteIdentifier(pkName) + " >= " + firstPk + ") AND (" + MysqlUtils.quoteIdentifier(pkName) + " <= " + lastPk + "))"; 
            // whereSql only filters what is copied. The DELETE below uses the pk range alone, so
            // destination rows in the range are removed whether or not they match whereSql.
            String whereWithPkSql = "((" + (whereSql == null || whereSql.trim().isEmpty() ? "1=1" : whereSql) + ") AND (" + pkCondition + "))";

            //Delete the chunk's rows in the destination, then copy them over from the source
            long t0 = System.currentTimeMillis();
            GLog.t("Starting delete of chunk target " + firstPk + "-" + lastPk + " for table " + tableName);
            // Clearing the range first keeps the dump's INSERTs from hitting existing keys. It
            // also removes rows that are gone from the source, and it makes a chunk safe to
            // re-run.
            dstStmt.execute("DELETE FROM " + tableName + " WHERE (" + pkCondition + ")");
            GLog.t("Finished delete of chunk target " + firstPk + "-" + lastPk + " for table " + tableName);
        
            GLog.t("Starting copy of chunk " + firstPk + "-" + lastPk + " for table " + tableName);
            // Host, port, schema and credentials are read from both JDBC connections. The flags
            // make the dump data-only for the single table: no schema, triggers, routines,
            // comments or table locks. Binary values are written as hex.
            launcher.mysqlDumpToMysql(srcCon.unwrap(ConnectionImpl.class).getHost(), ConnectionImplHack.getPort(srcCon.unwrap(ConnectionImpl.class)), srcCon.getCatalog(), srcCon.unwrap(ConnectionImpl.class).getUser(), (String) srcCon.unwrap(ConnectionImpl.class).getProperties().get("password"), Arrays.asList(tableName), Arrays.asList("--complete-insert", "--no-create-db", "--no-create-info", "--skip-triggers", "--skip-routines", "--skip-comments", "--hex-blob", "--skip-lock-tables", "--where=" + whereWithPkSql), new MysqlClientLauncher.MysqlDumpListener() {
                @Override
                public void onStartTable(String table) {
                    
                }
                @Override
                public void onProgress(String table, long rowCurrent) {
                    if (progressListener != null) {
                        progressListener.onProgress(estimatedTotalRows, rowsDoneUpUntilNow + rowCurrent);
                    }
                }
                @Override
                public void onFinishTable(String table) {
                    
                }
            }, dstCon.unwrap(ConnectionImpl.class).getHost(), ConnectionImplHack.getPort(dstCon.unwrap(ConnectionImpl.class)), dstCon.getCatalog(), dstCon.unwrap(ConnectionImpl.class).getUser(), (String) dstCon.unwrap(ConnectionImpl.class).getProperties().get("password"), null, "SET wait_timeout = 300;");
            GLog.t("Finished copy of chunk " + firstPk + "-" + lastPk + " for table " + tableName);
            // The measured time covers both the delete and the copy, and the chunk-size tuning
            // uses this total.
            long t1 = System.currentTimeMillis();
            
            //Progress listener: current progress
            if (progressListener != null) {
                progressListener.onProgress(estimatedTotalRows, rowsDoneUpUntilNow + limit);
            }
            
            //Call chunk done listener;
            if (chunkDoneListener != null) {
                chunkDoneListener.onChunkDone(firstPk, lastPk);
            }

            //Check target and adjust limit if necessary
            //Next range
            firstPk = lastPk + 1;
            // Example with target 1000: ms 2000 gives relativeDelta 1.0 and halves limit. ms 400
            // gives 0.6, so limit × 1.6. ms 0 gives 1.0 after the cap, which doubles limit.
            long ms = t1 - t0;
            long delta = targetTimePerChunkMs - ms;
            double relativeDelta = Math.abs((double) delta / (double) targetTimePerChunkMs);
            if (relativeDelta < 0.1) {
                //0.9*target <= ms <= 1.1*target: Within 10%, leave limit as-is
            } else if (ms > targetTimePerChunkMs) {
                //>10% larger than target - decrease limit
                //We decrease the limit slightly more quickly than we increase it: We have just fetched quite a large chunk
                //and it took too long. We prefer keeping the time a bit too short.
                double newLimit = limit * (1.0 / (1.0 + relativeDelta)); //relativeDelta = ms/target - 1; (1+relativeDelta) = ms/target; 1/(1+relativeDelta) = target/ms; newLimit = limit * target / ms;
                limit = (int) newLimit;
            } else {
                //>10% less than target - increase limit
                if (relativeDelta + 1.0 > 2.0) { //Limit increase to factor 2 within one step to prevent "over-shooting".
                    relativeDelta = 1.0;
                }
                double newLimit = limit * (1.0 + relativeDelta);
                limit = (int) newLimit;
            }
            // This method has no upper cap. Only the doubling limit per chunk slows growth.
            if (limit < 100) {
                limit = 100; //At least 100 rows at a time
            }
            if (sleepTimeAfterChunkMs > 0) {
                ThreadUtils.sleep(sleepTimeAfterChunkMs);
            }
        }
        
        MysqlUtils.closeQuietly(srcStmt);
        MysqlUtils.closeQuietly(dstStmt);
    }
    
    /**
     * Perform long update/deletion of rows in chunks to avoid locking.
     * The where SQL of this function should not change between SQL queries, or rows might not be updated/deleted or updated twice.
     */
    public static void chunkedBulkUpdate(Connection con, String fromSql, String pkSql, String whereSql, List<Pair<String, String>> updateSqlList, int targetTimePerChunkMs, int sleepTimeAfterChunkMs, final ChunkedBulkUpdateDeleteProgressListener listener) throws SQLException {
        int limit = 100;
        
        if (whereSql == null || whereSql.trim().isEmpty()) {
            whereSql = "1=1";
        }
        // With nothing to set there is nothing to do, and no query is run.
        if (updateSqlList.size() == 0) {
            return;
        }
        
        /* A row only has to be updated if at least one l.h.s. column of updateSqlList differs from
         * its r.h.s. value.
         */
        String whereSql2 = "";
        whereSql2 += "(\n";
        whereSql2 += "(" + whereSql + ") \n";
        whereSql2 += "AND (NOT (\n";
        for (int i = 0; i < updateSqlList.size(); i++) {
            if (i > 0) {
                whereSql2 += "AND ";
            }
            // <=> is null-safe, so a row is skipped only when every column already equals its new
            // value, NULLs included. Updated rows then stop matching, and the search below moves
            // past them.
            whereSql2 += "(" + updateSqlList.get(i).getLeft() + " <=> " + updateSqlList.get(i).getRight() + ") \n";
        }
        whereSql2 += ")) \n";
        whereSql2 += ") \n";
        
        Statement stmt = con.createStatement();
        
        /* Find first and last rows (by pk) */
        String sql = "";
        sql += "SELECT MIN(" + pkSql + "), MAX(" + pkSql + ") \n";
        sql += "FROM " + fromSql + " \n";
        ResultSet rs = stmt.executeQuery(sql);
        if (! rs.first()) throw new IllegalStateException();
        long minTablePk = rs.getLong(1);
        long maxTablePk = rs.getLong(2);
        if (rs.wasNull()) { //Table empty
            MysqlUtils.closeQuietly(rs);
            MysqlUtils.closeQuietly(stmt);
            return; //EXIT POINT, no rows in table -> nothing to update
        }
        
        /* Search for next pk to process */
        boolean findMinPk = true; //find minPk
        // Long.MIN_VALUE marks that no lower bound has been found yet. The first search runs
        // without a pk condition.
        long minPk = Long.MIN_VALUE; //Use pk ranges instead of paging with offsets
        // The loop ends only when the search finds no more matching row.
        while (true) {
            //Get pk of row that next query will start at if we don't have it yet
            if (findMinPk) {
                String sql1 = "";
                sql1 += "SELECT " + pkSql + " \n";
                sql1 += "FROM " + fromSql + " \n";
                sql1 += "WHERE \n";
                sql1 += whereSql2;
                if (minPk != Long.MIN_VALUE) {
                    sql1 += "AND " + pkSql + " >= " + minPk + " \n";
                }
                sql1 += "ORDER BY " + pkSql + " ASC LIMIT 1";
                ResultSet rs1 = stmt.executeQuery(sql1);
                if (! rs1.first()) { //There are no more rows to update that match the where condition
                    MysqlUtils.closeQuietly(rs1);
                    MysqlUtils.closeQuietly(stmt);
                    return;
                }
                minPk = rs1.getLong(1);
                MysqlUtils.closeQuietly(rs1);
                findMinPk = false;
            }

            //Update matching rows in the current pk range
            String sql1 = "";
            sql1 += "UPDATE " + fromSql + " \n";
            sql1 += "SET \n";
            for (int i = 0; i < updateSqlList.size(); i++) {
                if (i > 0) {
                    sql1 += ",";
                }
                sql1 += updateSqlList.get(i).getLeft() + " = " + updateSqlList.get(i).getRight() + " ";
            }
            sql1 += "WHERE \n";
            sql1 += whereSql2;
            sql1 += "AND " + pkSql + " >= " + minPk + " \n";
            // The window [minPk, minPk + limit) is measured in pk values, not rows. With gaps, a
            // chunk touches fewer than limit rows.
            sql1 += "AND " + pkSql + " < " + (minPk + limit) + " \n";
            sql1 += "LIMIT " + limit;
            long t0 = System.currentTimeMillis();
            int rows = stmt.executeUpdate(sql1);
            long t1 = System.currentTimeMillis();

            //Next range
            if (rows == 0) {
                // An empty window triggers one search that jumps over the whole gap to the next
                // matching pk. Stepping window by window would be slower.
                findMinPk = true; //No matching rows in this range: search next matching pk
            }
            // The next window starts right after this one, using the old limit. The resized limit
            // applies from the next window on.
            minPk += limit;

            //Check target, adjust limit if necessary
            long ms = t1 - t0;
            long delta = targetTimePerChunkMs - ms;
            double relativeDelta = Math.abs((double) delta / (double) targetTimePerChunkMs);
            if (relativeDelta < 0.1) {
                //0.9*target <= ms <= 1.1*target: Within 10%, leave limit as-is
            } else if (ms > targetTimePerChunkMs) {
                //>10% larger than target - decrease limit
                //We decrease the limit slightly more quickly than we increase it: We have just fetched quite a large chunk
                //and it took too long. We prefer keeping the time a bit too short.
                double newLimit = limit * (1.0 / (1.0 + relativeDelta)); //relativeDelta = ms/target - 1; (1+relativeDelta) = ms/target; 1/(1+relativeDelta) = target/ms; newLimit = limit * target / ms;
                limit = (int) newLimit;
            } else {
                //>10% less than target - increase limit
                if (relativeDelta + 1.0 > 2.0) { //Limit increase to factor 2 within one step to prevent "over-shooting".
                    relativeDelta = 1.0;
                }
                double newLimit = limit * (1.0 + relativeDelta);
                limit = (int) newLimit;
            }
            if (limit < 100) {
                limit = 100; //At least 100 rows at a time
            }
            // Upper cap, so one UPDATE never spans more than 50000 pk values.
            if (limit > 50000) {
                limit = 50000; //Never process more than this amount of rows at once
            }
            
            //Call progress listener
            if (listener != null) {
                long totalRows = maxTablePk - minTablePk + 1;
                // This is minPk - minTablePk. For example, min 1 and minPk 201 give 200. It is
                // clamped because minPk can step past MAX.
                long processedRows = minPk - 1 - minTablePk + 1;
                if (processedRows > totalRows) {
                    processedRows = totalRows;
                }
                listener.onProgress(totalRows, processedRows);
            }
            
            if (sleepTimeAfterChunkMs > 0) {
                ThreadUtils.sleep(sleepTimeAfterChunkMs);
            }
        }
    }
    
    /**
     * Perform long deletion of rows in chunks to avoid locking.
     * The where SQL of this function should not change between SQL queries, or rows might not be deleted or deleted twice.
     */
    public static void chunkedBulkDelete(Connection con, String fromSql, String fromAlias, String pkSql, String whereSql, int targetTimePerChunkMs, int sleepTimeAfterChunkMs, final ChunkedBulkUpdateDeleteProgressListener listener) throws SQLException {
        int limit = 100;
        
        if (whereSql == null || whereSql.trim().isEmpty()) {
            whereSql = "1=1";
        }
        
        Statement stmt = con.createStatement();
        
        /* Find first and last rows (by pk) */
        String sql = "";
        sql += "SELECT MIN(" + pkSql + "), MAX(" + pkSql + ") \n";
        sql += "FROM " + fromSql + " \n";
        ResultSet rs = stmt.executeQuery(sql);
        if (! rs.first()) throw new IllegalStateException();
        long minTablePk = rs.getLong(1);
        long maxTablePk = rs.getLong(2);
        if (rs.wasNull()) { //Table empty
            MysqlUtils.closeQuietly(rs);
            MysqlUtils.closeQuietly(stmt);
            return; //EXIT POINT, no rows in table -> nothing to delete
        }
        
        /* Search for next pk to process */
        boolean findMinPk = true; //find minPk
        long minPk = Long.MIN_VALUE; //Use pk ranges instead of paging with offsets
        while (true) {
            //Get pk of row that next query will start at if we don't have it yet
            if (findMinPk) {
                String sql1 = "";
                sql1 += "SELECT " + pkSql + " \n";
                sql1 += "FROM " + fromSql + " \n";
                sql1 += "WHERE (" + whereSql + ") \n";
                if (minPk != Long.MIN_VALUE) {
                    sql1 += "AND " + pkSql + " >= " + minPk + " \n";
                }
                sql1 += "ORDER BY " + pkSql + " ASC LIMIT 1";
                ResultSet rs1 = stmt.executeQuery(sql1);
                if (! rs1.first()) { //There are no more rows to delete that match the where condition
                    MysqlUtils.closeQuietly(rs1);
                    MysqlUtils.closeQuietly(stmt);
                    return;
                }
                minPk = rs1.getLong(1);
                MysqlUtils.closeQuietly(rs1);
                findMinPk = false;
            }

            //Delete matching rows in the current pk range
            String sql1 = "";
            // The pk window alone bounds the chunk. No LIMIT is added, and MySQL does not accept
            // LIMIT in the multi-table form.
            sql1 += "DELETE " + (fromAlias != null ? MysqlUtils.quoteIdentifier(fromAlias) + " " : "") + "FROM " + fromSql + " \n";
            sql1 += "WHERE (" + whereSql + ") \n";
            sql1 += "AND " + pkSql + " >= " + minPk + " \n";
            sql1 += "AND " + pkSql + " < " + (minPk + limit) + " \n";
            
            GLog.t("Deleting chunk: " + minPk + "-" + (minPk + limit - 1) + " (potentially " + limit + " rows)");
            long t0 = System.currentTimeMillis();
            int rows = stmt.executeUpdate(sql1);
            long t1 = System.currentTimeMillis();
            GLog.t("Rows affected: " + rows);

            //Next range
            if (rows == 0) {
                // Deleted rows no longer exist, so the next search from the advanced minPk finds
                // the next remaining match.
                findMinPk = true; //No matching rows in this range: search next matching pk
            }
            minPk += limit;

            //Check target, adjust limit if necessary
            long ms = t1 - t0;
            long delta = targetTimePerChunkMs - ms;
            double relativeDelta = Math.abs((double) delta / (double) targetTimePerChunkMs);
            if (relativeDelta < 0.1) {
                //0.9*target <= ms <= 1.1*target: Within 10%, leave limit as-is
            } else if (ms > targetTimePerChunkMs) {
                //>10% larger than target - decrease limit
                //We decrease the limit slightly more quickly than we increase it: We have just fetched quite a large chunk
                //and it took too long. We prefer keeping the time a bit too short.
                double newLimit = limit * (1.0 / (1.0 + relativeDelta)); //relativeDelta = ms/target - 1; (1+relativeDelta) = ms/target; 1/(1+relativeDelta) = target/ms; newLimit = limit * target / ms;
                limit = (int) newLimit;
            } else {
                //>10% less than target - increase limit
                if (relativeDelta + 1.0 > 2.0) { //Limit increase to factor 2 within one step to prevent "over-shooting".
                    relativeDelta = 1.0;
                }
                double newLimit = limit * (1.0 + relativeDelta);
                limit = (int) newLimit;
            }
            if (limit < 100) {
                limit = 100; //At least 100 rows at a time
            }
            if (limit > 50000) {
                limit = 50000; //Never process more than this amount of rows at once
            }
            
            //Call progress listener
            if (listener != null) {
                long totalRows = maxTablePk - minTablePk + 1;
                // Same estimate as in chunkedBulkUpdate: minPk - minTablePk, clamped to the pk
                // span.
                long processedRows = minPk - 1 - minTablePk + 1;
                if (processedRows > totalRows) {
                    processedRows = totalRows;
                }
                listener.onProgress(totalRows, processedRows);
            }
            
            if (sleepTimeAfterChunkMs > 0) {
                ThreadUtils.sleep(sleepTimeAfterChunkMs);
            }
        }
    }
}
