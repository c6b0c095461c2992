/*
 * Reads named columns from an Android Cursor, returning null or 0 instead of failing when the
 * cursor, the column name or the column itself is missing; it also fetches a ContentResolver from
 * a possibly null Context.
 */
package org.lasque.tusdk.core.utils.sqllite;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

/**
 * 数据库查询工具
 */
public class SqlCursorUtils {

    /**
     * Returns -1 for a null cursor or name, the same value Cursor.getColumnIndex gives for a
     * column the cursor does not have, so callers need only one check.
     */
    public static int getColumnIndex(Cursor c, String columnName) {
        if (c == null || columnName == null) {
            return -1;
        }
        return c.getColumnIndex(columnName);
    }

    public static ContentResolver getContentResolver(Context context) {
        if (context == null) return null;
        return context.getContentResolver();
    }

    public static String getString(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        // A missing column gives null here, and 0 in getInt and getLong, so a stored 0 cannot be
        // told apart from an absent column.
        if (index == -1) return null;
        return cursor.getString(index);
    }

    public static int getInt(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        if (index == -1) return 0;
        return cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String columnName) {
        int index = getColumnIndex(cursor, columnName);
        if (index == -1) return 0L;
        return cursor.getLong(index);
    }
}
