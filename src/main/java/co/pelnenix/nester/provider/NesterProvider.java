/*
 * A content provider that maps each request to the table named by the Uri's last path segment.
 * Reads of the child_apps table are widened into a join with the child and apps tables, through a
 * projection map that qualifies _id. Insert, update and delete act on the named table directly,
 * and each one notifies observers of the Uri. Cursors returned by `query` are registered on that
 * same Uri, so they hear of those changes.
 */
package co.pelnenix.nester.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import co.pelnenix.nester.provider.apps.AppsColumns;
import co.pelnenix.nester.provider.child.ChildColumns;
import co.pelnenix.nester.provider.childapps.ChildAppsColumns;

import java.util.HashMap;

/**
 * content://co.pelnenix.nester.provider/{apps,child,child_apps}, the table being the Uri's last
 * segment. Reads of child_apps are joined with child and apps; _id stays the child_apps row.
 */
public class NesterProvider extends ContentProvider {
    /**
     * Left outer joins keep every child_apps row even when its child or app row is missing; the
     * missing side's columns then read as null.
     */
    private static final String CHILD_APPS_JOIN = ChildAppsColumns.TABLE_NAME
            + " LEFT OUTER JOIN " + ChildColumns.TABLE_NAME + " ON " + ChildAppsColumns.TABLE_NAME + "."
            + ChildAppsColumns.CHILD_ID + "=" + ChildColumns.TABLE_NAME + "." + ChildColumns._ID
            + " LEFT OUTER JOIN " + AppsColumns.TABLE_NAME + " ON " + ChildAppsColumns.TABLE_NAME + "."
            + ChildAppsColumns.APPS_ID + "=" + AppsColumns.TABLE_NAME + "." + AppsColumns._ID;
    private static final HashMap<String, String> CHILD_APPS_PROJECTION = new HashMap<>();

    static {
        // Every known column name maps to itself, so callers can ask for any column of the three
        // tables.
        for (String[] columns : new String[][]{ChildAppsColumns.ALL_COLUMNS, ChildColumns.ALL_COLUMNS, AppsColumns.ALL_COLUMNS}) {
            for (String column : columns) CHILD_APPS_PROJECTION.put(column, column);
        }
        // This put runs after the loop, so _id names the child_apps row rather than being
        // ambiguous in the join.
        CHILD_APPS_PROJECTION.put(ChildAppsColumns._ID,
                ChildAppsColumns.TABLE_NAME + "." + ChildAppsColumns._ID + " AS " + ChildAppsColumns._ID);
    }

    @Override
    public boolean onCreate() {
        // Nothing opens here; each call gets the database from the helper's shared instance.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are reported for any Uri.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        // Any segment other than child_apps is used as the table name directly, with no projection
        // map.
        String table = uri.getLastPathSegment();
        if (ChildAppsColumns.TABLE_NAME.equals(table)) {
            builder.setTables(CHILD_APPS_JOIN);
            builder.setProjectionMap(CHILD_APPS_PROJECTION);
        } else {
            builder.setTables(table);
        }
        Cursor cursor = builder.query(NesterSQLiteOpenHelper.getInstance(getContext()).getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on the request Uri lets `notifyChange` in insert, update and
        // delete reach its observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = NesterSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase()
                .insert(uri.getLastPathSegment(), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // SQLiteDatabase.insert returns -1 on failure, so the returned Uri then ends in -1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = NesterSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase()
                .update(uri.getLastPathSegment(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = NesterSQLiteOpenHelper.getInstance(getContext()).getWritableDatabase()
                .delete(uri.getLastPathSegment(), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
