// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraHelper implements CameraTouchHandler {
    public CameraHelper(com.pf.makeupcam.camera.DeviceMonitor deviceMonitor, com.pf.makeupcam.camera.FocusAreaView focusAreaView) {}
    public Object setFocusListener(Object focusListener) { return null; }
    public void setDisplayOrientation(int displayOrientation) {}
    public void setCamera(android.hardware.Camera camera) {}
    public void setBackCamera(boolean backCamera) {}
    public interface FocusListener {
        void onFocusArea(android.graphics.PointF point);
        void onFocusStarted();
        void onFocusSucceeded();
        void onFocusFailed();
    }
}
