/*
 * The child's home screen. It shows a grid of the apps stored for the current child. When one is
 * launched, it notes the package and start time, and adds the time spent once this screen resumes.
 * Holding the exit view plays its animation; when the animation finishes, the clock dialog opens
 * in exit mode. Passing that dialog leaves kids mode through the launcher guide or the launcher
 * preference, and finishes this screen.
 */
package co.pelnenix.nester.kidsmode;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import co.pelnenix.nester.R;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.Launcher;

import java.util.ArrayList;

/**
 * The kids mode home screen: the child's apps. Holding the top-right corner asks for the clock,
 * and the right time leaves kids mode.
 */
public class KidsHomeActivity extends FragmentActivity implements KidsGridFragment.AfterRunningApp,
        OWLFadeAnimationView.OWLFadeAnimationInterface, AnalogClockDialogFragment.AnalogClockDialogListener {

    /**
     * Set by `run` when an app is launched and cleared in `onResume`; non-null only while an app
     * opened from here is in front.
     */
    private String mRunningApp;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_home);

        // The grid gets its own copy of the child's app list.
        KidsGridFragment grid = new KidsGridFragment(new ArrayList<>(NesterDB.getChildApps(this)), 3);
        grid.setAfterRunningApp(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.kids_grid, grid).commit();

        final OWLFadeAnimationView exit = (OWLFadeAnimationView) findViewById(R.id.kids_exit);
        exit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing starts the exit animation. Lifting or cancelling stops it, so only a
                // hold long enough to finish it reaches `afterAnimation`.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    exit.setCallback(KidsHomeActivity.this);
                    exit.startAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    exit.stopAnimation();
                }
                return true;
            }
        });

        Analytics.trackScreen(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from an app: its use time is added.
        if (mRunningApp != null) {
            // elapsedRealtime does not change when the wall clock is set, so the difference is the
            // time away in milliseconds, e.g. 120000 for two minutes.
            NesterDB.addAppUseTime(this, mRunningApp, SystemClock.elapsedRealtime() - mStartTime);
            // Clearing the package keeps a later resume from adding the same time again.
            mRunningApp = null;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void run(String packageName) {
        mRunningApp = packageName;
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void afterAnimation() {
        // The dialog starts at the child's stored time in exit mode; passing it calls
        // `onPassFromDialog`.
        AnalogClockDialogFragment.newInstance(NesterDB.getChildTime(this), AnalogClockDialogFragment.MODE_EXIT)
                .show(getSupportFragmentManager(), AnalogClockDialogFragment.TAG);
    }

    @Override
    public void onPassFromDialog(int time) {
        // Like the lock screen entering kids mode: the off guide when the system asks for a home.
        if (Launcher.checkLauncherSelctor(getApplicationContext()))
            startActivity(new Intent(getApplicationContext(), LauncherGuideActivity.class).putExtra("EXIT", 1));
        else
            Launcher.makePrefered(this, true);
        // Kids mode closes after either branch.
        finish();
    }
}
