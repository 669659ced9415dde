/*
 * Stand-in for the outside crop helper library (org.hybridsquad.android.library), which no
 * registry serves: where the cropped photo goes and its size. Every CropParams names the same
 * cache file, so a new one still finds the photo that an earlier one asked for.
 */
package org.hybridsquad.android.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CropParams {
    public Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache_file.jpg"));
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;
}
