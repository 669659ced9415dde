/*
 * Holds the table name, content URI and column names for the child_apps table, plus name prefixes
 * and a default sort order for building queries. hasColumns reports whether a projection asks for
 * any of the table's non-id columns, by bare or dotted name.
 */
package co.pelnenix.nester.provider.childapps;

import android.net.Uri;
import android.provider.BaseColumns;

public class ChildAppsColumns implements BaseColumns {
    public static final String TABLE_NAME = "child_apps";
    public static final Uri CONTENT_URI = Uri.parse("content://co.pelnenix.nester.provider/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;
    public static final String CHILD_ID = "child_id";
    public static final String APPS_ID = "apps_id";
    public static final String USE_TIME = "use_time";

    public static final String PREFIX_CHILD = TABLE_NAME + "__child";
    public static final String PREFIX_APPS = TABLE_NAME + "__apps";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." + _ID;

    // @formatter:off
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            CHILD_ID,
            APPS_ID,
            USE_TIME
    };
    // @formatter:on

    public static boolean hasColumns(String[] projection) {
        // A null projection means all columns, which include these, so it counts as a match.
        if (projection == null) return true;
        for (String c : projection) {
            // The contains check also matches qualified names such as "child_apps.child_id"; a
            // projection holding only _ID returns false.
            if (CHILD_ID.equals(c) || c.contains("." + CHILD_ID)) return true;
            if (APPS_ID.equals(c) || c.contains("." + APPS_ID)) return true;
            if (USE_TIME.equals(c) || c.contains("." + USE_TIME)) return true;
        }
        return false;
    }

}
