package co.pelnenix.nester;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.pelnenix.nester.provider.NesterSQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
     * Runs the main looper until done holds, for answers that come from other threads.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
