// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility): set-up run when
// an activity that uses the library starts.
package com.cyberlink.beautycircle.utility;

import android.app.Activity;

import com.cyberlink.beautycircle.BeautyCircleInitializer;

public final class ActivityInitHelper {
    private ActivityInitHelper() {
    }

    public static void init(Activity activity) {
        BeautyCircleInitializer.initialize();
    }
}
