/*
 * Opens the app's SQLite database through one cached helper. On first creation it builds the apps,
 * child and child_apps tables plus their name indexes. On each writable open it turns on foreign
 * key enforcement. At each of these stages it calls a NesterSQLiteOpenHelperCallbacks hook.
 * getInstance picks the constructor that suits the platform level. child_apps links a child row to
 * an apps row, and its cascade rules only take effect because onOpen enables foreign keys.
 */
package co.pelnenix.nester.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import co.pelnenix.nester.provider.apps.AppsColumns;
import co.pelnenix.nester.provider.child.ChildColumns;

public class NesterSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = NesterSQLiteOpenHelper.class.getSimpleName();

    public static final String DATABASE_FILE_NAME = "nester.db";
    /**
     * Raising this number makes the platform call onUpgrade with the old and new values on the
     * next open; since onUpgrade only forwards to the callbacks, any schema change must be written
     * there.
     */
    private static final int DATABASE_VERSION = 1;
    private static NesterSQLiteOpenHelper sInstance;

    private final Context mContext;
    private final NesterSQLiteOpenHelperCallbacks mOpenHelperCallbacks;

    // @formatter:off
    public static final String SQL_CREATE_TABLE_APPS = "CREATE TABLE IF NOT EXISTS "
            + AppsColumns.TABLE_NAME + " ( "
            + AppsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + AppsColumns.NAME + " TEXT NOT NULL , "
            + "CONSTRAINT unique_name UNIQUE (" + AppsColumns.NAME + ") ON CONFLICT IGNORE"
            + " );";

    /**
     * A second insert with an existing child name removes the older row and inserts the new one;
     * TIME falls back to 15 only when the column is left out of the insert, not when an explicit
     * null is written.
     */
    public static final String SQL_CREATE_TABLE_CHILD = "CREATE TABLE IF NOT EXISTS "
            + ChildColumns.TABLE_NAME + " ( "
            + ChildColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + ChildColumns.NAME + " TEXT NOT NULL, "
            + ChildColumns.BIRTHDAY + " INTEGER, "
            + ChildColumns.PHOTO + " BLOB, "
            + ChildColumns.GENDER + " INTEGER NOT NULL, "
            + ChildColumns.TIME + " INTEGER DEFAULT '15' , "
            + "CONSTRAINT unique_name UNIQUE (" + ChildColumns.NAME + ") ON CONFLICT REPLACE"
            + " );";

    /**
     * Join table between child and apps: deleting or renumbering a parent row removes or updates
     * its links, and a repeated (child_id, apps_id) pair is skipped, leaving the first link and
     * its use_time unchanged.
     */
    public static final String SQL_CREATE_TABLE_CHILD_APPS = "CREATE TABLE IF NOT EXISTS "
            + "child_apps ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "child_id INTEGER NOT NULL, "
            + "apps_id INTEGER NOT NULL, "
            + "use_time INTEGER DEFAULT '0' , "
            + "CONSTRAINT fk_child_id FOREIGN KEY (child_id) REFERENCES "
            + ChildColumns.TABLE_NAME + " (" + ChildColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, "
            + "CONSTRAINT fk_apps_id FOREIGN KEY (apps_id) REFERENCES "
            + AppsColumns.TABLE_NAME + " (" + AppsColumns._ID + ") ON DELETE CASCADE ON UPDATE CASCADE, "
            + "CONSTRAINT unique_child_apps UNIQUE (child_id, apps_id) ON CONFLICT IGNORE"
            + " );";

    public static final String SQL_CREATE_INDEX_APPS_NAME = "CREATE INDEX IDX_APPS_NAME "
            + " ON " + AppsColumns.TABLE_NAME + " ( " + AppsColumns.NAME + " );";
    // @formatter:on

    // @formatter:off
    public static final String SQL_CREATE_INDEX_CHILD_NAME = "CREATE INDEX IDX_CHILD_NAME "
            + " ON " + ChildColumns.TABLE_NAME + " ( " + ChildColumns.NAME + " );";
    // @formatter:on

    // @formatter:off
    public static NesterSQLiteOpenHelper getInstance(Context context) {
        // Builds with the application context so the cached helper is tied to no single Activity
        // or Service; later calls ignore their context argument and return the same object.
        if (sInstance == null) {
            sInstance = newInstance(context.getApplicationContext());
        }
        return sInstance;
    }

    private static NesterSQLiteOpenHelper newInstance(Context context) {
        // The SQLiteOpenHelper constructor taking a DatabaseErrorHandler only exists from
        // Honeycomb on, so older devices use the one without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return newInstancePreHoneycomb(context);
        } else {
            return newInstancePostHoneycomb(context);
        }
    }

    /*
     * Pre Honeycomb.
     */
    private static NesterSQLiteOpenHelper newInstancePreHoneycomb(Context context) {
        return new NesterSQLiteOpenHelper(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
    }
    private NesterSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mOpenHelperCallbacks = new NesterSQLiteOpenHelperCallbacks();
    }

    /*
     * Post Honeycomb.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static NesterSQLiteOpenHelper newInstancePostHoneycomb(Context context) {
        return new NesterSQLiteOpenHelper(context, DATABASE_FILE_NAME, null, DATABASE_VERSION,
                new DefaultDatabaseErrorHandler());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private NesterSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        mContext = context;
        mOpenHelperCallbacks = new NesterSQLiteOpenHelperCallbacks();
    }
    // @formatter:on

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come before their indexes, and child_apps comes last, after both tables its
        // foreign keys refer to; the pre and post hooks bracket the whole sequence.
        mOpenHelperCallbacks.onPreCreate(mContext, db);
        db.execSQL(SQL_CREATE_TABLE_APPS);
        db.execSQL(SQL_CREATE_INDEX_APPS_NAME);
        db.execSQL(SQL_CREATE_TABLE_CHILD);
        db.execSQL(SQL_CREATE_INDEX_CHILD_NAME);
        db.execSQL(SQL_CREATE_TABLE_CHILD_APPS);
        mOpenHelperCallbacks.onPostCreate(mContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign key enforcement off per connection, so it is set again on every
        // writable open; without it the cascade rules on child_apps do nothing.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            setForeignKeyConstraintsEnabled(db);
        }
        mOpenHelperCallbacks.onOpen(mContext, db);
    }

    private void setForeignKeyConstraintsEnabled(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setForeignKeyConstraintsEnabledPreJellyBean(db);
        } else {
            setForeignKeyConstraintsEnabledPostJellyBean(db);
        }
    }

    private void setForeignKeyConstraintsEnabledPreJellyBean(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setForeignKeyConstraintsEnabledPostJellyBean(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mOpenHelperCallbacks.onUpgrade(mContext, db, oldVersion, newVersion);
    }
}
