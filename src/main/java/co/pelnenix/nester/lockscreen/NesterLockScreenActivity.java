/*
 * Replaces the lock screen with this activity. A receiver, registered by a foreground service,
 * opens it over the keyguard whenever the screen turns off and no call is active. A custom seek
 * bar acts as a slider: releasing near the left end (progress below 5) finishes the activity and
 * enters children mode, and releasing near the right end (above 95) just finishes it. Any other
 * release snaps the slider back to the middle. Static image fields let the nested slider swap
 * icons as it moves. The options menu starts a pick-then-crop flow whose result becomes the
 * background; the background is saved as a PNG and reloaded on each resume.
 */
package co.pelnenix.nester.lockscreen;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import co.pelnenix.nester.NesterApp;
import co.pelnenix.nester.ParentModeActivity;
import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.kidsmode.LauncherGuideActivity;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.BitmapUtil;
import co.pelnenix.util.FileUtils;
import co.pelnenix.util.Launcher;

import com.soundcloud.android.crop.Crop;

import java.io.File;

import org.hybridsquad.android.library.CropParams;

public class NesterLockScreenActivity extends ActionBarActivity {

	private Toolbar mToolbar;
	/**
	 * Static so the static nested SlideButton can reach these views; they are assigned in
	 * onCreate, and the slider's listeners read them only on touch, after that has run.
	 */
	static ImageView mChildModeIcon;
	static ImageView mLockIcon;
	static ImageView mArrowL;
	static ImageView mArrowR;

