// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): checks that a
// launch (deep link) can go on; it goes on when the activity is alive, else the fallback runs.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;

public final class LaunchChecker {
    private LaunchChecker() {
    }

    public static void check(Activity activity, Runnable onSuccess, Runnable onFallback) {
        if (ActivityUtils.isValid(activity)) {
            onSuccess.run();
        } else {
            onFallback.run();
        }
    }
}
