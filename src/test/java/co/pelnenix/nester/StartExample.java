/*
 * Starts the app the way a launcher would and records what it shows. It reads the application
 * class Robolectric made from the manifest, then finds the package's own MAIN/LAUNCHER activity
 * through the package manager. It builds that activity from the same intent and runs setup, then
 * walks the window's view tree for its texts and draws the window into a PNG. Native graphics mode
 * is what makes the drawing produce real pixels.
 */
package co.pelnenix.nester;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as Android does it: the manifest's application, then its MAIN/LAUNCHER activity.
 * Prints the texts on the screen and saves it as target/parent-mode.png. Run by the README's start
 * command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; a manifest with no launcher activity fails here with an index
        // error.
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        System.out.println("Launcher: " + launcher.name);
        // The activity gets the intent a launcher would send, with its class set, so getIntent in
        // it sees MAIN and LAUNCHER.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class),
                main.setClassName(launcher.packageName, launcher.name)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The decor view's size after setup sets the bitmap size. The target folder must exist, or
        // the stream below throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/parent-mode.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped along with all their children, so only texts on
        // screen are printed, depth first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
