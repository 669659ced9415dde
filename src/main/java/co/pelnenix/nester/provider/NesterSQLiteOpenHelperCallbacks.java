/*
 * Hooks that NesterSQLiteOpenHelper calls around table creation, on every open and on version
 * upgrade; each one is empty, so migrations or seed data belong here.
 */
package co.pelnenix.nester.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NesterSQLiteOpenHelperCallbacks {
    private static final String TAG = NesterSQLiteOpenHelperCallbacks.class.getSimpleName();

    public void onPreCreate(Context context, SQLiteDatabase db) {
        // Do nothing
    }

    public void onPostCreate(Context context, SQLiteDatabase db) {
        // Do nothing
    }

    public void onOpen(Context context, SQLiteDatabase db) {
        // Do nothing
    }

    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        // Do nothing
    }
}
