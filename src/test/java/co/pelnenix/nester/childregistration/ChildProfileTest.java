/*
 * Tests registering, listing, choosing, editing and viewing children. Children are put straight
 * into the content provider by addChild or entered through the register dialog. The profile image
 * opens the register dialog when no child exists and the child list when children are stored.
 * Results are read back through ChildSelection queries and NesterDB's current child id. Each
 * dialog's outcome is read from the latest SweetAlertDialog.
 */
package co.pelnenix.nester.childregistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.picker.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.pelnenix.nester.NesterTestCase;
import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.provider.child.ChildContentValues;
import co.pelnenix.nester.provider.child.ChildCursor;
import co.pelnenix.nester.provider.child.ChildSelection;
import co.pelnenix.nester.provider.child.Gender;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChildProfileTest extends NesterTestCase {

    /**
     * Runs queued main-looper work, such as a fragment transaction started by a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long addChild(Activity activity, String name) {
        // Inserts a male child born at the epoch and returns the row id parsed from the Uri that
        // the insert gives back.
        return ContentUris.parseId(new ChildContentValues().putName(name).putGender(Gender.MALE)
                .putBirthday(new Date(0)).insert(activity.getContentResolver()));
    }

    private ChildRegisterDialogFragment register(ParentModeActivity activity, String name) {
        // With no child stored, this tap opens the register dialog; the idle lets its transaction
        // run before the lookup by tag.
        activity.findViewById(R.id.parent_profile_image).performClick();
        idle();
        ChildRegisterDialogFragment dialog = (ChildRegisterDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChildRegisterDialogFragment.TAG);
        // The first page takes the gender and the second the name and birthday; the second next
        // tap submits.
        dialog.getView().findViewById(R.id.child_register_dialog_female).performClick();
        dialog.getView().findViewById(R.id.nester_next_btn).performClick();
        ((EditText) dialog.getView().findViewById(R.id.child_register_dialog_name)).setText(name);
        ((DatePicker) dialog.getView().findViewById(R.id.child_register_dialog_birth)).updateDate(2015, 4, 6);
        dialog.getView().findViewById(R.id.nester_next_btn).performClick();
        idle();
        return dialog;
    }

    @Test
    public void registrationWithoutANameWarnsAndStoresNothing() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        register(activity, "");
        // An empty name gives a warning alert and no row is stored.
        assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertEquals(0, NesterDB.getChildCnt(activity));
    }

    @Test
    public void registrationStoresTheChildAndMakesItCurrent() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        ChildRegisterDialogFragment dialog = register(activity, "Mia");
        SweetAlertDialog success = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, success.getAlerType());
        // confirm_button is the alert library's own id, so the tap goes through the alert's
        // listener, which must close the register dialog.
        success.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        // A dialog still being removed counts as closed, the same as one already gone.
        assertTrue(dialog.isRemoving() || !dialog.isAdded());

        ChildCursor c = new ChildSelection().query(activity.getContentResolver());
        c.moveToFirst();
        assertEquals("Mia", c.getName());
        assertEquals(Gender.FEMALE, c.getGender());
        Calendar birth = Calendar.getInstance();
        birth.setTime(c.getBirthday());
        // Only the year is checked, so the test does not depend on how the picker numbers months.
        assertEquals(2015, birth.get(Calendar.YEAR));
        assertEquals(c.getId(), NesterDB.getCurrentChildId());
        c.close();
    }

    @Test
    public void childListNewestFirstMarksSelectsAddsAndEdits() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        long mia = addChild(activity, "Mia");
        long leo = addChild(activity, "Leo");
        // Leo is made current, so only its row should show the selection mark below.
        NesterDB.setCurrentChildId(leo);
        activity.findViewById(R.id.parent_profile_image).performClick();
        idle();
        ChildListDialogFragment dialog = (ChildListDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ChildListDialogFragment.TAG);
        ListView list = (ListView) dialog.getView().findViewById(R.id.childlist);
        // The dialog is wide enough for the names and the edit buttons.
        android.view.View row = list.getChildAt(0);
        // These checks read the row as the dialog laid it out, before the list is laid out again
        // at a fixed size.
        assertTrue(row.findViewById(R.id.child_list_name).getWidth() > 0);
        assertTrue(row.findViewById(R.id.child_list_edit).getRight() <= row.getWidth());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Leo was inserted last, so newest-first order puts it at position 0.
        assertEquals(leo, list.getItemIdAtPosition(0));
        assertEquals(android.view.View.VISIBLE, list.getChildAt(0).findViewById(R.id.child_list_selection).getVisibility());
        assertEquals(android.view.View.INVISIBLE, list.getChildAt(1).findViewById(R.id.child_list_selection).getVisibility());

        list.getChildAt(0).findViewById(R.id.child_list_edit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChildEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(leo, edit.getLongExtra("_id", -1));
        dialog.getView().findViewById(R.id.child_add).performClick();
        // Adding sends 0 under "_id", which ChildEditActivity takes as a new registration, as
        // editWithIdZeroRegisters shows.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("_id", -1));

        // the tapped row, not the one the list read last
        list.performItemClick(list.getChildAt(1), 1, mia);
        idle();
        // Choosing Mia's row makes Mia current and closes the dialog.
        assertEquals(mia, NesterDB.getCurrentChildId());
        assertTrue(dialog.isRemoving() || !dialog.isAdded());
    }

    @Test
    public void editSavesAChangedNameAndRefusesAnEmptyOne() {
        // A plain host activity supplies only a context and content resolver; the edit screen is
        // built on its own with the row id in its intent.
        Activity host = Robolectric.setupActivity(Activity.class);
        long id = addChild(host, "Mia");
        Intent intent = new Intent(host, ChildEditActivity.class).putExtra("_id", id);
        ActivityController<ChildEditActivity> controller = Robolectric.buildActivity(ChildEditActivity.class, intent).setup();
        ChildEditActivity edit = controller.get();
        EditText name = (EditText) edit.findViewById(R.id.child_register_dialog_name);
        assertEquals("Mia", name.getText().toString());
        // A save button of non-zero height shows that the edit layout places it on screen.
        assertTrue(edit.findViewById(R.id.child_edit_save).getHeight() > 0);

        name.setText("");
        edit.findViewById(R.id.child_edit_save).performClick();
        assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        // Still exactly one row named Mia: the refused save changed nothing.
        assertEquals(1, new ChildSelection().name("Mia").query(host.getContentResolver()).getCount());

        name.setText("Mila");
        edit.findViewById(R.id.child_edit_save).performClick();
        assertTrue(edit.isFinishing());
        ChildCursor c = new ChildSelection().id(id).query(host.getContentResolver());
        c.moveToFirst();
        assertEquals("Mila", c.getName());
        // The edit did not touch the gender, so the stored male value survives the save.
        assertEquals(Gender.MALE, c.getGender());
        c.close();
    }

    @Test
    public void editWithIdZeroRegisters() {
        // With id 0 and no host, the edit screen opens the register dialog instead of loading a
        // row.
        ChildEditActivity edit = Robolectric.buildActivity(ChildEditActivity.class,
                new Intent().putExtra("_id", 0)).setup().get();
        idle();
        assertTrue(edit.getSupportFragmentManager().findFragmentByTag(ChildRegisterDialogFragment.TAG) != null);
        // Called directly, as the register dialog would call it on finishing; the screen must then
        // close.
        edit.onRegisterFinish();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void viewGivesOkOrFail() {
        Activity host = Robolectric.setupActivity(Activity.class);
        Intent intent = new Intent(host, ChildViewActivity.class).putExtra("_id", addChild(host, "Mia"));
        ChildViewActivity view = Robolectric.buildActivity(ChildViewActivity.class, intent).setup().get();
        assertEquals("Mia", ((android.widget.TextView) view.findViewById(R.id.child_view_name)).getText().toString());
        view.findViewById(R.id.child_view_ok).performClick();
        assertEquals(ChildViewActivity.RESULT_OK, shadowOf(view).getResultCode());
        assertTrue(view.isFinishing());

        // A fresh activity is built from the same intent, because the first one is finishing.
        view = Robolectric.buildActivity(ChildViewActivity.class, intent).setup().get();
        // The home item is clicked through the menu, and the screen must report RESULT_FAIL rather
        // than OK.
        shadowOf(view).clickMenuItem(android.R.id.home);
        assertEquals(ChildViewActivity.RESULT_FAIL, shadowOf(view).getResultCode());
    }
}
