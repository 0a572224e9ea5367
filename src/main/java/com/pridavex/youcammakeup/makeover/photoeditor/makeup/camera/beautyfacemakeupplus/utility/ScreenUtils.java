/*
 * Decides once, when the class loads, whether the display counts as wide by checking whether its
 * height-to-width ratio lies nearer 16:9 or 4:3. Because the static block reads Globals'
 * resources, Globals must be ready before this class is first touched. getScreenWidth, by
 * contrast, reads the width fresh on each call.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.util.DisplayMetrics;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;

public class ScreenUtils {
    private static boolean isWideScreen = false;

    public static boolean isWideScreen() {
        return isWideScreen;
    }

    static {
        DisplayMetrics metrics = Globals.getInstance().getResources().getDisplayMetrics();
        // A tall 1080x2340 screen gives a ratio of about 2.167, which is 0.389 from 16:9 and 0.833
        // from 4:3, so it counts as wide. A 1536x2048 screen gives 1.333 and does not. In
        // landscape the ratio falls below 1, which lies nearer 4:3, so the result is false.
        double ratio = (double) metrics.heightPixels / (double) metrics.widthPixels;
        int fhdDiff = Math.abs(1080 - metrics.widthPixels); // diff to FHD
        int hdDiff = Math.abs(720 - metrics.widthPixels); // diff to HD
        // Both branches apply the identical test, so whether the width is nearer 1080 or 720 does
        // not change the result.
        if (fhdDiff < hdDiff) {
            // compare against 16:9 and 4:3
            double wideRatioDiff = Math.abs(ratio - 1.7777777777777777);
            double standardRatioDiff = Math.abs(ratio - 1.3333333333333333);

            if (wideRatioDiff < standardRatioDiff) {
                isWideScreen = true;
            } else {
                isWideScreen = false;
            }
        } else {
            double wideRatioDiff = Math.abs(ratio - 1.7777777777777777);
            double standardRatioDiff = Math.abs(ratio - 1.3333333333333333);

            if (wideRatioDiff < standardRatioDiff) {
                isWideScreen = true;
            } else {
                isWideScreen = false;
            }

        }

    }


    public static int getScreenWidth() {
        return Globals.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

}
