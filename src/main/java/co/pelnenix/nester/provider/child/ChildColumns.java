/*
 * Names the child table, its columns, content URI and default order by _id, and tells whether a
 * projection asks for any non-id child column.
 */
package co.pelnenix.nester.provider.child;

import android.net.Uri;
import android.provider.BaseColumns;

public class ChildColumns implements BaseColumns {
    public static final String TABLE_NAME = "child";
    public static final Uri CONTENT_URI = Uri.parse("content://co.pelnenix.nester.provider/" + TABLE_NAME);

    public static final String _ID = BaseColumns._ID;
    public static final String NAME = "child__name";
    public static final String BIRTHDAY = "birthday";
    public static final String PHOTO = "photo";
    public static final String GENDER = "gender";
    public static final String TIME = "time";

    public static final String DEFAULT_ORDER = TABLE_NAME + "." +_ID;

    @SuppressWarnings("hiding")
    public static final String[] ALL_COLUMNS = new String[] {
            _ID,
            NAME,
            BIRTHDAY,
            PHOTO,
            GENDER,
            TIME
    };

    /**
     * Returns true for a null projection, or when any entry equals one of the five data column
     * names or contains a dot followed by one. For example, {"child.gender"} matches, while
     * {"_id"} alone gives false. Columns are checked in declaration order, stopping at the first
     * hit.
     */
    public static boolean hasColumns(String[] projection) {
        if (projection == null) return true;
        for (String c : projection) {
            if (c.equals(NAME) || c.contains("." + NAME)) return true;
            if (c.equals(BIRTHDAY) || c.contains("." + BIRTHDAY)) return true;
            if (c.equals(PHOTO) || c.contains("." + PHOTO)) return true;
            if (c.equals(GENDER) || c.contains("." + GENDER)) return true;
            if (c.equals(TIME) || c.contains("." + TIME)) return true;
        }
        return false;
    }

}
