// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraSettings {
    public static java.util.concurrent.ExecutorService CAPTURE_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public static java.util.concurrent.ExecutorService CAMERA_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public Object getLiveCtrl() { return null; }
    public Object edit() { return null; }
    public Object getCameraView() { return null; }
    public Object post(java.lang.Runnable a0) { return null; }
    public Object getLiveMakeup() { return null; }
}
