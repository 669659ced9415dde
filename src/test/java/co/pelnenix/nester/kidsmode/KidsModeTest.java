/*
 * Robolectric tests for the kids-mode home screen, its analog clock dialog and the clock widget
 * itself. setUp installs a launcher app and a home app, registers a child as the current one,
 * gives it the launcher app, then starts KidsHomeActivity through a controller so tests can pause
 * and resume it. Leaving kids mode is traced from a long press on the exit corner, through the
 * clock dialog, to a Launcher state change and a started home or guide activity. Time-based steps
 * are driven by advancing the main looper's clock.
 */
package co.pelnenix.nester.kidsmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import co.pelnenix.analogclock.AnalogClock;
import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.provider.child.ChildContentValues;
import co.pelnenix.nester.provider.child.Gender;
import co.pelnenix.util.Launcher;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class KidsModeTest extends NesterTestCase {
    private ActivityController<KidsHomeActivity> controller;
    private KidsHomeActivity home;

    @Before
    public void setUp() throws Exception {
        installActivity("com.example.paint", "com.example.paint.Main", Intent.CATEGORY_LAUNCHER);
        installActivity("com.example.home", "com.example.home.Home", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        // The inserted child's id, parsed from the URI the insert returns, is made current before
        // the app is added and before the home screen is built.
        NesterDB.setCurrentChildId(ContentUris.parseId(new ChildContentValues().putName("Mia")
                .putGender(Gender.FEMALE).insert(RuntimeEnvironment.getApplication().getContentResolver())));
        NesterDB.addChildApp(Robolectric.setupActivity(Activity.class), "com.example.paint");
        controller = Robolectric.buildActivity(KidsHomeActivity.class).setup();
        home = controller.get();
        // Idles so that work the home screen posts while starting has run before any test reads
        // its views.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Finds the clock dialog by its tag; findFragmentByTag gives null while none is shown, which
     * the corner test relies on.
     */
    private AnalogClockDialogFragment clock() {
        return (AnalogClockDialogFragment) home.getSupportFragmentManager().findFragmentByTag(AnalogClockDialogFragment.TAG);
    }

    /**
     * Sends a down and an up through touchClock at the given minutes, then advances 1500 ms so
     * whatever the release schedules has run before the caller checks the outcome.
     */
    private void setClock(int minutes) {
        AnalogClock dial = (AnalogClock) clock().getView().findViewById(R.id.analog_clock);
        touchClock(dial, MotionEvent.ACTION_DOWN, minutes);
        touchClock(dial, MotionEvent.ACTION_UP, minutes);
        idleFor(1500);
    }

    @Test
    public void launchingAnAppRecordsItsUseTime() {
        GridView grid = (GridView) home.findViewById(R.id.kidsListGridView);
        // Only one app was added for the child in setUp, so the grid holds a single item, laid out
        // in three columns.
        assertEquals(1, grid.getCount());
        assertEquals(3, grid.getNumColumns());
        grid.performItemClick(null, 0, 0);
        Intent launched = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.paint", launched.getComponent().getPackageName());

        // Pausing while the launched app is in front and resuming 5000 ms of looper time later is
        // expected to record exactly those 5000 ms against the package.
        controller.pause();
        idleFor(5000);
        controller.resume();
        assertEquals(5000, NesterDB.getAppUseTime(home, "com.example.paint"));
    }

    @Test
    public void holdingTheCornerOpensTheClockInExitMode() {
        View corner = home.findViewById(R.id.kids_exit);
        // A press on the corner view at (60, 4); held 700 ms and then released, it does not open
        // the clock even after 3000 ms more.
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 4, 0));
        idleFor(700);
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 4, 0));
        idleFor(3000);
        assertNull(clock());

        // Held without release for 3000 ms, the same press opens the clock in exit mode: lock
        // animation visible, plus button hidden, and a prompt asking for 15 minutes.
        corner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 4, 0));
        idleFor(3000);
        assertNotNull(clock());
        assertEquals(View.VISIBLE, clock().getView().findViewById(R.id.lock_ani).getVisibility());
        assertEquals(View.INVISIBLE, clock().getView().findViewById(R.id.plusTime).getVisibility());
        assertEquals("Set the clock to 15 minutes to leave kids mode.",
                ((TextView) clock().getView().findViewById(R.id.usage_time_info)).getText().toString());
    }

    @Test
    public void theRightTimeLeavesKidsMode() {
        // makePrefered with false is expected to turn kids mode on, the state the exit path later
        // turns off.
        Launcher.makePrefered(home, false);
        assertTrue(Launcher.isEnabledKidsMode(home));
        // afterAnimation is called directly and the looper idled, which brings up the clock dialog
        // that setClock reads through clock().
        home.afterAnimation();
        idle();
        // The prompt asks for 15, yet 17 is expected to be refused and 16 accepted: 17 leaves kids
        // mode on and the screen open, while 16 turns kids mode off, finishes the screen and
        // starts an activity with the home category.
        setClock(17);
        assertTrue(Launcher.isEnabledKidsMode(home));
        assertFalse(home.isFinishing());

        setClock(16);
        assertFalse(Launcher.isEnabledKidsMode(home));
        assertTrue(home.isFinishing());
        assertEquals(Intent.CATEGORY_HOME, shadowOf(home).getNextStartedActivity().getCategories().iterator().next());
    }

    @Test
    public void withTheSystemChooserLeavingOpensTheOffGuide() throws Exception {
        // With the system resolver also installed as a home activity, the exit path starts the
        // guide activity with EXIT set to 1 instead of the home intent.
        installActivity("android", "com.android.internal.app.ResolverActivity", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        Launcher.makePrefered(home, false);
        home.afterAnimation();
        idle();
        setClock(15);
        assertTrue(home.isFinishing());
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(LauncherGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(1, guide.getIntExtra("EXIT", -1));

        // The guide built from that very intent stays open until okButton is pressed; after the
        // second press kids mode is off and the guide finishes.
        LauncherGuideActivity off = Robolectric.buildActivity(LauncherGuideActivity.class, guide).setup().get();
        idle();
        assertFalse(off.isFinishing());
        off.findViewById(R.id.okButton).performClick();
        off.findViewById(R.id.okButton).performClick();
        assertFalse(Launcher.isEnabledKidsMode(off));
        assertTrue(off.isFinishing());
    }

    @Test
    public void addTimeStaysBetween5And90() {
        ParentModeActivity parent = Robolectric.setupActivity(ParentModeActivity.class);
        // Opened in add-time mode from the parent screen with 10 minutes; three minus presses are
        // expected to stop at 5 and twenty plus presses to stop at 90.
        AnalogClockDialogFragment.newInstance(10, AnalogClockDialogFragment.MODE_ADDTIME)
                .show(parent.getSupportFragmentManager(), AnalogClockDialogFragment.TAG);
        idle();
        AnalogClockDialogFragment clock = (AnalogClockDialogFragment) parent.getSupportFragmentManager()
                .findFragmentByTag(AnalogClockDialogFragment.TAG);
        TextView info = (TextView) clock.getView().findViewById(R.id.usage_time_info);
        for (int i = 0; i < 3; i++) clock.getView().findViewById(R.id.minusTime).performClick();
        assertEquals("Playing time: 5 minutes", info.getText().toString());
        for (int i = 0; i < 20; i++) clock.getView().findViewById(R.id.plusTime).performClick();
        assertEquals("Playing time: 90 minutes", info.getText().toString());
    }

    @Test
    public void draggingTheClockReportsTheTime() {
        final int[] changed = new int[2];
        final int[] selected = {-1, -1};
        AnalogClock clock = new AnalogClock(home, null);
        clock.setOnTimeSelectedListener(new AnalogClock.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minutes) {
                selected[0] = hour;
                selected[1] = minutes;
            }

            @Override
            public void onTimeChanged(int hour, int minutes) {
                changed[0] = hour;
                changed[1] = minutes;
            }
        });
        // Starting at 0:50, a drag from the 55 mark to the 5 mark crosses the top of the dial
        // forward, so onTimeChanged reports 1:05, while onTimeSelected stays untouched until
        // release.
        clock.setTime(0, 50);
        touchClock(clock, MotionEvent.ACTION_DOWN, 55);
        touchClock(clock, MotionEvent.ACTION_MOVE, 5);
        assertArrayEquals(new int[]{1, 5}, changed);
        assertEquals(-1, selected[0]);
        // Releasing at 10 selects 1:10.
        touchClock(clock, MotionEvent.ACTION_UP, 10);
        assertArrayEquals(new int[]{1, 10}, selected);

        // Moving back to 50 crosses the top in reverse and the hour falls from 1 to 0, so
        // releasing at 45 selects 0:45.
        touchClock(clock, MotionEvent.ACTION_MOVE, 50);
        touchClock(clock, MotionEvent.ACTION_UP, 45);
        assertArrayEquals(new int[]{0, 45}, selected);
    }

    /**
     * Local wrapper so the int array checks read like the other statically imported assertions.
     */
    private static void assertArrayEquals(int[] expected, int[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