	CropParams mCropParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nester_lock_screen);

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// These flags let the activity appear above the system keyguard when the receiver starts
		// it after the screen turns off.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		SlideButton sb = (SlideButton) findViewById(R.id.myseek);
		sb.setSlideButtonListener(new SlideButtonListener() {

			@Override
			public void handleSlide(int mode) {
				// Every slide result finishes the activity first; mode 1 needs nothing more, while
				// mode 0 then decides where children mode starts.
				finish();
				// 0 = children mode
				if (mode == 0) {
					// With no child apps stored there is nothing to launch, so the user goes to
					// ParentModeActivity; CLEAR_TOP removes activities above an existing instance
					// of it.
					if (NesterDB.getChildApps(NesterLockScreenActivity.this).size() == 0) {
						Intent redirect = new Intent(
								getApplicationContext(),
								ParentModeActivity.class);
						redirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(redirect);
					} else {
						if (Launcher
								.checkLauncherSelctor(getApplicationContext())) {
							Intent launchAccessibilityIntent = new Intent(
									getApplicationContext(),
									LauncherGuideActivity.class);
							launchAccessibilityIntent.putExtra("EXIT", 0);
							startActivity(launchAccessibilityIntent);
						} else {
							Launcher.makePrefered(getApplicationContext(),
									false);
						}
					}
				}
			}
		});

		mChildModeIcon = (ImageView) findViewById(R.id.childmode_icon);
		mLockIcon = (ImageView) findViewById(R.id.unlock_icon);
		mArrowL = (ImageView) findViewById(R.id.lock_arrow_l);
		mArrowR = (ImageView) findViewById(R.id.lock_arrow_r);

		Analytics.trackScreen(this.getClass().getSimpleName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads lockscreen.png from the public Downloads directory on every resume, so a
		// previously saved background reappears after the activity is recreated.
		Bitmap bm = NesterApp
				.getTinyDB()
				.getImage(
						Environment
								.getExternalStoragePublicDirectory(
										Environment.DIRECTORY_DOWNLOADS)
								.toString() + "/lockscreen.png");
		ImageView base = (ImageView) findViewById(R.id.lock_screen_bg);
		base.setImageBitmap(bm);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_nester_lock_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_background) {
			// The picked image comes back through onActivityResult with Crop.REQUEST_PICK.
			Crop.pickImage(this);
		}

		return super.onOptionsItemSelected(item);
	}

	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_nester_lock_screen_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Item clicks only show a toast with the item title; returning false leaves the
				// click unconsumed.
				Toast.makeText(getBaseContext(), item.getTitle() + " clicked",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		popup.show();
	}

	public static interface SlideButtonListener {

		void handleSlide(int mode);
	}

	/**
	 * Seek bar used as a two-way slider that rests at 50: releasing it past 95 reports mode 1,
	 * releasing below 5 reports mode 0, and any release in between snaps it back to 50.
	 */
	public static class SlideButton extends SeekBar {

		private Drawable thumb;
		private SlideButtonListener listener;

		public SlideButton(Context context, AttributeSet atr) {
			super(context, atr);

			// SEEKBAR auto reset
			setProgress(50);
			// This listener only changes visuals while dragging; the mode decision is made on
			// release in onTouchEvent.
			setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					setThumb(getResources().getDrawable(
							R.drawable.thumb_pressed));
					mLockIcon
							.setBackgroundResource(R.drawable.lockscreen_unlocked1);
					mArrowL.setBackgroundResource(R.drawable.lockscreen_act_arrow_l);
					mArrowR.setBackgroundResource(R.drawable.lockscreen_act_arrow_r);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Uses the same thresholds as the release logic, so the icons preview the
					// outcome: at 97 the thumb turns transparent and the unlocked icon shows, at 3
					// the child-mode icon is highlighted, and at 50 both icons are reset.
					if (progress > 95) {
						mLockIcon
								.setImageResource(android.R.color.transparent);
						mLockIcon
								.setBackgroundResource(R.drawable.lockscreen_unlocked2);
						setThumb(new ColorDrawable(Color.TRANSPARENT));
					} else if (progress < 5) {
						// handle children mode
						mChildModeIcon
								.setImageResource(R.drawable.lockscreen_selected2);
						setThumb(new ColorDrawable(Color.TRANSPARENT));
					} else {
						// handle reset mode
						mChildModeIcon
								.setImageResource(R.drawable.lockscreen_childmode);
						mLockIcon
								.setBackgroundResource(R.drawable.lockscreen_unlocked1);
						setThumb(getResources().getDrawable(
								R.drawable.thumb_pressed));
					}
				}
			});
		}

		@Override
		public void setThumb(Drawable thumb) {
			super.setThumb(thumb);
			// Kept because onTouchEvent hit-tests presses against this drawable's bounds.
			this.thumb = thumb;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A press that starts outside the thumb returns false, so the bar does not jump to
				// the touch point and the rest of that gesture is not delivered to this view; only
				// a drag from the thumb can move it.
				if (thumb.getBounds().contains((int) event.getX(),
						(int) event.getY())) {
					super.onTouchEvent(event);
				} else {
					return false;
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Decided on release: for example, progress 97 reports mode 1, 3 reports mode 0,
				// and 50 resets to the middle with the unpressed thumb and inactive arrows.
				if (getProgress() > 95) {
					// handle parent mode
					handleSlide(1);
					mLockIcon.setImageResource(android.R.color.transparent);
					mLockIcon
							.setBackgroundResource(R.drawable.lockscreen_unlocked2);
					setThumb(new ColorDrawable(Color.TRANSPARENT));
				} else if (getProgress() < 5) {
					// handle children mode
					handleSlide(0);
					mChildModeIcon
							.setImageResource(R.drawable.lockscreen_selected2);
					setThumb(new ColorDrawable(Color.TRANSPARENT));
				} else {
					// handle reset mode
					setProgress(50);
					setThumb(getResources().getDrawable(
							R.drawable.thumb_unpressed));
					mLockIcon
							.setBackgroundResource(R.drawable.lockscreen_unlocked1);
					mArrowL.setBackgroundResource(R.drawable.lockscreen_inact_arrow_l);
					mArrowR.setBackgroundResource(R.drawable.lockscreen_inact_arrow_r);
				}
			} else {
				super.onTouchEvent(event);
			}
			return true;
		}

		private void handleSlide(int mode) {
			// setSlideButtonListener must have been called before the slider is released at either
			// end, since the listener is called without a check.
			listener.handleSlide(mode);
		}

		public void setSlideButtonListener(SlideButtonListener listener) {
			this.listener = listener;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		if (requestCode == Crop.REQUEST_PICK
				&& resultCode == Activity.RESULT_OK) {
			// The picked Uri is resolved through FileUtils.getPath and rewrapped as a file Uri
			// before cropping.
			beginCrop(Uri.fromFile(new File(FileUtils.getPath(this,
					result.getData()))));
		} else if (requestCode == Crop.REQUEST_CROP) {

			// Every crop result goes to handleCrop, which acts only on RESULT_OK and
			// Crop.RESULT_ERROR; a cancelled crop changes nothing.
			handleCrop(resultCode, result);

		}
	}

	private void beginCrop(Uri source) {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Each crop writes to the same cache file "cropped". The aspect ratio and maximum size
		// equal the display size (for example 1080x1920), so the result fills the screen.
		Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
		Crop.of(source, destination).withAspect(size.x, size.y)
				.withMaxSize(size.x, size.y).start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			LinearLayout default_lock_screen = (LinearLayout) findViewById(R.id.default_lock_screen);
			// Hides the default lock screen layout so the chosen image is visible.
			default_lock_screen.setVisibility(View.GONE);
			ImageView base = (ImageView) findViewById(R.id.lock_screen_bg);
			Uri uri = Crop.getOutput(result);
			Bitmap myBitmap = BitmapFactory.decodeFile(uri.getPath());
			Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(uri.getPath(),
					myBitmap);
			// The saved PNG is taken back from the ImageView's BitmapDrawable, so it is the
			// rotated bitmap that is shown.
			base.setImageBitmap(rotatedBitmap);

			// save
			NesterApp
					.getTinyDB()
					.putImagePNG(
							Environment.DIRECTORY_DOWNLOADS,
							"lockscreen.png",
							((BitmapDrawable) base.getDrawable()).getBitmap());

		} else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Started service that cannot be bound (onBind returns null); it runs in the foreground so its
	 * screen on/off receiver stays registered.
	 */
	public static class NesterLockService extends Service {

		private NesterLockReceiver mReceiver = null;

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onCreate() {
			mReceiver = new NesterLockReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			// Screen on/off broadcasts reach only receivers registered at runtime, so the receiver
			// lives as long as this service.
			registerReceiver(mReceiver, filter);
			super.onCreate();
		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			super.onStartCommand(intent, flags, startId);
			
			// Only an intent without an action triggers setup and the foreground notification. The
			// null check normally finds the receiver already created in onCreate.
			if (intent != null && intent.getAction() == null) {
				// make sure not to register twice
				if (mReceiver == null) {
					mReceiver = new NesterLockReceiver();
					IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
					filter.addAction(Intent.ACTION_SCREEN_OFF);
					registerReceiver(mReceiver, filter);
				}

				// display notification, on every start: onCreate has registered the receiver already
				Notification noti = new NotificationCompat.Builder(this)
					.setContentTitle("")
					.setContentText("")
					.setTicker("")
					.setSmallIcon(R.drawable.nester_logo)
					.setWhen(System.currentTimeMillis())
					.build();
				// Puts the service in the foreground under notification id 1, with empty title and
				// text.
				startForeground(1, noti);
			}
			
			// If the system kills the service, it is restarted with the last intent redelivered,
			// so the foreground path runs again.
			return Service.START_REDELIVER_INTENT;
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// The null check keeps unregisterReceiver from being called with no receiver.
			if (mReceiver != null)
				unregisterReceiver(mReceiver);
		}

	}

	/**
	 * Caches the keyguard manager, keyguard lock and call-state listener on the first screen-off.
	 * The service keeps one instance, so this state and isPhoneIdle persist across broadcasts.
	 * isPhoneIdle starts true until the first call-state callback.
	 */
	public static class NesterLockReceiver extends BroadcastReceiver {

		private KeyguardManager km = null;
		private KeyguardManager.KeyguardLock keyLock = null;
		private TelephonyManager telephonyManager = null;
		private boolean isPhoneIdle = true;
		private PhoneStateListener phoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					isPhoneIdle = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					isPhoneIdle = false;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					isPhoneIdle = false;
					break;
				}
			}
		};

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (km == null)
					km = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
				if (keyLock == null)
					keyLock = km.newKeyguardLock("keyguard");
				if (telephonyManager == null) {
					// listening phone state
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					// Registers phoneListener for call-state changes; its callback keeps
					// isPhoneIdle current.
					telephonyManager.listen(phoneListener,
							PhoneStateListener.LISTEN_CALL_STATE);
				}
				// While a call is ringing or active, nothing is shown, so the lock screen does not
				// cover the call.
				if (isPhoneIdle) {
					// handle case not phone call
					disableKeyguard();
					Intent i = new Intent(context,
							NesterLockScreenActivity.class);
					// NEW_TASK is required to start an activity from a receiver's context;
					// CLEAR_TOP and REORDER_TO_FRONT bring an existing instance forward instead of
					// stacking copies.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					context.startActivity(i);
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			}

		}

		public void reenableKeyguard() {
			// keyLock is created only on the first screen-off, so this and disableKeyguard need
			// such a broadcast to have been received first.
			keyLock.reenableKeyguard();
		}

		public void disableKeyguard() {
			keyLock.disableKeyguard();
		}
	}
}
