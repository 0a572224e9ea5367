/*
 * Resolves a color resource id against the application context. It uses the theme-aware
 * getColor(id, theme) with a null theme on API 23 and above, and the deprecated one-argument form
 * below that.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.annotation.TargetApi;
import android.os.Build;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public class ResourceColorHelper {
    @SuppressWarnings({"deprecation"})
    @TargetApi(23)
    public static int getColor2(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Globals.getAppContext().getResources().getColor(id, null);
        } else {
            return Globals.getAppContext().getResources().getColor(id);
        }
    }

    /**
     * A plain alias that delegates to getColor2.
     */
    public static int getColor(int id) {
        return getColor2(id);
    }
}
