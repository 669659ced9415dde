/*
 * Shows one stored child's photo, name and formatted birthday, read by the id passed in the
 * launching intent. The display is refreshed from the content provider on create and on every
 * resume, so edits made elsewhere appear on return. The OK button finishes with RESULT_OK and the
 * Up button with RESULT_FAIL.
 */
package co.pelnenix.nester.childregistration;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.pelnenix.nester.R;
import co.pelnenix.nester.provider.child.ChildCursor;
import co.pelnenix.nester.provider.child.ChildSelection;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.BitmapUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.util.Date;

public class ChildViewActivity extends ActionBarActivity implements View.OnClickListener {

  /**
   * These custom codes differ from the platform's RESULT_OK and RESULT_CANCELED, so callers must
   * compare against these constants.
   */
  public static final int RESULT_FAIL = 0x1 << 12; // 4096
  public static final int RESULT_OK = RESULT_FAIL + 1; // 4097

  ChildSelection mChildSelection;

  /**
   * 0 means no child; updateDisplay then leaves the layout untouched.
   */
  long mChildID = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_child_view);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    findViewById(R.id.child_view_ok).setOnClickListener(this);

    mChildID = getIntent().getLongExtra("_id", 0);
    // onResume calls updateDisplay too, so a fresh launch queries twice.
    updateDisplay();

    Analytics.trackScreen(this.getClass().getSimpleName());
  }

  @Override
  protected void onResume() {
    super.onResume();
    updateDisplay();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // Leaving through Up is reported as a failure, and the result is set before finish.
        setResult(RESULT_FAIL);
        finish();
        break;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.child_view_ok) {
      setResult(RESULT_OK);
      finish();
    }
  }

  private void updateDisplay() {
    // Ids of zero or below skip the query entirely.
    if (mChildID > 0) {
      // Creates a new query request from the SelectionBuilder.
      mChildSelection = new ChildSelection();
      mChildSelection.id(mChildID);
      // Performs the content provider query.
      ChildCursor c = mChildSelection.query(getContentResolver());
      // The code assumes the row exists and reads it without checking moveToFirst's result.
      c.moveToFirst();
      RoundedImageView childView = (RoundedImageView) findViewById(R.id.child_view_photo);
      ImageView photoCover = (ImageView) findViewById(R.id.child_view_photo_cover);
      byte[] photo = c.getPhoto();
      if (photo != null) {
        childView.setImageBitmap(BitmapUtil.compByteToBitmap(photo));
        photoCover.setVisibility(View.INVISIBLE);
      } else {
        photoCover.setVisibility(View.VISIBLE);
      }
      TextView tv_name = (TextView) findViewById(R.id.child_view_name);
      tv_name.setText(c.getName());

      TextView tv_birthday = (TextView) findViewById(R.id.child_view_birthday);
      Date birthday = c.getBirthday();
      // The date uses the default locale's medium style.
      DateFormat df = DateFormat.getDateInstance();
      tv_birthday.setText(df.format(birthday));
      // Closed once every field has been read.
      c.close();
    }
  }

}
