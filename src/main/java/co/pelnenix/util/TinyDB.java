/*
 * Wraps the default SharedPreferences with typed getters and setters. For a missing key the
 * getters fall back to 0, false or the empty string. String lists are stored as JSON array text
 * under one key, and PNG files are read and written by path. Writes use apply, so a later read in
 * the same process sees the new value at once while the disk write runs in the background.
 */
package co.pelnenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Typed access to the app's default SharedPreferences, and PNG images in public folders.
 */
public class TinyDB {
    private final SharedPreferences mPreferences;

    public TinyDB(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return mPreferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list; text that is not a JSON array
            // throws here and also gives an empty list.
            JSONArray array = new JSONArray(mPreferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        // A list such as a, b is stored as ["a","b"], the text getList parses back.
        mPreferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * @return the image at fullPath, or null when there is none.
     */
    public Bitmap getImage(String fullPath) {
        return BitmapFactory.decodeFile(fullPath);
    }

    /**
     * Writes bitmap as PNG to the public external storage folder theFolder, under theImageName.
     *
     * @return the file's path, or null when it could not be written.
     */
    public String putImagePNG(String theFolder, String theImageName, Bitmap theBitmap) {
        File folder = Environment.getExternalStoragePublicDirectory(theFolder);
        // If the folder cannot be made, opening the stream below fails and the method returns
        // null.
        folder.mkdirs();
        // theImageName is used as it stands, so it must carry its own extension; an existing file
        // of that name is overwritten.
        File file = new File(folder, theImageName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            theBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
