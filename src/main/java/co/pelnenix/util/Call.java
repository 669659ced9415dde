package co.pelnenix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Call {
    /**
     * Whether the device has a phone radio.
     */
    public static boolean hasPhoneAbility(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }
}
