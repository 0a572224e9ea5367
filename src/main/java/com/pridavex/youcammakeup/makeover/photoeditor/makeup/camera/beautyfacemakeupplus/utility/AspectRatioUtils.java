package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import android.graphics.Point;

/**
 * Fitting a ratio into a box.
 */
public final class AspectRatioUtils {
    private AspectRatioUtils() {
    }

    /** The largest size of ratioWidth:ratioHeight that fits in width x height. */
    public static Point fit(int width, int height, int ratioWidth, int ratioHeight) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return new Point(width, height);
        }
        if ((long) width * ratioHeight > (long) height * ratioWidth) {
            return new Point((int) ((long) height * ratioWidth / ratioHeight), height);
        }
        return new Point(width, (int) ((long) width * ratioHeight / ratioWidth));
    }
}
