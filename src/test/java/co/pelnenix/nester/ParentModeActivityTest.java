package co.pelnenix.nester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListView;

import co.pelnenix.nester.setting.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ParentModeActivityTest extends NesterTestCase {

    @Test
    public void launcherShowsProfileAppsAndSettings() {
        ParentModeActivity activity = Robolectric.setupActivity(ParentModeActivity.class);
        assertNotNull(((ImageView) activity.findViewById(R.id.parent_profile_image)).getDrawable());
        assertNotNull(activity.findViewById(R.id.parent_app_list));
        assertNotNull(activity.findViewById(R.id.setting_list1));
        assertEquals(3, ((ListView) activity.findViewById(R.id.setting_list1)).getCount());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG));
    }
}
