package co.pelnenix.nester.provider.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Holds the values of one row to insert or update in the table that uri() names.
 */
public abstract class AbstractContentValues {
    protected final ContentValues mContentValues = new ContentValues();

    public abstract Uri uri();

    public ContentValues values() {
        return mContentValues;
    }

    /**
     * @return the new row's Uri, its id last.
     */
    public Uri insert(ContentResolver contentResolver) {
        return contentResolver.insert(uri(), values());
    }
}
