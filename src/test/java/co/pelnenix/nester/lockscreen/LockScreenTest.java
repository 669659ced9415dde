/*
 * Robolectric tests for the lock screen activity, its slide control, its background picker, the
 * lock service and the launcher guide's enabling path. The slide helper sets the slider's progress
 * and sends a release, so each slide test checks what the activity does at 0, 50 or 100. The
 * background test plays both outside steps, image pick and crop, by answering the activity's
 * result requests with files it writes itself, then opens a second lock screen to see the saved
 * image come back.
 */
package co.pelnenix.nester.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.kidsmode.LauncherGuideActivity;
import co.pelnenix.util.Launcher;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class LockScreenTest extends NesterTestCase {

    /**
     * Progress is set directly and only an ACTION_UP reaches SlideButton's onTouchEvent, so the
     * outcome rests on what the release handler decides from the current progress.
     */
    private static void slide(NesterLockScreenActivity lock, int progress) {
        NesterLockScreenActivity.SlideButton slider = (NesterLockScreenActivity.SlideButton) lock.findViewById(R.id.myseek);
        slider.setProgress(progress);
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Writes a 30 by 20 PNG of one solid color; distinct colors for the picked and cropped files
     * let the later pixel check tell which one is shown.
     */
    private static void writePng(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void slideLeftWithoutAppsOpensParentMode() {
        NesterLockScreenActivity lock = Robolectric.setupActivity(NesterLockScreenActivity.class);
        // With no child apps registered, sliding to the left end finishes the lock screen and
        // opens ParentModeActivity.
        slide(lock, 0);
        assertTrue(lock.isFinishing());
        assertEquals(ParentModeActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void slideLeftWithAppsEntersKidsMode() throws Exception {
        installActivity("com.example.home", "com.example.home.Home", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        NesterLockScreenActivity lock = Robolectric.setupActivity(NesterLockScreenActivity.class);
        // Once an app is registered, the same left slide turns kids mode on and starts a
        // home-category intent.
        NesterDB.addChildApp(lock, "com.example.paint");
        slide(lock, 0);
        assertTrue(Launcher.isEnabledKidsMode(lock));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(lock).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void slideRightCloses() {
        NesterLockScreenActivity lock = Robolectric.setupActivity(NesterLockScreenActivity.class);
        // Stopping at 50 changes nothing; only the right end at 100 finishes, and it starts no
        // other activity.
        slide(lock, 50);
        assertFalse(lock.isFinishing());
        slide(lock, 100);
        assertTrue(lock.isFinishing());
        assertEquals(null, shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void aBackgroundFromTheMenuIsCroppedSavedAndShownAgain() throws Exception {
        NesterLockScreenActivity lock = Robolectric.setupActivity(NesterLockScreenActivity.class);
        shadowOf(lock).clickMenuItem(R.id.action_background);
        ShadowActivity.IntentForResult pick = shadowOf(lock).getNextStartedActivityForResult();
        File picked = new File(lock.getCacheDir(), "picked.png");
        writePng(picked, Color.BLUE);
        shadowOf(lock).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The second request is the crop, aimed at the picked file and naming an output URI in
        // EXTRA_OUTPUT, which the test fills with a green image before answering.
        ShadowActivity.IntentForResult crop = shadowOf(lock).getNextStartedActivityForResult();
        assertEquals(picked.getPath(), crop.intent.getData().getPath());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(cropped.getPath()), Color.GREEN);
        shadowOf(lock).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        // After the crop result the default lock view is hidden and the image is saved as
        // lockscreen.png in the public Downloads directory.
        assertEquals(View.GONE, lock.findViewById(R.id.default_lock_screen).getVisibility());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lockscreen.png");
        assertTrue(saved.exists());

        // A fresh lock screen loads the saved file: width 30 and a green pixel show it is the
        // cropped image, not the blue picked one.
        NesterLockScreenActivity again = Robolectric.setupActivity(NesterLockScreenActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.lock_screen_bg)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(3, 3));
    }

    @Test
    public void screenOffOpensTheLockScreen() {
        // Starting the service is expected to put it in the foreground with notification id 1; a
        // later screen-off broadcast makes it start the lock activity, seen on the application
        // after the looper idles.
        NesterLockScreenActivity.NesterLockService service = Robolectric.buildService(
                NesterLockScreenActivity.NesterLockService.class).create().startCommand(0, 1).get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NesterLockScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherGuideButtonMakesThisTheHome() throws Exception {
        // With the resolver installed as a home and EXIT 0, the guide stays open until okButton is
        // pressed twice, then kids mode is on and the guide finishes; the kids-mode tests drive
        // the same guide with EXIT 1 to turn it off.
        installActivity("android", "com.android.internal.app.ResolverActivity", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        LauncherGuideActivity guide = Robolectric.buildActivity(LauncherGuideActivity.class,
                new Intent().putExtra("EXIT", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.okButton).performClick();
        guide.findViewById(R.id.okButton).performClick();
        assertTrue(Launcher.isEnabledKidsMode(guide));
        assertTrue(guide.isFinishing());
    }
}
