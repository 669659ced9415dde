/*
 * A cursor wrapper whose getters look a column up by name, and return null when that column holds
 * SQL NULL instead of the 0 or empty value the plain Cursor getters give.
 */
package co.pelnenix.nester.provider.base;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Date;

/**
 * Reads the current row's columns by name; each getter gives null for SQL NULL.
 */
public abstract class AbstractCursor extends CursorWrapper {
    public AbstractCursor(Cursor cursor) {
        super(cursor);
    }

    public String getStringOrNull(String colName) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is not in the
        // cursor.
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getString(index);
    }

    public Integer getIntegerOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getInt(index);
    }

    public Long getLongOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getLong(index);
    }

    /**
     * The column holds epoch milliseconds.
     */
    public Date getDateOrNull(String colName) {
        // Reuses the long getter, so a NULL column gives a null Date rather than the 1970 epoch.
        Long value = getLongOrNull(colName);
        return value == null ? null : new Date(value);
    }

    public byte[] getBlobOrNull(String colName) {
        int index = getColumnIndexOrThrow(colName);
        return isNull(index) ? null : getBlob(index);
    }
}
