/*
 * Names the apps table, its columns and content URI, and tells whether a projection asks for any
 * non-id column of it.
 */
package co.pelnenix.nester.provider.apps;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppsColumns implements BaseColumns {
    public static final String TABLE_NAME = "apps";
    public static final Uri CONTENT_URI = Uri.parse("content://co.pelnenix.nester.provider/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;
    public static final String NAME = "apps__name";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    @SuppressWarnings("hiding")
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            NAME
    };

    /**
     * A null projection counts as all columns; otherwise an entry matches if it equals apps__name
     * or contains ".apps__name", so {"_id"} gives false and {"apps.apps__name"} gives true.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(NAME) || c.contains("." + NAME)) return true;
        }
        return false;
    }

}
