// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class MakeupCamKernel extends CameraSettings {
    public static final java.util.concurrent.ExecutorService CAPTURE_EXECUTOR = CameraSettings.CAPTURE_EXECUTOR;
    public static final java.util.concurrent.ExecutorService CAMERA_EXECUTOR = CameraSettings.CAMERA_EXECUTOR;
    public MakeupCamKernel(com.pf.makeupcam.camera.GPUImageCameraView a0, java.lang.Object a1, java.lang.Object a2) { super(a0, a1, a2); }
    // Runs the event on the camera thread.
    public void queueEvent(java.lang.Runnable a0) { CAMERA_EXECUTOR.execute(a0); }
}
