// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EffectHost extends CameraSettings {
    public void applyOnPreview(java.lang.Runnable a0) { if (a0 != null) a0.run(); }
    public void addEffect(Object a0) { applyEffect(a0); }
    public EffectHost(com.pf.makeupcam.camera.GPUImageCameraView a0, java.lang.Object a1, Object a2) { super(a0, a1, a2); }
}
