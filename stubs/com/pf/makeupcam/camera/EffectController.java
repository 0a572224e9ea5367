// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EffectController extends CameraSettings {
    public static java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public static java.util.concurrent.ExecutorService PREVIEW_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public EffectController(com.pf.makeupcam.camera.GPUImageCameraView cameraView, Object engine, Object scaleType) { super(cameraView, engine, scaleType); }
}
