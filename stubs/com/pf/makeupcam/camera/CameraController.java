// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.graphics.PointF;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraController extends CameraSettings {
    public static ExecutorService BACKGROUND_EXECUTOR = Executors.newSingleThreadExecutor();
    public CameraController(OrientationHelper orientationHelper, FocusAreaView focusAreaView) {
    }

    public CameraController(GPUImageCameraView cameraView, Object imageLoader, Object scaleType) {
    }

    public interface FocusCallback {
        void onFocusStart();
        void onFocused(PointF point);
        void onFocusFailed();
        void onFocusCleared();
    }
}
