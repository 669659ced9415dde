/*
 * Shows a title-less dialog that lists the stored children, newest first, and lets the user pick
 * one. Each time the dialog resumes it queries the content provider, and the adapter takes
 * ownership of the cursor. Tapping a row makes that child current in NesterDB, hands its decoded
 * photo to the host activity and dismisses the dialog. The add icon and each row's edit icon open
 * ChildEditActivity: the add icon passes id 0 and an edit icon passes that row's id. The host
 * activity must implement dialogSelectListener, and onAttach enforces this.
 */
package co.pelnenix.nester.childregistration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.provider.child.ChildCursor;
import co.pelnenix.nester.provider.child.ChildSelection;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.BitmapUtil;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The fragment itself handles row taps, clicks on the add and edit icons, and dismissal.
 */
public class ChildListDialogFragment extends DialogFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnDismissListener {

  public static final String TAG = "child_list_dialog_fragment";

  public static ChildListDialogFragment newInstance() {
    return new ChildListDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // The dialog exists here before onCreateView inflates any content, so the title bar can still
    // be removed.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  /**
   * onSelect receives the chosen child's photo, or null when that child has no stored photo.
   */
  public interface dialogSelectListener {
    void onSelect(Bitmap bm);
  }

  private dialogSelectListener mListener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (dialogSelectListener) activity;
    } catch (ClassCastException e) {
      // The cast failure is rethrown with a message naming the activity, so a host that lacks the
      // interface fails at attach time.
      throw new ClassCastException(activity.toString() + " must implement dialogSelectListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so that the detached activity is no longer called; onItemClick checks for null
    // before calling it.
    mListener = null;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_child_list, container, false);
    ListView list = (ListView) view.findViewById(R.id.childlist);
    list.setOnItemClickListener(this);

    ImageView child_add = (ImageView) view.findViewById(R.id.child_add);
    child_add.setOnClickListener(this);


    Analytics.trackScreen(this.getClass().getSimpleName());

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    View v = getView();
    if (v != null) {
      // Only a dialog whose view still exists has a list and cursor to release; the adapter's
      // current cursor is closed here.
      ListView childListView = (ListView) getView().findViewById(R.id.childlist);
      ChildCursorAdapter adapter = (ChildCursorAdapter) childListView.getAdapter();
      Cursor c = adapter.getCursor();
      c.close();
    }
    super.onDismiss(dialog);
  }

  @Override
  public void onResume() {
    // The query runs on every resume, so children added or edited in ChildEditActivity show up
    // when the user returns.
    ListView childListView = (ListView) getView().findViewById(R.id.childlist);
    // Creates a new query request from the SelectionBuilder.
    ChildSelection childSelection = new ChildSelection();
    // Specifies the columns to return in the Cursor passed to the adapter.
    String[] projection = {"_id", "child__name", "photo"};
    // Sorts returned rows of the query in descending order of '_id'
    ChildCursor c = childSelection.query(getActivity().getContentResolver(), projection, "_id DESC");

    ChildCursorAdapter adapter = (ChildCursorAdapter) childListView.getAdapter();
    // The first resume creates the adapter around the cursor. Later resumes swap the cursor in
    // with changeCursor, which also closes the previous one.
    if (adapter == null) {
      adapter = new ChildCursorAdapter(getActivity(), R
        .layout.dialog_child_list_item, c);
      childListView.setAdapter(adapter);
    } else {
      adapter.changeCursor(c);
      adapter.notifyDataSetChanged();
    }

    super.onResume();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The holder's cursor is the adapter's shared cursor and not a per-row copy.
    ChildCursorAdapter.ChildHolder holder = (ChildCursorAdapter.ChildHolder) view
      .getTag();
    // The rows share one cursor, left on the row bound last: it is moved to the tapped one.
    holder.cursor.moveToPosition(position);

    Bitmap bm = null;
    if (holder.cursor.getPhoto() != null) {
      bm = BitmapUtil.compByteToBitmap(holder.cursor.getPhoto());
    }

    // The selection is saved before the listener runs, so the host can read the new current child
    // id in onSelect.
    NesterDB.setCurrentChildId(holder.cursor.getId());
    if (mListener != null) mListener.onSelect(bm);
    dismiss();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.child_add) {
      Intent intent = new Intent(getActivity(), ChildEditActivity.class);
      // Id 0 asks the editor for a new child.
      intent.putExtra("_id", 0);
      startActivity(intent);
    } else if (v.getId() == R.id.child_list_edit) {
      // newView and bindView store the row's id in the tag as a boxed long.
      long id = (long) v.getTag();
      Intent intent = new Intent(getActivity(), ChildEditActivity.class);
      intent.putExtra("_id", id);
      startActivity(intent);
    }
  }


  public class ChildCursorAdapter extends CursorAdapter {
    private int layoutResourceId;

    public ChildCursorAdapter(Context context, int layoutResourceId,
                              Cursor cursor) {
      // The false flag turns auto-requery off; fresh data comes only from the cursor swap in
      // onResume.
      super(context, cursor, false);
      this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(context);
      View view = inflater.inflate(layoutResourceId, parent, false);

      ChildHolder holder = new ChildHolder();
      holder.cursor = (ChildCursor) cursor;
      holder.editChildButton = (ImageView) view.findViewById(R.id.child_list_edit);
      // The row id tag is set here for a new view and set again in bindView, because list rows are
      // recycled.
      holder.editChildButton.setTag(holder.cursor.getId());
      holder.editChildButton.setOnClickListener(ChildListDialogFragment.this);
      holder.name = (TextView) view.findViewById(R.id.child_list_name);
      holder.photo = (RoundedImageView) view.findViewById(R.id.child_list_photo);
      holder.selection = (ImageView) view.findViewById(R.id.child_list_selection);
      view.setTag(holder);

      return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
      ChildHolder holder = (ChildHolder) view.getTag();
      holder.cursor = (ChildCursor) cursor;
      // A recycled view may now show a different row, so the edit button's id tag is refreshed.
      holder.editChildButton.setTag(holder.cursor.getId());
      setupItem(holder);
      view.setTag(holder);
    }

    private void setupItem(ChildHolder holder) {
      holder.name.setText(holder.cursor.getName());
      byte[] photo = holder.cursor.getPhoto();
      if (photo != null) {
        // Stored photos are compressed bytes; a row without a photo gets the default icon.
        holder.photo.setImageBitmap(BitmapUtil.compByteToBitmap(photo));
      } else {
        holder.photo.setImageResource(R.drawable.child_list_icon);
      }

      // Only the current child shows the check mark. INVISIBLE keeps the mark's space, so row
      // layouts stay aligned.
      if (holder.cursor.getId() == NesterDB.getCurrentChildId()) {
        holder.selection.setVisibility(View.VISIBLE);
      } else holder.selection.setVisibility(View.INVISIBLE);

    }


    /**
     * Cached per row view, so binding avoids repeated findViewById calls.
     */
    public class ChildHolder {
      ChildCursor cursor;
      ImageView editChildButton;
      TextView name;
      RoundedImageView photo;
      ImageView selection;

    }
  }
}
