// Stand-in for the maker's common library (com.pf.common): scales video on a TextureView by its transform.
package com.pf.common.utility;

import android.graphics.Matrix;
import android.view.TextureView;

public final class VideoScaleTypeUtils {
    public enum ScaleType {
        FIT_CENTER, CENTER_CROP
    }

    private VideoScaleTypeUtils() {
    }

    public static void applyScaleType(TextureView view, int videoWidth, int videoHeight, ScaleType type) {
        float viewW = view.getWidth();
        float viewH = view.getHeight();
        if (viewW <= 0 || viewH <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float sx = videoWidth / viewW;
        float sy = videoHeight / viewH;
        float fit = type == ScaleType.FIT_CENTER ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix m = new Matrix();
        m.setScale(sx / fit, sy / fit, viewW / 2f, viewH / 2f);
        view.setTransform(m);
    }
}
