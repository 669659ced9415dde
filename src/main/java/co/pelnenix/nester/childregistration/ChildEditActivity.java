/*
 * Registers a new child or edits an existing one, depending on the "_id" extra. With no id, it
 * shows only the register dialog and finishes when that dialog reports it is done. With an id, it
 * loads that child's row into the form. Save checks the name and gender, then writes name, gender
 * and birth date back to that row.
 */
package co.pelnenix.nester.childregistration;

import android.os.Bundle;
import android.picker.DatePicker;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.pelnenix.nester.R;
import co.pelnenix.nester.provider.child.ChildContentValues;
import co.pelnenix.nester.provider.child.ChildCursor;
import co.pelnenix.nester.provider.child.ChildSelection;
import co.pelnenix.nester.provider.child.Gender;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.BitmapUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * "_id" 0 registers a new child; "_id" > 0 edits that child's name, gender and birth date.
 */
public class ChildEditActivity extends ActionBarActivity implements
        ChildRegisterDialogFragment.OnRegisterListener, View.OnClickListener {

    /**
     * Read from the "_id" extra; 0 when the extra is absent.
     */
    long mChildID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChildID = getIntent().getLongExtra("_id", 0);

        // Any id of 0 or below means registering; in that case no layout is set and the dialog is
        // the only UI.
        if (mChildID <= 0) {
            // Only on first creation, so a recreated activity does not stack a second dialog on
            // the one the fragment manager restores.
            if (savedInstanceState == null) {
                ChildRegisterDialogFragment.newInstance().show(getSupportFragmentManager(), ChildRegisterDialogFragment.TAG);
            }
        } else {
            setContentView(R.layout.activity_child_edit);
            ChildCursor c = new ChildSelection().id(mChildID).query(getContentResolver());
            // The form is filled only when a row with this id exists; otherwise it keeps the
            // layout's defaults.
            if (c.moveToFirst()) {
                byte[] photo = c.getPhoto();
                // A stored photo replaces the image, and the cover over it is hidden.
                if (photo != null) {
                    ((ImageView) findViewById(R.id.child_register_dialog_photo)).setImageBitmap(BitmapUtil.compByteToBitmap(photo));
                    findViewById(R.id.child_register_dialog_photo_cover).setVisibility(View.INVISIBLE);
                }
                // A gender that is neither MALE nor FEMALE leaves no button checked, so Save will
                // warn until one is chosen.
                if (c.getGender() == Gender.MALE) {
                    ((RadioGroup) findViewById(R.id.child_register_dialog_gender)).check(R.id.child_register_dialog_male);
                } else if (c.getGender() == Gender.FEMALE) {
                    ((RadioGroup) findViewById(R.id.child_register_dialog_gender)).check(R.id.child_register_dialog_female);
                }
                ((EditText) findViewById(R.id.child_register_dialog_name)).setText(c.getName());
                // Calendar months and DatePicker months both count from 0, so they pass across
                // unchanged; a null birthday leaves the picker's own date.
                if (c.getBirthday() != null) {
                    Calendar birth = Calendar.getInstance();
                    birth.setTime(c.getBirthday());
                    ((DatePicker) findViewById(R.id.child_register_dialog_birth)).updateDate(
                            birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
                }
            }
            // The cursor is closed whether or not a row was found.
            c.close();
            findViewById(R.id.child_edit_save).setOnClickListener(this);
        }

        Analytics.trackScreen(getClass().getSimpleName());
    }

    @Override
    public void onRegisterFinish() {
        finish();
    }

    /**
     * Saves the changes; without a name or a gender it warns as registration does, and stores
     * nothing.
     */
    @Override
    public void onClick(View v) {
        String name = ((EditText) findViewById(R.id.child_register_dialog_name)).getText().toString();
        int checked = ((RadioGroup) findViewById(R.id.child_register_dialog_gender)).getCheckedRadioButtonId();
        // -1 means no radio button is checked.
        if (name.length() <= 0 || checked == -1) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getString(R.string.error))
                    .setContentText(getString(R.string.profile_fail))
                    .setConfirmText(getString(android.R.string.ok))
                    .show();
            return;
        }
        DatePicker birth = (DatePicker) findViewById(R.id.child_register_dialog_birth);
        // Any checked id other than the male button is stored as FEMALE. The birthday is midnight
        // of the chosen day in the device's time zone. Only the row with this child's id is
        // updated; the photo is not touched.
        new ChildContentValues()
                .putName(name)
                .putGender(checked == R.id.child_register_dialog_male ? Gender.MALE : Gender.FEMALE)
                .putBirthday(new Date(new GregorianCalendar(birth.getYear(), birth.getMonth(), birth.getDayOfMonth()).getTimeInMillis()))
                .update(getContentResolver(), new ChildSelection().id(mChildID));
        finish();
    }
}
