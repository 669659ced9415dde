package co.pelnenix.nester.provider.childapps;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.Nullable;

import co.pelnenix.nester.provider.base.AbstractContentValues;

/**
 * Content values wrapper for the {@code child_apps} table.
 */
public class ChildAppsContentValues extends AbstractContentValues {
    @Override
    public Uri uri() {
        return ChildAppsColumns.CONTENT_URI;
    }

    /**
     * Update row(s) using the values stored by this object and the given selection.
     * 
     * @param contentResolver The content resolver to use.
     * @param where The selection to use (can be {@code null}).
     */
    public int update(ContentResolver contentResolver, @Nullable ChildAppsSelection where) {
        // A null selection sends neither a where clause nor arguments, so no rows are filtered
        // out. The result is the count the provider reports as updated.
        return contentResolver.update(uri(), values(), where == null ? null : where.sel(),
                where == null ? null : where.args());
    }


    /**
     * Each setter returns this, so several values can be chained before one insert or update.
     */
    public ChildAppsContentValues putChildId(long value) {
        mContentValues.put(ChildAppsColumns.CHILD_ID, value);
        return this;
    }


    public ChildAppsContentValues putAppsId(long value) {
        mContentValues.put(ChildAppsColumns.APPS_ID, value);
        return this;
    }

    /**
     * A null Long is stored as SQL NULL, the same as calling putUseTimeNull.
     */
    public ChildAppsContentValues putUseTime(@Nullable Long value) {
        mContentValues.put(ChildAppsColumns.USE_TIME, value);
        return this;
    }

    public ChildAppsContentValues putUseTimeNull() {
        mContentValues.putNull(ChildAppsColumns.USE_TIME);
        return this;
    }

}
