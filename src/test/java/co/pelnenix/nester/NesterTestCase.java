package co.pelnenix.nester;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;

import co.pelnenix.analogclock.AnalogClock;

import co.pelnenix.nester.provider.NesterSQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts with a new database: the helper's singleton is dropped after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class NesterTestCase {

    @After
    public void dropDatabase() throws Exception {
        Field instance = NesterSQLiteOpenHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Installs an activity of another app that answers MAIN with these categories.
     */
    public static void installActivity(String packageName, String className, String... categories) throws Exception {
        ComponentName component = new ComponentName(packageName, className);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) filter.addCategory(category);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Touches a 200 px clock where its minute hand shows minutes.
     */
    public static void touchClock(AnalogClock clock, int action, int minutes) {
        clock.layout(0, 0, 200, 200);
        double angle = Math.toRadians(minutes * 6);
        clock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                100 + 80 * (float) Math.sin(angle), 100 - 80 * (float) Math.cos(angle), 0));
    }

    /**
     * Runs the main looper until done holds, for answers that come from other threads.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
