/*
 * Shows a full-screen clock dialog that reports back only once the clock hands are set to a target
 * number of minutes. The arguments carry that target and the mode. onCreateView builds the screen
 * for the mode, onClick moves the target in add-time mode, and onTimeSelected compares the clock
 * reading with the target. The host activity must implement AnalogClockDialogListener, which
 * onAttach checks. In exit mode the host gets 0 after a short lock animation; in add-time mode it
 * gets the chosen minutes and the dialog closes.
 */
package co.pelnenix.nester.kidsmode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.pelnenix.analogclock.AnalogClock;
import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.R;
import co.pelnenix.util.Analytics;

public class AnalogClockDialogFragment extends DialogFragment
		  implements AnalogClock.OnTimeSelectedListener, View.OnClickListener  {
	public static final String TAG = "analog_clock_dialog_fragment";
	public static int MODE_EXIT = 0;
	public static int MODE_ADDTIME = 1;
	private static final String ARG_USAGETIME = "usageTime";
	private static final String ARG_CLOCKMODE = "clockMode";
	private int mUsageTime;
	private int mMode;
	/**
	 * Both values go into the arguments rather than straight into fields, so onCreate reads them
	 * back from there, also when the fragment is rebuilt.
	 */
	public static AnalogClockDialogFragment newInstance(int usageTime, int mode) {
		AnalogClockDialogFragment fragment = new AnalogClockDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_USAGETIME, usageTime);
		args.putInt(ARG_CLOCKMODE, mode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both values stay 0, which equals MODE_EXIT and a target of 0 minutes.
		if (getArguments() != null) {
			mUsageTime = getArguments().getInt(ARG_USAGETIME);
			mMode=getArguments().getInt(ARG_CLOCKMODE);
		}
	}
	@SuppressLint("InlinedApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// This empty root only gives the dialog a full-screen, transparent window with no title;
		// the view from onCreateView is what appears in it.
		RelativeLayout root = new RelativeLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_apple_clock, container, false);
		// The flag is stored before the guide is drawn, so the guide appears only on the first
		// opening, even if that dialog is closed at once.
		boolean isAppleFirst=NesterApp.getTinyDB().getBoolean("is_appleclock_first");
		if (!isAppleFirst) {
			NesterApp.getTinyDB().putBoolean("is_appleclock_first", true);
			// drawGuide calls getDialog(), so the dialog from onCreateDialog must already exist
			// when onCreateView runs.
			drawGuide(inflater);
		}
		AnalogClock analogClock = (AnalogClock)view.findViewById(R.id.analog_clock);
		analogClock.setOnTimeSelectedListener(this);
		TextView timeInfo=(TextView)view.findViewById(R.id.usage_time_info);

		// Exit mode keeps the lock image visible for the animation in onTimeSelected. Add-time
		// mode hides it, shows the plus and minus buttons, and starts the clock at hour 0 with the
		// target minutes.
		if ( mMode==MODE_EXIT) {
			timeInfo.setText(Html.fromHtml(
			  String.format(getResources().getString(R.string.usage_time_info), mUsageTime)));
		}
		else {
			view.findViewById(R.id.lock_ani).setVisibility(View.INVISIBLE);
			ImageView minus=(ImageView)view.findViewById(R.id.minusTime);
			minus.setVisibility(View.VISIBLE);
			ImageView plus=(ImageView)view.findViewById(R.id.plusTime);
			plus.setVisibility(View.VISIBLE);
			minus.setOnClickListener(this);
			plus.setOnClickListener(this);
			timeInfo.setText(Html.fromHtml(
			  String.format(getResources().getString(R.string.add_time_info), mUsageTime)));
			analogClock.setTime(0, mUsageTime);
		}
        Analytics.trackScreen(getClass().getSimpleName());
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails here with a message naming it,
			// rather than later at the first callback.
			mListener = (AnalogClockDialogListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() +" must implement AnalogClockDialogListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that the delayed callback and onTimeSelected skip the call once the host is
		// gone.
		mListener = null;
	}

	@Override
	public void onClick(View v) {

		// getView() is not null here because the clicked buttons live inside that view.
		TextView timeInfo=(TextView)getView().findViewById(R.id.usage_time_info);
		switch (v.getId()) {
			case R.id.minusTime:
				// Each tap moves the value by 5. It only goes down while above 5 and only goes up
				// while below 90, so a multiple of 5 stays between 5 and 90.
				if (mUsageTime>5){
					mUsageTime-=5;
					timeInfo.setText(Html.fromHtml(
					  String.format(getResources().getString(R.string.add_time_info), mUsageTime)));
				}
				break;
			case R.id.plusTime:
				if (mUsageTime<90){
					mUsageTime+=5;
					timeInfo.setText(Html.fromHtml(
					  String.format(getResources().getString(R.string.add_time_info), mUsageTime)));
				}
				break;

		}
	}

	@Override
	public void onTimeSelected(int hour, int minutes) {
		// Converts the clock to minutes and accepts any value within 1 of the target. For example,
		// hour 1 and 15 minutes give 75, which passes for targets 74 to 76.
		int time=hour*60+minutes;
		if (mMode==MODE_EXIT) {
			// In exit mode the dialog is not dismissed here. The lock frame animation plays, and
			// 1200 ms later the host receives 0.
			if ( Math.abs(mUsageTime-time)<2) {
				ImageView imageView = (ImageView)getView().findViewById(R.id.lock_ani);
				AnimationDrawable frameAnimation =
				  (AnimationDrawable) imageView.getBackground();
				frameAnimation.start();	
				final Handler animationHandler=new Handler();				
				animationHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						animationHandler.removeCallbacks(this);
						if (mListener!=null) mListener.onPassFromDialog(0);
					}
				},1200);
			}
		}
		else
			if ( Math.abs(mUsageTime-time)<2) {
				// The host receives the adjusted target, not the clock reading.
				if (mListener!=null) mListener.onPassFromDialog(mUsageTime);
				this.dismiss();				
			}
	}

	@Override
	public void onTimeChanged(int hour, int minutes) {

	}

	/* Listener */
	private AnalogClockDialogListener mListener;
	/* Interface */
	public interface AnalogClockDialogListener {
		void onPassFromDialog(int time);
	}

	public void drawGuide(LayoutInflater inflater) {
		// The guide is added on top of the dialog window's decor view and shows a sample clock at
		// 0:05. A tap hides it with GONE, but it stays in the view hierarchy.
		ViewGroup pView = (ViewGroup)inflater.inflate(R.layout.mask_apple_guide, null);
		((ViewGroup)getDialog().getWindow().getDecorView())
		  .addView(pView);
		pView.findViewById(R.id.apple_guide).setVisibility(View.VISIBLE);
		AnalogClock clock=(AnalogClock)pView.findViewById(R.id.guide_clock);
		clock.setTime(0, 5);
		pView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
	}
}
