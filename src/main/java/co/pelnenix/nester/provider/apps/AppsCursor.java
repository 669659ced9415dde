/*
 * Wraps a query cursor so the current row of the apps table reads as an AppsModel, with one typed
 * getter per column.
 */
package co.pelnenix.nester.provider.apps;

import android.database.Cursor;
import android.support.annotation.NonNull;

import co.pelnenix.nester.provider.base.AbstractCursor;

/**
 * 提供对{@link AppsModel}对象的强类型访问
 */
public class AppsCursor extends AbstractCursor implements AppsModel {
    public AppsCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * 根据row _id值获取该row
     */
    @Override
    public long getId() {
        return getLongOrNull(AppsColumns._ID);
    }

    /**
     * 获取“name”值。
     * 不能为{@code null}。
     */
    @Override
    @NonNull
    public String getName() {
        // The column is declared NOT NULL, so a null here surfaces as an exception rather than a
        // null return.
        String res = getStringOrNull(AppsColumns.NAME);
        if (res == null)
            throw new NullPointerException("The value of 'name' in the database was null, which is not allowed according to the model definition");
        return res;
    }
}
