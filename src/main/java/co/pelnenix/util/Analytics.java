package co.pelnenix.util;

import android.util.Log;

/**
 * Screen, login and social events. The analytics service is not part of this build: events go to
 * the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void trackScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public static void trackLogin(String userId, String email) {
        Log.i(TAG, "login " + userId + " " + email);
    }

    public static void trackSocialEvent(String category, String action, String label) {
        Log.i(TAG, "social " + category + " " + action + " " + label);
    }
}
