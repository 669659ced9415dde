/*
 * Robolectric tests that drive the app's dialogs on a plain FragmentActivity: a static progress
 * dialog, and a NesterDialogFragment whose buttons, content area and timer report through
 * listeners. Each fragment test goes through show, which wires each listener to append a word to
 * heard, so the assertions compare the recorded sequence of words. The main looper is idled or
 * advanced by hand, because the fragment's view and any timed close only appear once queued work
 * runs.
 */
package co.pelnenix.nester.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DialogTest extends NesterTestCase {
    private FragmentActivity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * Builds, wires and shows a dialog, then idles the looper so the fragment's view exists before
     * getView is used; with a duration of 0 the tests expect no timed close.
     */
    private NesterDialogFragment show(int duration) {
        NesterDialogFragment dialog = NesterDialogFragment.newInstance();
        dialog.setDuration(duration);
        dialog.setDialogFinishListener(() -> heard.add("finish"));
        // set before the dialog is shown
        dialog.setCloseButtonListener(() -> heard.add("close"));
        dialog.show(activity.getSupportFragmentManager(), NesterDialogFragment.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void click(NesterDialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
    }

    @Test
    public void progressShowsAndHides() {
        NesterDialog.showProgress(activity, "Wait");
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(SweetAlertDialog.PROGRESS_TYPE, progress.getAlerType());
        assertEquals("Wait", progress.getTitleText());
        // hideProgress takes no activity, so it is expected to find the dialog that showProgress
        // put up.
        NesterDialog.hideProgress();
        assertFalse(progress.isShowing());
    }

    @Test
    public void buttonsFallBackToCloseAndAreasClose() {
        NesterDialogFragment dialog = show(0);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.nester_close_btn).getVisibility());
        // Neither back nor next has its own listener yet, and each is expected, like both tap
        // areas, to fall through to the close listener.
        click(dialog, R.id.nester_back_btn);
        click(dialog, R.id.nester_next_btn);
        click(dialog, R.id.nester_up_area);
        click(dialog, R.id.nester_down_area);
        assertEquals(List.of("close", "close", "close", "close"), heard);

        heard.clear();
        // Once these are set, back and next stop reporting close; finish is not heard from any of
        // these clicks, only after the explicit dismiss below.
        dialog.setBackButtonListener(() -> heard.add("back"));
        dialog.setNextButtonListener(() -> heard.add("next"));
        click(dialog, R.id.nester_back_btn);
        click(dialog, R.id.nester_next_btn);
        click(dialog, R.id.nester_close_btn);
        assertEquals(List.of("back", "next", "close"), heard);

        dialog.dismiss();
        // Idles so work queued by the dismissal has run before the finish entry is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("finish", heard.get(heard.size() - 1));
    }

    @Test
    public void customViewsGoInTheContent() {
        NesterDialogFragment dialog = show(0);
        ViewGroup content = (ViewGroup) dialog.getView().findViewById(R.id.dialog_content);
        // Both additions land in dialog_content in call order, the inflated layout first and then
        // an ImageView holding the drawable; removeCustomView is expected to take both out.
        dialog.setCustomView(R.layout.dialog_child_name, activity);
        dialog.setCustomImage(R.drawable.nester_logo);
        assertEquals(2, content.getChildCount());
        assertTrue(content.getChildAt(0).findViewById(R.id.child_register_dialog_name) != null);
        assertTrue(((ImageView) content.getChildAt(1)).getDrawable() != null);
        dialog.removeCustomView();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void aDurationClosesTheDialog() {
        NesterDialogFragment dialog = show(1000);
        // 500 ms of a 1000 ms duration leaves the dialog up; another 600 ms brings the total to
        // 1100, and finish must be heard exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(dialog.getDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(List.of("finish"), heard);
    }

    @Test
    public void aDurationOutlastingTheScreenDoesNotCrash() {
        // The screen is left: the timer still closes the dialog.
        ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = left.get();
        show(1000);
        // Pause and stop only: the activity stays alive, and the timer advanced past 1000 ms is
        // expected to close the dialog and report finish.
        left.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(List.of("finish"), heard);

        // The screen is closed: the timer goes with the dialog.
        ActivityController<FragmentActivity> closed = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = closed.get();
        show(1000);
        // Here the activity is destroyed before the timer is due; nothing is asserted, so the case
        // passes as long as advancing the clock throws nothing.
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
