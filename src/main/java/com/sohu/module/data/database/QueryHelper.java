/*
 * Runs raw SQL against a SQLiteDatabase and turns cursor rows into objects through a
 * caller-supplied RowMapper. queryList maps every row and keeps the non-null results, while
 * queryOne maps only the first row. Both close the cursor in finally and swallow exceptions,
 * returning whatever was built before the failure.
 */
package com.sohu.module.data.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sohu.library.inkapi.util.InkLog;

import java.util.ArrayList;

public abstract class QueryHelper {

    /**
     * queryList moves the cursor itself after each readRow call, so an implementation should read
     * only the current row; returning null drops that row from the list.
     */
    public interface RowMapper<T> {
        T readRow(Cursor c);
    }

    public static <T> ArrayList<T> queryList(SQLiteDatabase db, RowMapper<T> rowMapper, String sql, String... selectionArgs) {
        // Null or empty arguments are replaced by an empty array.
        Cursor c = db.rawQuery(sql, (selectionArgs == null || selectionArgs.length == 0) ? new String[0] : selectionArgs);
        ArrayList<T> results = new ArrayList<T>();
        try {
            if (c != null && c.moveToFirst()) {
                do {
                    T result = rowMapper.readRow(c);
                    if (result != null) {
                        results.add(result);
                    }
                } while (c.moveToNext());
            }
            InkLog.logError("sql", sql);
            return results;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return results;
    }


    public static <T> T queryOne(SQLiteDatabase db, RowMapper<T> rowMapper, String sql, String... selectionArgs) {
        if (selectionArgs == null || selectionArgs.length <= 0) {
            InkLog.logDebug("INK_SQL ===>", "sql=" + sql);
        }
        Cursor c = db.rawQuery(sql, selectionArgs);
        T result = null;
        try {
            if (c != null && c.moveToFirst()) {
                result = rowMapper.readRow(c);
            }
            InkLog.logError("sql", sql);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return result;
    }
}
