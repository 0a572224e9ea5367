// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EffectHost {
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveMakeupCtrl() { return null; }
    public Object getCameraView() { return null; }
    public Object applyOnPreview(java.lang.Runnable a0) { return null; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult newEffectBuilder() { return null; }
    public void addEffect(Object a0) {}
}
