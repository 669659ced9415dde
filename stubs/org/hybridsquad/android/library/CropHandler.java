/*
 * Stand-in for the outside crop helper library (org.hybridsquad.android.library): the caller's
 * side of a gallery pick and crop.
 */
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
