/*
 * Enables and disables the app's two home-screen activity aliases and checks how the system
 * resolves the home intent, so the app can act as the home screen and learn whether another home
 * app is the default. makePrefered and checkLauncherSelctor change the alias states through the
 * PackageManager, and isEnabledKidsMode reads them back. getTopRunningPackages reports the
 * foreground package. The alias states persist in the system and are shared by all these calls, so
 * each call changes what the next one sees.
 */
package co.pelnenix.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class Launcher {
    /**
     * With isExit both aliases end disabled; otherwise exactly one ends enabled, swapping on each
     * call. Either way the home intent is then started in a fresh task.
     */
    public static void makePrefered(Context context, boolean isExit) {
        PackageManager pm = context.getPackageManager();

        ComponentName cn1 = new ComponentName(context.getPackageName(), context.getPackageName() + ".LauncherAlias1");
        ComponentName cn2 = new ComponentName(context.getPackageName(), context.getPackageName() + ".LauncherAlias2");

        if (isExit) {
            pm.setComponentEnabledSetting(cn1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(cn2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else {
            int dis = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            // ENABLED is 1 and DISABLED is 2, so 3-dis is always the opposite state: if cn1 is
            // disabled, dis becomes 1 and cn2 gets 2; if cn1 is enabled or at its default (0), cn1
            // gets 2 and cn2 gets 1.
            if (pm.getComponentEnabledSetting(cn1) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                dis = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

            pm.setComponentEnabledSetting(cn1, dis, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(cn2, 3-dis, PackageManager.DONT_KILL_APP);
        }

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required when the context is not an Activity, and CLEAR_TASK starts the home
        // task afresh.
        selector.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(selector);

    }

    /**
     * Returns true when the final lookup resolves to a ResolverActivity, that is, the system
     * chooser rather than one default app. If another package resolves, the aliases are swapped,
     * the lookup is repeated and then both aliases are disabled. If this app resolves, both
     * aliases are disabled and the lookup is repeated. A chooser at the first lookup skips all
     * changes.
     */
    public static boolean checkLauncherSelctor(Context context) {
        PackageManager pm = context.getPackageManager();

        ComponentName cn1 = new ComponentName(context.getPackageName(), context.getPackageName() + ".LauncherAlias1");
        ComponentName cn2 = new ComponentName(context.getPackageName(), context.getPackageName() + ".LauncherAlias2");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        ResolveInfo rInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if(!rInfo.activityInfo.packageName.equals(context.getPackageName())) {
            if (!rInfo.activityInfo.name.contains("ResolverActivity")) {
                int dis = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                if (pm.getComponentEnabledSetting(cn1) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    dis = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

                pm.setComponentEnabledSetting(cn1, dis, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cn2, 3 - dis, PackageManager.DONT_KILL_APP);

                // This result is kept although both aliases are disabled right after, so it
                // reflects the swapped state.
                rInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                pm.setComponentEnabledSetting(cn1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cn2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        else {
            if (!rInfo.activityInfo.name.contains("ResolverActivity")) {
                pm.setComponentEnabledSetting(cn1, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(cn2, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                rInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
        }

        if (rInfo.activityInfo.name.contains("ResolverActivity"))
            return true;

        return false;
    }

    /**
     * Only an explicit ENABLED counts; the default state (0) and DISABLED both read as off.
     */
    public static boolean isEnabledKidsMode(Context context) {
        PackageManager pm = context.getPackageManager();

        ComponentName cn1 = new ComponentName(context.getPackageName(), context.getPackageName() + ".LauncherAlias1");
        ComponentName cn2 = new ComponentName(context.getPackageName(), context.getPackageName() + ".LauncherAlias2");

        int b1 = pm.getComponentEnabledSetting(cn1);
        int b2 = pm.getComponentEnabledSetting(cn2);

        return (b1 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                b2 == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static String[] getTopRunningPackages(Context context) {
        // Above API 20, the hidden processState field is read by reflection. If that lookup fails,
        // the field stays null and getInt throws inside the caught block, so no process matches
        // and null is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            Field processStateField = null;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                if (e.getMessage() != null)
                    Log.d("Exception", e.getMessage());
            }

            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                // Importance reason code 0 is REASON_UNKNOWN. The first process that matches
                // returns its whole package list.
                if(app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && app.importanceReasonCode == 0) {
                    Integer state = null;
                    try {
                        state = processStateField.getInt(app);
                    } catch (Exception e) {
                        if (e.getMessage() != null)
                            Log.d("Exception", e.getMessage());
                    }

                    // a foreground process with process state 2 is taken as the top app
                    if (state != null && state == 2) {
                        currentInfo = app;
                        break;
                    }
                }
            }

            if (currentInfo != null)
                return currentInfo.pkgList;
        }
        else {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
            ComponentName componentName = taskInfo.get(0).topActivity;
            return new String[] { componentName.getPackageName() };
        }

        return null;
    }
}
