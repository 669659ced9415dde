/*
 * Shows a titleless dialog with a transparent background whose content area is filled by callers
 * and whose close, next and back buttons call back through listener interfaces. Listeners may be
 * set before or after onCreateView: the setters and onCreateView each make the matching button
 * visible once both exist. A duration set before the dialog is created makes it dismiss itself
 * after that many milliseconds, and the timer is cancelled when the view is destroyed. Every
 * dismissal is reported to the finish listener.
 */
package co.pelnenix.nester.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import co.pelnenix.nester.R;

public class NesterDialogFragment extends DialogFragment implements View.OnClickListener{

	public static final String TAG = "nester_dialog_fragment";

	private OnCloseButtonListener mCloseListener = null;
	private OnNextButtonListener mNextListener = null;
	private OnBackButtonListener mBackListener = null;
	private OnDialogFinishListener mListener = null;
	/**
	 * Null until onCreateView inflates the layout; the methods that touch the content area depend
	 * on it.
	 */
	View mDialogView = null;

	/**
	 * Auto-dismiss delay in milliseconds, 0 to disable; read only in onCreateDialog, so
	 * setDuration must come before the dialog is created.
	 */
	int mDuration = 0;
	CountDownTimer mTimer = null;

	public static NesterDialogFragment newInstance() {
		return new NesterDialogFragment();
	}

	@SuppressLint("InlinedApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// request a window without the title
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// if duration is on, it run the timer.
		if (mDuration > 0) {
			// The interval equals the total, so onTick has nothing to do and onFinish runs once,
			// e.g. 3000 dismisses after 3 seconds.
			mTimer = new CountDownTimer(mDuration, mDuration) {
                 public void onTick(long millisUntilFinished) {
                 }

                 public void onFinish() {
					 // close dialog by itself, also while the screen is left
                     dismissAllowingStateLoss();
                 }
			};

			mTimer.start();
		}

		return dialog;
	}

	/** The system calls this to get the DialogFragment's layout, regardless
	 *  of whether it's being displayed as a dialog or an embedded fragment. */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// The dialog_content frame inside this view is where custom views and images are placed.
		mDialogView = inflater.inflate(R.layout.dialog_nester, container, false);

		// A button whose listener was set before the view existed is shown now.
		ImageView close_btn = (ImageView)mDialogView.findViewById(R.id.nester_close_btn);
		close_btn.setOnClickListener(this);
		if (mCloseListener != null) close_btn.setVisibility(View.VISIBLE);

		ImageView next_btn = (ImageView)mDialogView.findViewById(R.id.nester_next_btn);
		next_btn.setOnClickListener(this);
		if (mNextListener != null) next_btn.setVisibility(View.VISIBLE);

		ImageView back_btn = (ImageView)mDialogView.findViewById(R.id.nester_back_btn);
		back_btn.setOnClickListener(this);
		if (mBackListener != null) back_btn.setVisibility(View.VISIBLE);

        // The up and down areas have no case of their own in onClick and fall to the default
        // branch.
        View up_area = mDialogView.findViewById(R.id.nester_up_area);
        up_area.setOnClickListener(this);

        View down_area = mDialogView.findViewById(R.id.nester_down_area);
        down_area.setOnClickListener(this);

		return mDialogView;
	}

	@Override
	public void onDestroyView() {
		// The timer goes with the dialog's view.
		if (mTimer != null) mTimer.cancel();
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The finish listener runs after the base dismissal for any cause, whether a button
		// handler, the timer or a cancel.
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDialogFinish();
		}
	}

	/**
	 * Always returns the inflated view but adds it to the content area only if the dialog view
	 * exists; called earlier, the view is returned unattached.
	 */
	public View setCustomView(int resId, Context context) {

		View customView = View.inflate(context, resId, null);

		// set custom layout to nester dialog
		if (mDialogView != null) {
			FrameLayout dialog_content = (FrameLayout) mDialogView.findViewById(R.id.dialog_content);

			dialog_content.addView(customView);
		}

		return customView;
	}

	public void setCustomImage(int resId) {
		// Unlike setCustomView this reads mDialogView without a check, so it must only be called
		// after onCreateView.
		ImageView iv = new ImageView(getActivity());
		iv.setImageResource(resId);

		FrameLayout dialog_content = (FrameLayout) mDialogView.findViewById(R.id.dialog_content);
		dialog_content.addView(iv);
	}

	public void setDuration(final int duration) {
		mDuration = duration;
	}

	/**
	 * Removes every custom view and image from the content area; does nothing before the view
	 * exists.
	 */
	public void removeCustomView() {

		// clear custom layout of nester dialog
		if (mDialogView != null) {

			FrameLayout dialog_content = (FrameLayout) mDialogView.findViewById(R.id.dialog_content);
			dialog_content.removeAllViews();
		}
	}

	@Override
	public void onClick(View v) {
		// Back and next fall back to the close listener when their own listener is unset; with no
		// listener at all a click does nothing.
		switch (v.getId()) {

            case R.id.nester_close_btn:

                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }

                break;

            case R.id.nester_back_btn:

                if (mBackListener != null) {
                    mBackListener.onBack();
                }
                else if (mCloseListener != null) {
                    mCloseListener.onClose();
                }

                break;

            case R.id.nester_next_btn:

                if (mNextListener != null) {
                    mNextListener.onNext();
                }
                else if (mCloseListener != null) {
                    mCloseListener.onClose();
                }

                break;

            default:
                // click on up or down area closes
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }

                break;
		}
	}

	public void setCloseButtonListener (OnCloseButtonListener listener) {

		// With the view already built the button is shown at once; otherwise onCreateView shows
		// it.
		mCloseListener = listener;
		//Close Button Enable.
		if (mDialogView != null) mDialogView.findViewById(R.id.nester_close_btn).setVisibility(View.VISIBLE);

	}

	public void setNextButtonListener(OnNextButtonListener listener) {
		mNextListener = listener;
		//Next Button Enable.
		if (mDialogView != null) mDialogView.findViewById(R.id.nester_next_btn).setVisibility(View.VISIBLE);
	}

	public void setBackButtonListener(OnBackButtonListener listener) {
		mBackListener = listener;
		//Back Button Enable.
		if (mDialogView != null) mDialogView.findViewById(R.id.nester_back_btn).setVisibility(View.VISIBLE);
	}

	/**
	 * Only stored here; it is invoked from onDismiss.
	 */
	public void setDialogFinishListener(OnDialogFinishListener listener) {
		mListener = listener;
	}

	public interface OnDialogFinishListener {
		public void onDialogFinish();
	}

	public interface OnCloseButtonListener {
		public void onClose();
	}

	public interface OnNextButtonListener {
		public void onNext();
	}

	public interface OnBackButtonListener {
		public void onBack();
	}

}
