/*
 * The first-run guide. On first creation it places the login screen over the whole window. A
 * successful login, or the guest choice, opens the launcher walkthrough and closes this screen.
 */
package co.pelnenix.nester.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import co.pelnenix.nester.kidsmode.LauncherGuideActivity;
import co.pelnenix.nester.startup.LoginFragment;
import co.pelnenix.util.Analytics;

/**
 * The guide: login (or Guest), then the launcher walkthrough, which ends in parent mode.
 */
public class GuideActivity extends ActionBarActivity implements LoginFragment.OnLoginSuccessListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the fragment manager restores the login
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LoginFragment.newInstance(null, null)).commit();
        }
        Analytics.trackScreen(getClass().getSimpleName());
    }

    @Override
    public void onLoginSuccess(String name) {
        // No EXIT extra: the walkthrough
        startActivity(new Intent(this, LauncherGuideActivity.class));
        // Finishing here keeps Back from returning to the login screen.
        finish();
    }

    /**
     * Nothing happens on failure; this screen stays as it is.
     */
    @Override
    public void onLoginFail() {
    }
}
