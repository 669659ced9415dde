/*
 * Keeps at most one progress dialog in a static field: showProgress replaces any dialog already
 * held, and hideProgress dismisses it if it is showing and drops the reference.
 */
package co.pelnenix.nester.dialog;

import android.app.Activity;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Nester - Sweet Alert Dialog Util class
 */
public class NesterDialog {

    private static SweetAlertDialog mProgress = null;

    public static void showProgress(Activity activity, String message) {

        // Dismissing first keeps a second call from leaving an earlier dialog on screen.
        hideProgress();

        mProgress = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);

        mProgress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));

        mProgress.setTitleText(message);

        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(true);
        mProgress.show();

    }

    public static void hideProgress() {
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
        // The dialog, and its activity, are let go.
        mProgress = null;
    }

}
