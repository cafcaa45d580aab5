/*
 * Reads and searches JDBC ResultSets: nullable typed getters, zero-date handling, row counting,
 * conversion of rows to JSON or to maps keyed by lower-cased column labels, and lookup of the
 * first row matching column values. Most whole-set helpers reposition the cursor with beforeFirst,
 * last or absolute, so they need a scrollable result set. They also leave the cursor somewhere
 * other than where they found it, except count, which restores it. The locate methods stop on the
 * matching row, so the caller can read that row straight after a true result.
 */
package rallera.common.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import fenmerex.common.annotations.Export;

@Export
public class ResultSetUtils {

    /**
     * Pattern matching the all-zero timestamp string that getTimestamp parses itself.
     */
    public static final FastDateFormat MYSQL_TIMESTAMP_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    public static Date getTimestamp(ResultSet rs, String columnName) throws SQLException {
        int idx = rs.findColumn(columnName);
        return getTimestamp(rs, idx);
    }

    public static Date getTimestamp(ResultSet rs, int columnIdx) throws SQLException {
        String s = rs.getString(columnIdx);
        if (s == null) {
            return null;
        } else if (s.equals("0000-00-00 00:00:00")) {
            // zero dates are parsed here instead of being passed to the driver
            try {
                // ParseException is checked, so it is rethrown wrapped in RuntimeException.
                // Callers then see only SQLException or unchecked exceptions.
                return MYSQL_TIMESTAMP_FORMAT.parse(s);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Any other non-null text is read again through the driver's own timestamp conversion.
            return rs.getTimestamp(columnIdx);
        }
    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull is checked right after the read to tell NULL from
     * a stored 0. The same pattern is used by every OrNull getter below. Any other getter call
     * between the two would change what wasNull reports.
     */
    public static Integer getIntegerOrNull(ResultSet rs, String columnName) throws SQLException {
        int result = rs.getInt(columnName);
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Integer getIntegerOrNull(ResultSet rs, int columnIdx) throws SQLException {
        int result = rs.getInt(columnIdx);
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Long getLongOrNull(ResultSet rs, String columnName) throws SQLException {
        long result = rs.getLong(columnName);
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Long getLongOrNull(ResultSet rs, int columnIdx) throws SQLException {
        long result = rs.getLong(columnIdx);
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Double getDoubleOrNull(ResultSet rs, String columnName) throws SQLException {
        double result = rs.getDouble(columnName);
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Double getDoubleOrNull(ResultSet rs, int columnIdx) throws SQLException {
        double result = rs.getDouble(columnIdx);
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Boolean getBooleanOrNull(ResultSet rs, String columnName) throws SQLException {
        // Any non-zero integer counts as true, e.g. 1, 2 or -1. Zero is false, and SQL NULL gives
        // null.
        boolean result = rs.getInt(columnName) != 0;
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    public static Boolean getBooleanOrNull(ResultSet rs, int columnIdx) throws SQLException {
        boolean result = rs.getInt(columnIdx) != 0;
        if (rs.wasNull()) {
            return null;
        } else {
            return result;
        }
    }

    /**
     * Counts the rows by jumping to the last row and reading its row number, then puts the cursor
     * back where it was. Example: with 5 rows and the cursor on row 3, last() gives 5 and
     * absolute(3) restores the position. An empty set reports neither before-first nor after-last,
     * so row stays 0, last() leaves getRow at 0, and absolute(0) returns the cursor to before the
     * first row.
     */
    public static int count(ResultSet rs) throws SQLException {
        boolean isBeforeFirst = rs.isBeforeFirst();
        boolean isAfterLast = rs.isAfterLast();
        int row = -1;
        if (!isBeforeFirst && !isAfterLast) {
            row = rs.getRow();
        }
        rs.last();
        int result = rs.getRow();
        if (isBeforeFirst) {
            rs.beforeFirst();
        } else if (isAfterLast) {
            rs.afterLast();
        } else {
            rs.absolute(row);
        }
        return result;
    }

    public static String toJson(ResultSet rs) {
        JsonArray json = new JsonArray();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            // Rewinds first, so all rows are converted whatever the cursor position on entry.
            rs.beforeFirst();
            while (rs.next()) {
                JsonObject obj = rowToJson(rs, rsmd);
                json.add(obj);
            }
            // Rewinds again afterwards, so callers can iterate the rows themselves after
            // serializing.
            rs.beforeFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        StringWriter stringWriter = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(stringWriter);
        try {
            Streams.write(json, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every value is read as text by its column label, so numbers appear as JSON strings and SQL
     * NULL as JSON null. Example: id 1 and name NULL become {"id":"1","name":null}.
     */
    @NotNull
    private static JsonObject rowToJson(ResultSet rs, ResultSetMetaData rsmd) throws SQLException {
        int numColumns = rsmd.getColumnCount();
        JsonObject obj = new JsonObject();
        // JDBC columns are numbered from 1, so the loop runs from 1 through numColumns inclusive.
        for (int i = 1; i < numColumns + 1; i++) {
            String column = rsmd.getColumnLabel(i);
            obj.addProperty(column, rs.getString(column));
        }
        return obj;
    }

    /**
     * Scans from the first row for the first row whose key column equals value. The cursor stays
     * on that row when true is returned, and after the last row when false is returned.
     */
    public static boolean locate(ResultSet rs, String key, String value) throws SQLException {
        return locateInternal1(rs, key, value, true);
    }

    public static boolean locateIc(ResultSet rs, String key, String value) throws SQLException {
        return locateInternal1(rs, key, value, false);
    }

    public static boolean locate(ResultSet rs, String key, Integer value) throws SQLException {
        // The Integer is compared as its decimal text against getString, so 42 matches "42" but
        // not "042".
        return locateInternal1(rs, key, value != null ? "" + value : null, true);
    }

    public static boolean locateIc(ResultSet rs, String key, Integer value) throws SQLException {
        return locateInternal1(rs, key, value != null ? "" + value : null, false);
    }

    public static boolean locate(ResultSet rs, Object... objects) throws SQLException {
        return locateInternal2(rs, objects, true);
    }

    public static boolean locateIc(ResultSet rs, Object... objects) throws SQLException {
        return locateInternal2(rs, objects, false);
    }

    private static boolean locateInternal1(ResultSet rs, String key, String value, boolean caseSensitive) throws SQLException {
        rs.beforeFirst();
        while (rs.next()) {
            String actualValue = rs.getString(key);
            // A null value matches only SQL NULL, and a non-null value never matches a NULL
            // column.
            if (actualValue == null) {
                if (value == null) {
                    return true;
                }
            } else if (value != null) {
                if (caseSensitive) {
                    if (actualValue.equals(value)) {
                        return true;
                    }
                } else {
                    if (actualValue.equalsIgnoreCase(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * objects alternates key and value: keys must be Strings, values null, String or Integer. A
     * row matches only when every pair matches, with each pair compared as in locateInternal1.
     */
    private static boolean locateInternal2(ResultSet rs, Object[] objects, boolean caseSensitive) throws SQLException {
        // An empty or odd-length array is rejected before the cursor moves.
        if (objects.length == 0 || objects.length % 2 != 0) {
            throw new IllegalArgumentException("Must pass a non-zero, even number of key/value objects");
        }
        rs.beforeFirst();
        rows:
        while (rs.next()) {
            boolean found = true;
            for (int i = 0; i < objects.length; i += 2) {
                boolean foundThisOne = false;
                String key = (String) objects[i];
                Object value = objects[i + 1];
                // Values are checked only when their pair is reached. On an empty result set, or
                // when an earlier pair already failed on every row, an unsupported value type
                // raises no exception.
                if (value != null && !(value instanceof String)) {
                    if (value instanceof Integer) {
                        value = value.toString();
                    } else {
                        throw new IllegalArgumentException("Value must be String or Integer");
                    }
                }
                String actualValue = rs.getString(key);
                if (actualValue == null) {
                    if (value == null) {
                        foundThisOne = true;
                    }
                } else if (value != null) {
                    if (caseSensitive) {
                        if (actualValue.equals((String) value)) {
                            foundThisOne = true;
                        }
                    } else {
                        if (actualValue.equalsIgnoreCase((String) value)) {
                            foundThisOne = true;
                        }
                    }
                }
                found = foundThisOne;
                if (!found) {
                    // On the first mismatching pair, the remaining pairs are skipped and the next
                    // row is tried.
                    continue rows;
                }
            }
            if (found) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts every row, starting from the first, into an ordered map from lower-cased column
     * label to driver object. The cursor is left after the last row.
     */
    public static List<Map<String, Object>> toMapList(ResultSet rs) throws SQLException {
        List<Map<String, Object>> result = new ArrayList<>();
        ResultSetMetaData rsmd = rs.getMetaData();
        rs.beforeFirst();
        while (rs.next()) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                String s = rs.getString(i);
                // The all-zero timestamp is kept as its text instead of going through getObject.
                if (s != null && s.equals("0000-00-00 00:00:00")) {
                    // Labels equal after lower-casing share one key. The later column's value
                    // overwrites the earlier one and keeps the earlier one's position in the map.
                    row.put(rsmd.getColumnLabel(i).toLowerCase(), s);
                } else {
                    row.put(rsmd.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
            }
            result.add(row);
        }
        return result;
    }

    /**
     * Converts only the row under the cursor and does not move it, so the caller must first
     * position it on a row.
     */
    public static Map<String, Object> toMap(ResultSet rs) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            String s = rs.getString(i);
            if (s != null && s.equals("0000-00-00 00:00:00")) {
                row.put(rsmd.getColumnLabel(i).toLowerCase(), s);
            } else {
                row.put(rsmd.getColumnLabel(i).toLowerCase(), rs.getObject(i));
            }
        }
        return row;
    }

    /**
     * Same keys as toMap, but every value is the column text from getString, with SQL NULL kept as
     * null.
     */
    public static Map<String, String> toStrMap(ResultSet rs) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            row.put(rsmd.getColumnLabel(i).toLowerCase(), rs.getString(i));
        }
        return row;
    }

    public static List<Map<String, String>> toStrMapList(ResultSet rs) throws SQLException {
        List<Map<String, String>> result = new ArrayList<>();
        ResultSetMetaData rsmd = rs.getMetaData();
        rs.beforeFirst();
        while (rs.next()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                row.put(rsmd.getColumnLabel(i).toLowerCase(), rs.getString(i));
            }
            result.add(row);
        }
        return result;
    }

    /**
     * True once the cursor is past the last row, or when the set has no rows at all: an empty set
     * is never before-first and has row number 0. Example: a fresh non-empty set is before-first,
     * so this returns false.
     */
    public static boolean eof(ResultSet rs) throws SQLException {
        boolean empty = !rs.isBeforeFirst() && rs.getRow() == 0;
        return rs.isAfterLast() || empty;
    }

    public static boolean empty(ResultSet rs) throws SQLException {
        // On a freshly opened set this is true only when there are no rows. A set with rows is
        // then before-first.
        return !rs.isBeforeFirst() && rs.getRow() == 0;
    }

    /**
     * findColumn throws when the label is absent, and any exception is reported as false. Column
     * indices start at 1, so a found column always passes the check.
     */
    public static boolean hasColumn(ResultSet rs, String dbsyncUuid) {
        try {
            int x = rs.findColumn(dbsyncUuid);
            return x >= 1;
        } catch (Exception e) {
            return false;
        }
    }
    
}
