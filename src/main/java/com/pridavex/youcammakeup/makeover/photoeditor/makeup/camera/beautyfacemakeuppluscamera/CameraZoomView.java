/*
 * Turns pinch gestures into zoom steps on an android.hardware.Camera and shows the resulting zoom
 * ratio as centred white text. A ScaleGestureDetector feeds onScale, and fractional steps add up
 * in pendingZoom so slow pinches still move the zoom. setZoomLevel clamps the step, writes the
 * parameters and calls showZoom, which restarts the hide timer. Gestures do nothing until
 * setCamera has supplied a camera.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.widget.TextView;
import com.pf.common.utility.Log;
import java.util.List;
import java.util.Locale;

/**
 * Pinch-to-zoom for the live camera: it changes the camera zoom and briefly shows the zoom ratio.
 */
public class CameraZoomView extends TextView implements ScaleGestureDetector.OnScaleGestureListener {
    /**
     * The label hides this long after the latest zoom change, because each change cancels and
     * reposts the hide.
     */
    private static final long HIDE_DELAY_MS = 1000;
    private Camera camera;
    /**
     * Fractional zoom steps not yet applied; reset on a new camera and at the start and end of
     * each pinch, so a remainder never carries into another gesture.
     */
    private float pendingZoom;
    private final Runnable hideRunnable = () -> setVisibility(INVISIBLE);

    public CameraZoomView(Context context) {
        super(context);
        init();
    }

    public CameraZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVisibility(INVISIBLE);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    /** The open camera to zoom; null when the camera is released. */
    public void setCamera(Camera camera) {
        this.camera = camera;
        pendingZoom = 0;
    }

    /** Sets the camera zoom step, kept inside what the camera supports. */
    public void setZoomLevel(int level) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            // Clamps to 0..maxZoom, so with max 30 a request of 33 becomes 30 and -2 becomes 0;
            // steps past either end are lost.
            int zoom = Math.max(0, Math.min(parameters.getMaxZoom(), level));
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
            showZoom(parameters, zoom);
        } catch (RuntimeException e) {
            Log.w("CameraZoomView", "zoom failed", e);
        }
    }

    public int getZoomLevel() {
        if (camera == null) {
            return 0;
        }
        try {
            return camera.getParameters().getZoom();
        } catch (RuntimeException e) {
            // Reports 0 when the parameters can't be read, so onScale then counts from the bottom
            // of the range.
            return 0;
        }
    }

    private void showZoom(Camera.Parameters parameters, int zoom) {
        List<Integer> ratios = parameters.getZoomRatios();
        // getZoomRatios holds each ratio times 100, so 150 shows "1.5x"; if the list is missing or
        // too short, the old text stays but the label is still shown.
        if (ratios != null && zoom < ratios.size()) {
            setText(String.format(Locale.US, "%.1fx", ratios.get(zoom) / 100f));
        }
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (camera == null) {
            return false;
        }
        // One zoom step per 2% of pinch growth; the rest is kept for the next call.
        pendingZoom += (detector.getScaleFactor() - 1f) * 50f;
        // The cast truncates toward zero; for example a factor of 1.05 adds 2.5, applies 2 steps
        // and keeps 0.5.
        int steps = (int) pendingZoom;
        if (steps != 0) {
            pendingZoom -= steps;
            setZoomLevel(getZoomLevel() + steps);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        pendingZoom = 0;
        // Returning false makes the detector ignore the rest of this gesture when no camera is
        // set.
        return camera != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        pendingZoom = 0;
    }
}
