// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.utility;

import android.app.Activity;

public class MakeupCamUtils {
    public static void setupActivity(Activity activity) {
    }

    public static String formatTime(long duration) {
        return null;
    }
}
