/*
 * The parent's main screen. It shows the current child's photo and allowed time, and lists every
 * launchable app on the device with a mark on the ones the child may use. Touching a row toggles
 * that app in the database. Touching the photo, the child view or the time button opens the
 * matching dialog or screen. Each dialog callback writes its result where needed and then calls
 * `drawProfileImage`, which reloads the photo, time and app list from `NesterDB` and redraws. On
 * first creation it also adds the settings fragment and shows the auto-login dialog.
 */
package co.pelnenix.nester;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.pelnenix.nester.childregistration.ChildListDialogFragment;
import co.pelnenix.nester.childregistration.ChildRegisterDialogFragment;
import co.pelnenix.nester.childregistration.ChildViewActivity;
import co.pelnenix.nester.db.NesterDB;
import co.pelnenix.nester.kidsmode.AnalogClockDialogFragment;
import co.pelnenix.nester.lockscreen.NesterLockScreenActivity;
import co.pelnenix.nester.setting.SettingFragment;
import co.pelnenix.nester.startup.LoginDialogFragment;
import co.pelnenix.util.Analytics;
import co.pelnenix.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: the current child's photo, the apps and time the child may use, and the
 * settings.
 */
public class ParentModeActivity extends ActionBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SettingFragment.OnSettingSelectListener,
        LoginDialogFragment.OnLoginSuccessListener, ChildListDialogFragment.dialogSelectListener,
        ChildRegisterDialogFragment.OnRegisterListener, AnalogClockDialogFragment.AnalogClockDialogListener {

    private ImageView mProfileImage;
    private Button mChildTime;
    private AppAdapter mAppAdapter;
    /**
     * Package names of the current child's apps. `getView` reads this list to draw the marks, and
     * `drawProfileImage` replaces it after each change.
     */
    private List<String> mChildApps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_mode);

        mProfileImage = (ImageView) findViewById(R.id.parent_profile_image);
        mProfileImage.setOnClickListener(this);
        findViewById(R.id.parent_child_view).setOnClickListener(this);
        mChildTime = (Button) findViewById(R.id.parent_child_time);
        mChildTime.setOnClickListener(this);

        // The device's launchable apps, this one left out
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = new ArrayList<>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            // Compares by package name, so every launcher activity of this app is left out.
            if (!info.activityInfo.packageName.equals(getPackageName())) apps.add(info);
        }
        mAppAdapter = new AppAdapter(apps);
        ListView appList = (ListView) findViewById(R.id.parent_app_list);
        appList.setAdapter(mAppAdapter);
        appList.setOnItemClickListener(this);

        // Only on first creation; after a recreation the fragment manager restores the settings
        // fragment and the dialog itself, and adding them again would show two of each.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.parent_setting, new SettingFragment(), SettingFragment.TAG).commit();
            // An account signed in before is known again.
            LoginDialogFragment.newInstance(LoginDialogFragment.MODE_AUTOLOGIN)
                    .show(getSupportFragmentManager(), LoginDialogFragment.TAG);
        }

        Analytics.trackScreen(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on each resume picks up changes made while another screen or dialog was in
        // front.
        drawProfileImage();
    }

    /**
     * Draws the current child's photo, time and app marks again.
     */
    public void drawProfileImage() {
        Bitmap photo = NesterDB.getChildPhoto(this);
        // Without a stored photo, the default icon fills the view.
        if (photo != null) {
            mProfileImage.setImageBitmap(photo);
        } else {
            mProfileImage.setImageResource(R.drawable.child_list_icon);
        }
        mChildTime.setText(getString(R.string.child_time, NesterDB.getChildTime(this)));
        mChildApps = NesterDB.getChildApps(this);
        // The list is replaced before the notify, so the redrawn rows read the new marks.
        mAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parent_profile_image:
                // With no children registered, the register dialog opens instead of the list to
                // choose from.
                if (NesterDB.getChildCnt(this) == 0) {
                    ChildRegisterDialogFragment.newInstance().show(getSupportFragmentManager(), ChildRegisterDialogFragment.TAG);
                } else {
                    ChildListDialogFragment.newInstance().show(getSupportFragmentManager(), ChildListDialogFragment.TAG);
                }
                break;
            case R.id.parent_child_view:
                // The child view screen receives the current child's id under the "_id" extra.
                startActivity(new Intent(this, ChildViewActivity.class).putExtra("_id", NesterDB.getCurrentChildId()));
                break;
            case R.id.parent_child_time:
                // The clock dialog opens at the child's current time in add-time mode; its result
                // comes back through `onPassFromDialog`.
                AnalogClockDialogFragment.newInstance(NesterDB.getChildTime(this), AnalogClockDialogFragment.MODE_ADDTIME)
                        .show(getSupportFragmentManager(), AnalogClockDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String packageName = mAppAdapter.getItem(position).activityInfo.packageName;
        // A touch toggles the app: a marked app is removed, an unmarked one is added. The redraw
        // then reloads the list, so the mark follows what was stored.
        if (mChildApps.contains(packageName)) {
            NesterDB.removeChildApp(this, packageName);
        } else {
            NesterDB.addChildApp(this, packageName);
        }
        drawProfileImage();
    }

    @Override
    public void onPassFromDialog(int time) {
        // Stores the time chosen in the clock dialog, then shows it on the time button.
        NesterDB.setChildTime(this, time);
        drawProfileImage();
    }

    @Override
    public void onSelect(Bitmap bm) {
        // The bitmap is ignored; the redraw reads the photo from the database again.
        drawProfileImage();
    }

    @Override
    public void onRegisterFinish() {
        drawProfileImage();
    }

    @Override
    public void onLoginSuccess(String name) {
        SettingFragment setting = (SettingFragment) getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);
        // The settings fragment is refreshed only when it is attached and its view exists.
        if (setting != null && setting.getView() != null) setting.onUpdateLoginStatus();
    }

    @Override
    public void onLoginFail() {
    }

    @Override
    public void onSettingSelect(int menu) {
        if (menu == SettingFragment.MENU_LOCK_SCREEN) {
            // The lock screen's service is started before its activity.
            startService(new Intent(this, NesterLockScreenActivity.NesterLockService.class));
            startActivity(new Intent(this, NesterLockScreenActivity.class));
        }
    }

    /**
     * Draws one row per launchable app: its icon, its label and the mark.
     */
    private class AppAdapter extends ArrayAdapter<ResolveInfo> {
        AppAdapter(List<ResolveInfo> apps) {
            super(ParentModeActivity.this, R.layout.parent_app_item, apps);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; a new row is inflated once and keeps its child views in a
            // `ViewHolder` tag, so reused rows skip the `findViewById` lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.parent_app_item, parent, false);
                holder = new ViewHolder();
                holder.mIcon = (ImageView) convertView.findViewById(R.id.parent_app_icon);
                holder.mName = (TextView) convertView.findViewById(R.id.parent_app_name);
                holder.mSelect = (ImageView) convertView.findViewById(R.id.parent_app_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo info = getItem(position);
            PackageManager pm = getPackageManager();
            holder.mIcon.setImageDrawable(info.loadIcon(pm));
            holder.mName.setText(info.loadLabel(pm));
            // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not
            // they are marked.
            holder.mSelect.setVisibility(mChildApps.contains(info.activityInfo.packageName) ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
