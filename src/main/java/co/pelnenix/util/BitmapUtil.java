/*
 * Converts between PNG byte arrays and bitmaps, and turns a photo upright by its file's EXIF
 * orientation tag. The methods share no state and can be called in any order.
 */
package co.pelnenix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static Bitmap compByteToBitmap(byte[] bytes) {
        // Gives null when the bytes are not a decodable image; a null array fails on its length
        // first.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The bitmap compressed as PNG.
     */
    public static byte[] bitmapToCompByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so decoding these bytes gives back the
        // same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Turns bitmap upright by the EXIF orientation of the file at path.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // If the EXIF data cannot be read, orientation stays normal and the bitmap comes back
            // unrotated.
            e.printStackTrace();
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            // Mirrored and transposed orientations also land here, so the caller gets the same
            // instance back, not a copy.
            default: return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
