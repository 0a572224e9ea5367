// Stand-in for the maker's common library (com.pf.common): turning an activity component on or off.
package com.pf.common.utility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static void setEnabled(Activity activity, boolean enabled) {
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, activity.getClass()),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
