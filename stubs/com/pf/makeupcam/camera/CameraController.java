// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraController extends CameraSettings {
    public static java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public CameraController(com.pf.makeupcam.camera.OrientationHelper orientationHelper, com.pf.makeupcam.camera.FocusAreaView focusAreaView) {}
    public CameraController(com.pf.makeupcam.camera.GPUImageCameraView cameraView, Object imageLoader, Object scaleType) {}
    public interface FocusCallback {
        void onFocusStart();
        void onFocused(android.graphics.PointF point);
        void onFocusFailed();
        void onFocusCleared();
    }
}
