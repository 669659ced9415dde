/*
 * Stand-in for the outside crop helper library (org.hybridsquad.android.library): asks the
 * gallery for a photo cropped into CropParams.uri, and routes the result to the CropHandler.
 */
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropHelper {
    /**
     * The request code of the gallery crop.
     */
    public static final int REQUEST_CROP = 127;

    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP) return;
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            handler.onPhotoCropped(handler.getCropParams().uri);
        } else {
            handler.onCropFailed("crop failed: " + resultCode);
        }
    }

    /**
     * @return the image at uri, or null when there is none.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void clearCachedCropFile(Uri uri) {
        if (uri != null && uri.getPath() != null) new File(uri.getPath()).delete();
    }
}
