// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraController extends CameraSettings {
    public static java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public CameraController(com.pf.makeupcam.camera.OrientationHelper a0, com.pf.makeupcam.camera.FocusAreaView a1) {}
    public CameraController(com.pf.makeupcam.camera.GPUImageCameraView a0, Object a1, Object a2) {}
    public interface FocusCallback {
        void onFocusStart();
        void onFocused(android.graphics.PointF a0);
        void onFocusFailed();
        void onFocusCleared();
    }
}
