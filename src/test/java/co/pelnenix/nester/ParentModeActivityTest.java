/*
 * Robolectric tests of the parent-mode screen. Each test builds the activity with setupActivity
 * and drives it by clicks and clock touches. It then checks the stored results through NesterDB or
 * the app's TinyDB, and checks the activities, services and dialogs that were started. List rows
 * exist only after a layout pass, so the tests call laidOut before reading a list's children.
 * After a click that shows a dialog fragment they call idle, because the fragment transaction runs
 * on the main looper.
 */
package co.pelnenix.nester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import co.pelnenix.analogclock.AnalogClock;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.guide.GuideActivity;
import co.pelnenix.nester.kidsmode.AnalogClockDialogFragment;
import co.pelnenix.nester.lockscreen.NesterLockScreenActivity;
import co.pelnenix.nester.setting.SettingFragment;
import co.pelnenix.nester.startup.LoginDialogFragment;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ParentModeActivityTest extends NesterTestCase {

    /**
     * Runs the tasks queued on the main looper, such as pending fragment transactions, so a dialog
     * shown by a click exists before it is looked up.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView laidOut(View list) {
        // A spec of 0 is UNSPECIFIED mode with size 0. The fixed 1000 by 1000 layout then makes
        // the list create views for the rows that fit, so getChildAt returns bound rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return (ListView) list;
    }

    private static void assertShownInFull(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false for a view clipped out entirely, and a visible height
        // below the view's own means a parent cuts it off.
        assertTrue(view.getGlobalVisibleRect(shown));
        assertEquals(view.getHeight(), shown.height());
    }

    @Test
    public void launcherShowsProfileAppsAndSettings() throws Exception {
        installActivity("com.example.paint", "com.example.paint.Main", Intent.CATEGORY_LAUNCHER);
        installActivity("com.example.music", "com.example.music.Main", Intent.CATEGORY_LAUNCHER);
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        assertNotNull(((ImageView) activity.findViewById(R.id.parent_profile_image)).getDrawable());
        ListView apps = (ListView) activity.findViewById(R.id.parent_app_list);
        // Both installed launcher apps show as rows, and each row must be fully visible without
        // scrolling.
        assertEquals(2, apps.getChildCount());
        assertShownInFull(apps.getChildAt(0));
        assertShownInFull(apps.getChildAt(1));
        assertEquals(3, ((ListView) activity.findViewById(R.id.setting_list1)).getCount());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG));

        // The last settings entry is reached by scrolling.
        ((ScrollView) apps.getParent().getParent()).scrollTo(0, 10000);
        // The ScrollView clamps the 10000 px scroll to its bottom, so this checks that the entry
        // fits in the last screenful.
        assertShownInFull(activity.findViewById(R.id.setting_harvest_berries));
    }

    @Test
    public void tappingAnAppAddsAndRemovesIt() throws Exception {
        installActivity("com.example.paint", "com.example.paint.Main", Intent.CATEGORY_LAUNCHER);
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        ListView apps = laidOut(activity.findViewById(R.id.parent_app_list));
        assertEquals(1, apps.getCount());
        // The first tap adds the package to the current child's apps, and the second tap on the
        // same row removes it.
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals(Arrays.asList("com.example.paint"), NesterDB.getChildApps(activity));
        // Laying out again makes the list read its rows anew, so the select mark shows the state
        // after the tap.
        laidOut(apps);
        assertEquals(View.VISIBLE, apps.getChildAt(0).findViewById(R.id.parent_app_select).getVisibility());
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        assertEquals(Collections.emptyList(), NesterDB.getChildApps(activity));
    }

    @Test
    public void theClockInAddTimeModeSetsTheChildTime() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        activity.findViewById(R.id.parent_child_time).performClick();
        idle();
        AnalogClockDialogFragment clock = (AnalogClockDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AnalogClockDialogFragment.TAG);
        // plusTime puts the dial in add-time mode before the touch, so the touched minute becomes
        // the child's time.
        clock.getView().findViewById(R.id.plusTime).performClick();
        AnalogClock dial = (AnalogClock) clock.getView().findViewById(R.id.analog_clock);
        // 20 minutes is 120 degrees, so the touch lands 80 px from the centre at about (169, 140),
        // where the minute hand points to 20.
        touchClock(dial, MotionEvent.ACTION_DOWN, 20);
        touchClock(dial, MotionEvent.ACTION_UP, 20);
        idle();
        assertEquals(20, NesterDB.getChildTime(activity));
        assertEquals("20 min", ((TextView) activity.findViewById(R.id.parent_child_time)).getText().toString());
    }

    @Test
    public void theSwitchesAreStoredAndCallsNeedAPhone() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The feature is set before setupActivity so that the call row sees a device without
        // telephony; that row's switch must then be disabled.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        ListView settings = laidOut(activity.findViewById(R.id.setting_list1));
        ((Switch) settings.getChildAt(0).findViewById(R.id.setting_item_switch)).performClick();
        ((Switch) settings.getChildAt(2).findViewById(R.id.setting_item_switch)).performClick();
        // Rows 0 and 2 are the enhanced lock and sound switches, and their keys are read back
        // through the shared TinyDB.
        assertTrue(NesterApp.getTinyDB().getBoolean("settig_enhanced_lock"));
        assertTrue(NesterApp.getTinyDB().getBoolean("setting_sound"));
        assertFalse(settings.getChildAt(1).findViewById(R.id.setting_item_switch).isEnabled());

        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // A new activity is built so that its call row reads the changed feature. The TinyDB
        // values set above stay in place.
        activity = Robolectric.setupActivity(ParentModeActivity.class);
        settings = laidOut(activity.findViewById(R.id.setting_list1));
        Switch call = (Switch) settings.getChildAt(1).findViewById(R.id.setting_item_switch);
        assertTrue(call.isEnabled());
        call.performClick();
        assertTrue(NesterApp.getTinyDB().getBoolean("setting_call"));
    }

    @Test
    public void aboutShowsNameVersionAndInfoWithLinks() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        ListView list2 = laidOut(activity.findViewById(R.id.setting_list2));
        // The second entry of the second settings list opens the about dialog, which is found as
        // the latest dialog shown.
        list2.performItemClick(list2.getChildAt(1), 1, 1);
        TextView info = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_text);
        String text = info.getText().toString();
        assertTrue(text, text.startsWith("Nester"));
        assertTrue(text, text.contains("Version 1.0"));
        assertTrue(text, text.contains("Help and news"));
        // The info text must carry at least two URL spans.
        assertTrue(info.getUrls().length >= 2);
    }

    @Test
    public void settingEntriesGoToTheirScreens() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        activity.findViewById(R.id.setting_lock_screen).performClick();
        // The lock screen entry starts both the lock service and the lock screen activity. Each is
        // read from its own queue, so the order of the two checks does not matter.
        assertEquals(NesterLockScreenActivity.NesterLockService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(NesterLockScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ListView list2 = laidOut(activity.findViewById(R.id.setting_list2));
        // The first entry of the second list opens the guide.
        list2.performItemClick(list2.getChildAt(0), 0, 0);
        assertEquals(GuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Berries ask for a login first.
        activity.findViewById(R.id.setting_harvest_berries).performClick();
        idle();
        assertTrue(((LoginDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginDialogFragment.TAG)).getDialog().isShowing());
    }
}
