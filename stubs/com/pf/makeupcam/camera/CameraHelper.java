// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraHelper implements CameraTouchHandler {
    private Object focusListener;
    private int displayOrientation;
    private android.hardware.Camera camera;
    private boolean backCamera;
    public CameraHelper(com.pf.makeupcam.camera.DeviceMonitor deviceMonitor, com.pf.makeupcam.camera.FocusAreaView focusAreaView) {}
    public Object setFocusListener(Object focusListener) { return null; }
    public void setDisplayOrientation(int displayOrientation) { this.displayOrientation = displayOrientation; }
    public void setCamera(android.hardware.Camera camera) { this.camera = camera; }
    public void setBackCamera(boolean backCamera) { this.backCamera = backCamera; }
    public interface FocusListener {
        void onFocusArea(android.graphics.PointF point);
        void onFocusStarted();
        void onFocusSucceeded();
        void onFocusFailed();
    }
}
