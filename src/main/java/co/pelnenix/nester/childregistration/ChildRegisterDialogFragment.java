/*
 * Runs a two-page child registration wizard inside a NesterDialogFragment. The first page takes a
 * cropped gallery photo and a gender, the second a name and a birth date, and listeners collect
 * the choices into mChild. The id of mCustomView marks the current page (0 is photo, -1 is name),
 * and onNext and onBack switch on it. On the name page, Next checks that name, birth date and
 * gender are all set, inserts the row through the content provider and makes the new child
 * current. The host is notified through OnRegisterListener once the user confirms the success
 * alert.
 */
package co.pelnenix.nester.childregistration;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.picker.DatePicker;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.dialog.NesterDialogFragment;
import co.pelnenix.nester.provider.child.ChildContentValues;
import co.pelnenix.nester.provider.child.Gender;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.BitmapUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;
import java.util.Date;

import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

public class ChildRegisterDialogFragment extends NesterDialogFragment implements
  NesterDialogFragment.OnBackButtonListener, NesterDialogFragment.OnNextButtonListener
  , CropHandler, DatePicker.DateWatcher, RadioGroup.OnCheckedChangeListener {

  /**
   * The gallery intent is built from this field and onPhotoCropped decodes its uri. getCropParams
   * replaces it with a new instance on every call.
   */
  CropParams mCropParams = new CropParams();

  public static final String TAG = "child_register_dialog_fragment";

  public static ChildRegisterDialogFragment newInstance() {
    return new ChildRegisterDialogFragment();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (OnRegisterListener) activity;
    } catch (ClassCastException e) {
      // Rethrown with the activity named, so a host without OnRegisterListener fails at attach
      // time.
      throw new ClassCastException(activity.toString() + " must implement OnRegisterListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass builds the dialog frame; each page is then filled in through setCustomView.
    View view = super.onCreateView(inflater, container, savedInstanceState);

    setupPagePhoto();
    setBackButtonListener(this);
    setNextButtonListener(this);

    // Each new view starts from an empty Child, so choices from an earlier view are dropped.
    mChild = new Child();

    Analytics.trackScreen(this.getClass().getSimpleName());

    return view;
  }

  @Override
  public void onDestroyView() {
    if (getCropParams() != null) CropHelper.clearCachedCropFile(getCropParams().uri);
    super.onDestroyView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is passed to CropHelper, with this fragment acting as the CropHandler.
    CropHelper.handleResult(this, requestCode, resultCode, data);
  }

  Child mChild;
  /**
   * The page currently shown; its view id tells the two pages apart.
   */
  View mCustomView;

  @Override
  public void onBack() {
    // Only the name page has a previous page, so Back does nothing on the photo page.
    if (mCustomView != null) {
      int id = mCustomView.getId();
      switch (id) {
        case -1: {    // 이름 페이지
          removeCustomView();
          // The photo page is built anew. mChild keeps the photo and gender chosen earlier, but
          // the new views start from their layout defaults.
          setupPagePhoto();

          break;
        }
      }
    }
  }

  @Override
  public void onNext() {
    if (mCustomView != null) {

      int id = mCustomView.getId();
      switch (id) {
        // The photo page checks nothing, and gender is only verified on the name page. For
        // example, with no gender tapped, mChild.gender stays null and the submit below warns.
        case 0: {
          // 사진 페이지
          removeCustomView();
          setupPageName();
          break;
        }

        case -1: {    // 이름 페이지
          String name = ((EditText) mCustomView.findViewById(R.id.child_register_dialog_name)).getText().toString();
          // Birth date and gender come from the listeners, and the name comes straight from the
          // field. If any one is missing the user sees a warning and stays on this page.
          if (name == null || name.length() <= 0
            || mChild.birth == null
            || mChild.gender == null) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
              .setTitleText(getString(R.string.error))
              .setContentText(getString(R.string.profile_fail))
              .setConfirmText(getString(android.R.string.ok))
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                  sDialog.dismiss();
                }
              })
              .show();
            break;
          }
          // The birth Calendar is stored as a Date built from its milliseconds.
          ChildContentValues values = new ChildContentValues()
            .putName(name)
            .putBirthday(new Date(mChild.birth.getTimeInMillis()))
            .putGender(mChild.gender);
          // The photo is optional and is added only after a successful crop.
          if (mChild.photo != null) {
            values.putPhoto(mChild.photo);
          }
          Uri uri = values.insert(getActivity().getContentResolver());
          // parseId reads the numeric last segment of the returned row uri.
          long child_id = ContentUris.parseId(uri);

          // Only a positive id counts as success; otherwise no alert appears and the page stays.
          if (child_id > 0) {

            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
              .setTitleText(getString(R.string.congratulations))
              .setContentText(getString(R.string.profile_created))
              .setConfirmText(getString(android.R.string.ok))
              .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                  sDialog.dismiss();
                  ChildRegisterDialogFragment.this.dismiss();
                  mListener.onRegisterFinish();

                }
              })
              .show();
            // The page is removed and the child made current right away. Dismissing the dialog and
            // notifying the host wait until the user confirms.
            removeCustomView();

            NesterDB.setCurrentChildId(child_id);
          }
          break;
        }
      }
    }
  }

  @Override
  public void onPhotoCropped(Uri uri) {
    RoundedImageView childPhoto = (RoundedImageView) mCustomView.findViewById(R.id.child_register_dialog_photo);
    ImageView photoCover = (ImageView) mCustomView.findViewById(R.id.child_register_dialog_photo_cover);

    // When decoding fails, the cover stays visible and mChild.photo keeps its previous value.
    Bitmap bitmap = CropHelper.decodeUriAsBitmap(getActivity(), mCropParams.uri);
    if (bitmap != null) {
      // Set bitmap to ImageView
      childPhoto.setImageBitmap(bitmap);
      // Stored as compressed bytes, the same form the list and view screens decode.
      mChild.photo = BitmapUtil.bitmapToCompByte(bitmap);
      photoCover.setVisibility(View.INVISIBLE);
    } else {
      // Show the photo cover
      photoCover.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A cancelled crop leaves the page and mChild.photo as they were.
   */
  @Override
  public void onCropCancel() {
  }

  @Override
  public void onCropFailed(String message) {
  }

  @Override
  public CropParams getCropParams() {
    mCropParams = new CropParams();
    return mCropParams;
  }

  @Override
  public Activity getContext() {
    // Supplies the hosting activity to the crop library.
    return getActivity();
  }


  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Ids other than the two gender buttons leave mChild.gender unchanged.
    switch (checkedId) {
      case R.id.child_register_dialog_male: {
        mChild.gender = Gender.MALE;
        break;
      }
      case R.id.child_register_dialog_female: {
        mChild.gender = Gender.FEMALE;
        break;
      }
    }
  }

  @Override
  public void onDateChanged(Calendar c) {
    // The Calendar is kept as given and converted only at insert time.
    mChild.birth = c;
  }


  /**
   * Collects answers across both pages until insert; the submit reads the name from the field and
   * not from here.
   */
  public class Child {
    byte[] photo;
    String name;
    Gender gender;
    Calendar birth;
  }


  public interface OnRegisterListener {
    void onRegisterFinish();
  }

  private OnRegisterListener mListener;

  private void setupPagePhoto() {
    // setCustomView returns the inflated page, and id 0 marks it as the photo page for onNext and
    // onBack.
    mCustomView = setCustomView(R.layout.dialog_child_photo, getActivity());
    mCustomView.setId(0);

    RoundedImageView childEdit = (RoundedImageView)
      mCustomView.findViewById(R.id.child_register_dialog_photo);
    childEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The intent comes from the current mCropParams, whose uri onPhotoCropped later decodes.
        Intent intent = CropHelper.buildCropFromGalleryIntent(mCropParams);
        // request code for picking and cropping a gallery image
        startActivityForResult(intent, CropHelper.REQUEST_CROP);
      }
    });

    RadioGroup gender = (RadioGroup) mCustomView.findViewById(R.id.child_register_dialog_gender);
    gender.setOnCheckedChangeListener(this);
  }

  private void setupPageName() {
    mCustomView = setCustomView(R.layout.dialog_child_name, getActivity());
    // Id -1 marks the name page for onNext and onBack.
    mCustomView.setId(-1);
    DatePicker date = (DatePicker) mCustomView.findViewById(R.id.child_register_dialog_birth);
    date.setDateChangedListener(this);
  }

}
