// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EffectHost extends CameraSettings {
    public void applyOnPreview(Runnable runnable) {
        if (runnable != null) runnable.run();
    }

    public void addEffect(Object result) {
        applyEffect(result);
    }

    public EffectHost(GPUImageCameraView cameraView, Object engine, Object scaleType) {
        super(cameraView, engine, scaleType);
    }
}
