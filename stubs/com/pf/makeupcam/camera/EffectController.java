// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class EffectController {
    public static java.util.concurrent.ExecutorService BACKGROUND_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public static java.util.concurrent.ExecutorService PREVIEW_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveMakeupCtrl() { return null; }
    public Object newEffectBuilder() { return null; }
    public com.google.common.util.concurrent.ListenableFuture applyEffect(Object a0) { return null; }
    public Object getCameraView() { return null; }
    public void runOnPreview(java.lang.Runnable a0) {}
}
