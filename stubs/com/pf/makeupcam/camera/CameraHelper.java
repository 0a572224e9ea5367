// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.graphics.PointF;
import android.hardware.Camera;

public class CameraHelper implements CameraTouchHandler {
    public CameraHelper(DeviceMonitor deviceMonitor, FocusAreaView focusAreaView) {
    }

    public Object setFocusListener(Object focusListener) {
        return null;
    }

    public void setDisplayOrientation(int displayOrientation) {
    }

    public void setCamera(Camera camera) {
    }

    public void setBackCamera(boolean backCamera) {
    }

    public interface FocusListener {
        void onFocusArea(PointF point);
        void onFocusStarted();
        void onFocusSucceeded();
        void onFocusFailed();
    }
}
