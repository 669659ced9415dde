/*
 * Draws a translucent grey circle centred on the view's top-right corner, so only its lower-left
 * quarter shows, and grows it in steps with a short vibration at each step. startAnimation sets
 * the step to 0 and posts mRunnable after 100 ms. Each run moves the step up by one through
 * setStep and reposts itself every 500 ms. When the next step would pass MAX_RANGE, the callback
 * fires once, is cleared, and no further run is posted.
 */
package co.pelnenix.nester.kidsmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;

public class OWLFadeAnimationView extends View {

	static interface OWLFadeAnimationInterface {

		void afterAnimation();
	}

	private final static int MAX_RANGE = 3;

	private ShapeDrawable mDrawable;

	private OWLFadeAnimationInterface callbackInterface;

	private int step = MAX_RANGE;
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			int newStep = step + 1;
			// Clearing callbackInterface makes the callback one-shot; a later startAnimation
			// finishes silently unless setCallback is called again.
			if (newStep > MAX_RANGE && callbackInterface != null) {
				callbackInterface.afterAnimation();
				callbackInterface = null;
				stopAnimation();
			}
			if (mHandler != null && newStep <= MAX_RANGE) {
				setStep(newStep);
				mHandler.postDelayed(mRunnable, 500);
			}
		}
	};

	public OWLFadeAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mDrawable = new ShapeDrawable(new OvalShape());

		this.mDrawable.getPaint().setColor(0xcd51494a);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer arithmetic: for width 300, step 1 gives 150*1*2/3 = 100 and step 3 gives 300; at
		// step 0 the bounds are empty, so nothing is drawn.
		int radius = getWidth() / 2 * step * 2 / 3;
		this.mDrawable.setBounds(getWidth() - radius, -radius, getWidth()
				+ radius, radius);

		this.mDrawable.draw(canvas);
	}

	public void setStep(int step) {
		this.step = step;

		// Clamps to 1..MAX_RANGE, so direct calls can never shrink the circle to nothing.
		if (this.step < 1) {
			this.step = 1;
		} else if (this.step >= MAX_RANGE) {
			this.step = MAX_RANGE;
		}

		Vibrator vibrator = (Vibrator) this.getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
		invalidate();
	}

	public void startAnimation() {
		this.step = 0;

		mHandler.postDelayed(mRunnable, 100);
	}

	public void stopAnimation() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
	}

	public void setCallback(OWLFadeAnimationInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}
}
