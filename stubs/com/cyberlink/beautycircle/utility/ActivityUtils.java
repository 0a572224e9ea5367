// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): activity checks.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** True while the activity can still show things (not finishing or destroyed). */
    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
