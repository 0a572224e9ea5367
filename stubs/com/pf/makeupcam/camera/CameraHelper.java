// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraHelper implements CameraTouchHandler {
    private Object focusListener;
    private int displayOrientation;
    private android.hardware.Camera camera;
    private boolean backCamera;
    public CameraHelper(com.pf.makeupcam.camera.DeviceMonitor a0, com.pf.makeupcam.camera.FocusAreaView a1) {}
    public Object setFocusListener(Object a0) { return null; }
    public void setDisplayOrientation(int a0) { this.displayOrientation = a0; }
    public void setCamera(android.hardware.Camera a0) { this.camera = a0; }
    public void setBackCamera(boolean a0) { this.backCamera = a0; }
    public interface FocusListener {
        void onFocusArea(android.graphics.PointF a0);
        void onFocusStarted();
        void onFocusSucceeded();
        void onFocusFailed();
    }
}
