/*
 * Plays an animated guide that shows how to pick this app as the home launcher and choose the
 * always option, then calls Launcher.makePrefered. The EXIT extra picks the run: 0 shows the
 * on-mode guide, 1 shows the off-mode guide in portrait, and any other value starts a demo run.
 * The demo shows the on-mode guide, then the off-mode one, then returns to ParentModeActivity.
 * showGuide waits for layout, works out where the screenshot is drawn, and chains a slide-out, a
 * moving hand and the always-select image. Outside the demo, the OK button or a 2-second timer
 * calls makePrefered with the current mode and finishes.
 */
package co.pelnenix.nester.kidsmode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.Launcher;

import java.util.Timer;
import java.util.TimerTask;

public class LauncherGuideActivity extends Activity {
	/**
	 * Hold the single pending auto-finish. Both the timer task and the OK button cancel and clear
	 * them.
	 */
	Timer mTimer = null;
	TimerTask mDelayTask = null;
	/**
	 * mMode is true for the off-mode guide. mIsClicked records an OK press so no auto-finish is
	 * scheduled after it. mGuideMode marks the demo run.
	 */
	boolean mMode = false;
	boolean mIsClicked = false;
	boolean mGuideMode = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int m = getIntent().getIntExtra("EXIT", -1);
		// When an EXIT value is present and Launcher.checkLauncherSelctor returns false, the guide
		// is skipped: makePrefered runs with false and the activity ends without setting a layout.
		if (m >= 0 && !Launcher.checkLauncherSelctor(getApplicationContext()))
		{
			Launcher.makePrefered(getApplicationContext(), false);
			finish();
		}
		else
		{
			setContentView(R.layout.activity_launcher_guide);
			mIsClicked = false;
			mGuideMode = false;
			if (m == 0)
				showGuide(false);
            else if (m == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showGuide(true);
            } else {
				mGuideMode = true;
				showGuide(false);
			}
            Analytics.trackScreen(getClass().getSimpleName());
		}
	}

	/* Hardware back button - in the off-mode guide it goes to the home screen */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mGuideMode leaves the demo run's off-mode step to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
	    	if (mMode && !mGuideMode) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
		        intent.addCategory(Intent.CATEGORY_HOME);
		        startActivity(intent);
		        finish();
	    	}
		return super.onKeyDown(keyCode, event);
	}

	public void showGuide(boolean mode) {
		mMode = mode;
		final ImageView launchersel  = (ImageView)findViewById(R.id.launcherSel);
		// View sizes are known only after layout, so the work runs in a global layout listener
		// that removes itself on its first call.
		ViewTreeObserver vto = launchersel.getViewTreeObserver();
		vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
	         public void onGlobalLayout() {
	        	 
	 	        launchersel.getViewTreeObserver().removeGlobalOnLayoutListener(this);			 	        
				int intrinsicHeight = launchersel.getDrawable().getIntrinsicHeight();				
				int intrinsicWidth = launchersel.getDrawable().getIntrinsicWidth();							
				int scaledHeight = launchersel.getMeasuredHeight();
				int scaledWidth = launchersel.getMeasuredWidth();
				// The screenshot is fitted inside the view, so scale is the smaller factor and the
				// spare room on the other axis is split into equal margins. For a 360x640 picture
				// in a 720x1000 view, the height factor is 1.5625 and the width factor is 2, so
				// scale is 1.5625, leftMargin is round((720-562.5)/2) = 79 and topMargin is 0.
				float heightfactor = (float)scaledHeight/(float)intrinsicHeight;

				float widthfactor = (float)scaledWidth/(float)intrinsicWidth;
				float scale;
                if (heightfactor > widthfactor)
                	scale = widthfactor;
                else
                	scale = heightfactor;
 				
				float density  = getResources().getDisplayMetrics().density;				
				int leftMargin=heightfactor>widthfactor ? 0 : Math.round((scaledWidth - intrinsicWidth * heightfactor) / 2);
				int topMargin=heightfactor>widthfactor?Math.round((scaledHeight-intrinsicHeight* widthfactor)/2):0;
            	
 				ImageView launcherbox = (ImageView)findViewById(R.id.laucherBox);
 				if (mMode) {
 					LinearLayout layout = (LinearLayout)findViewById(R.id.launcherGuideMain);
 					layout.setBackgroundResource(R.drawable.off_screen_bg);
 					launcherbox.setImageResource(R.drawable.off_screen_2);
 				}
				Matrix m = launcherbox.getImageMatrix();
				RectF orgRect=new RectF(0,0,launcherbox.getDrawable().getIntrinsicWidth(),
												launcherbox.getDrawable().getIntrinsicHeight());
				// Fixed offsets such as 16 and 48 are multiplied by density and scale and shifted
				// by the margins, so each overlay placed this way follows the screenshot as drawn.
				// The guide image reuses this matrix.
				RectF cnvRect = new RectF(
						16*density*scale+leftMargin,48*density*scale+topMargin,
						scaledWidth-16*density*scale-leftMargin,scaledHeight);
				m.setRectToRect(orgRect, cnvRect, Matrix.ScaleToFit.CENTER);
				launcherbox.setImageMatrix(m);
				final ImageView iv = (ImageView)findViewById(R.id.guideImage);	
				
				iv.setImageResource(R.drawable.on_screen_1);
				if (mMode)	
					iv.setImageResource(R.drawable.off_screen_1);
				iv.setImageMatrix(m);
				Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(),
						android.R.anim.slide_out_right);
				// The first picture stays for 2 seconds before sliding out to the right. The end
				// of that slide starts the hand step.
				slideOut.setStartOffset(2000);
				iv.startAnimation(slideOut);
				
				slideOut.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						iv.setImageDrawable(null);
						if (mMode)
							iv.setImageResource(R.drawable.off_screen_2);
						else
							iv.setImageResource(R.drawable.on_screen_2);	

						ImageView handImage = (ImageView)findViewById(R.id.handImage);	
						handImage.setVisibility(View.VISIBLE);
						Matrix m = handImage.getImageMatrix();
						RectF orgRect=new RectF(0,0,handImage.getDrawable().getIntrinsicWidth(),
								handImage.getDrawable().getIntrinsicHeight());
						RectF cnvRect;
						// The hand is placed on the right in the on-mode guide and on the left in
						// the off-mode guide. Both move down by 54 scaled units, and only the
						// on-mode hand also moves left by 106.
						if (!mMode)
							cnvRect = new RectF(
									scaledWidth-69*density*scale-43*density*scale-leftMargin, 
									308*density * scale+topMargin,
									scaledWidth-69*density*scale-leftMargin,
									308*density*scale+56*density*scale+topMargin);
						else
							cnvRect = new RectF(
									69*density*scale+leftMargin,
									308*density * scale+topMargin,
									69*density*scale+43*density*scale+leftMargin,
									308*density*scale+56*density*scale+topMargin);	
						m.setRectToRect(orgRect, cnvRect, Matrix.ScaleToFit.CENTER);
						
						handImage.setImageResource(R.drawable.touch_icon);							
						handImage.setImageMatrix(m);						
						
						
						float move_x = 0f;
						if (!mMode)
							move_x = -106*density * scale;
						
						TranslateAnimation handMove = new TranslateAnimation(
								0f, move_x, 0f, 54*density * scale);
						// Keeps the hand at its end position instead of letting it jump back when
						// the 2-second move ends.
						handMove.setFillAfter(true);
						handMove.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								ImageView alwaysSel = (ImageView)findViewById(R.id.alwaysSelImage);	
								alwaysSel.setVisibility(View.VISIBLE);
								Matrix m = alwaysSel.getImageMatrix();
								RectF orgRect=new RectF(0,0,alwaysSel.getDrawable().getIntrinsicWidth(),
																	alwaysSel.getDrawable().getIntrinsicHeight());
								RectF cnvRect = new RectF(
										34*density * scale+leftMargin, 342*density * scale+topMargin,
										34*density * scale +107*density * scale+leftMargin, 
										342*density*scale+34*density*scale+topMargin);
								m.setRectToRect(orgRect, cnvRect, Matrix.ScaleToFit.CENTER);								
								if (mMode)
									alwaysSel.setImageResource(R.drawable.always_select_off);									
								else
									alwaysSel.setImageResource(R.drawable.always_select);								 
								alwaysSel.setImageMatrix(m);
								
								// The auto-finish is scheduled only when OK has not been pressed
								// and this is not the demo. Any earlier timer is cancelled first,
								// so only one is ever pending.
								if (!mIsClicked && !mGuideMode) {
									mDelayTask = new TimerTask() {

										@Override
										public void run() {
											if (mTimer != null) {
												mTimer.cancel();
												mTimer = null;
											}
											this.cancel();
											Launcher.makePrefered(getApplicationContext(), mMode);
											finish();
										}
									};

									if (mTimer != null) {
										mTimer.cancel();
										mTimer = null;
									}
									mTimer = new Timer();
									mTimer.schedule(mDelayTask, 2000);
								}
							}
						});
						handMove.setDuration(2000);
						handImage.startAnimation(handMove);	
					}
				});
				
				Button dialog_btn = (Button)findViewById(R.id.okButton);	
				
				if (mMode)
					dialog_btn.setBackgroundResource(R.drawable.selector_launcher_guide_off);
				dialog_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A press while the first picture is still animating only clears that
						// animation. Later presses end the guide.
						if (iv.getAnimation() != null && !iv.getAnimation().hasEnded()) {
							iv.clearAnimation();
						} else {
							mIsClicked = true;

							ImageView handImage = (ImageView) findViewById(R.id.handImage);
							handImage.clearAnimation();
							// Cancelling the task and timer stops a pending auto-finish from
							// calling makePrefered a second time.
							if (mDelayTask != null) {
								mDelayTask.cancel();
								mDelayTask = null;
							}
							if (mTimer != null) {
								mTimer.cancel();
								mTimer = null;
							}
							if (!mGuideMode) {
								Launcher.makePrefered(getApplicationContext(), mMode);
								finish();
							} else {
								// In the demo, the on-mode step leads into the off-mode step. The
								// overlays are hidden, and requestLayout schedules a layout pass
								// so the listener added by showGuide(true) runs with fresh sizes.
								// The off-mode step brings ParentModeActivity to the front instead
								// of setting a launcher.
								if (!mMode) {
									ImageView launchersel = (ImageView) findViewById(R.id.launcherSel);
									launchersel.requestLayout();
									ImageView alwaysSel = (ImageView) findViewById(R.id.alwaysSelImage);
									alwaysSel.setVisibility(View.GONE);
									handImage.setVisibility(View.GONE);
									showGuide(true);
								} else {
									Intent parentIntent = new Intent(getApplicationContext(), ParentModeActivity.class);
									parentIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									startActivity(parentIntent);
									finish();
								}
							}
						}
					}
				});
	         }	         
	     });
	}

}
