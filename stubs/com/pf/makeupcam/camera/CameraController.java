// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraController {
    public static java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    private boolean benchmarkEnabled;
    private int displayOrientation;
    private android.hardware.Camera camera;
    private boolean facingBack;
    private Object focusListener;
    public Object getCameraView() { return null; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveMakeupCtrl() { return null; }
    public Object postToPreview(java.lang.Runnable a0) { return null; }
    public void setBenchmarkEnabled(boolean a0) { this.benchmarkEnabled = a0; }
    public void setDisplayOrientation(int a0) { this.displayOrientation = a0; }
    public void setCamera(android.hardware.Camera a0) { this.camera = a0; }
    public void setFacingBack(boolean a0) { this.facingBack = a0; }
    public Object setFocusListener(Object a0) { return null; }
    public interface FocusCallback {
    }
}
