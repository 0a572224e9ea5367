// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class MakeupCamKernel extends CameraSettings {
    public static final java.util.concurrent.ExecutorService CAPTURE_EXECUTOR = CameraSettings.CAPTURE_EXECUTOR;
    public static final java.util.concurrent.ExecutorService CAMERA_EXECUTOR = CameraSettings.CAMERA_EXECUTOR;
    public MakeupCamKernel(com.pf.makeupcam.camera.GPUImageCameraView a0, java.lang.Object a1, java.lang.Object a2) { super(a0, a1, a2); }
    // Runs the event on the camera thread.
    public void queueEvent(java.lang.Runnable a0) { CAMERA_EXECUTOR.execute(a0); }
    private com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams effectParams;
    /** A new effect for the camera's engine. */
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder effectBuilder() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    /** Applies the effect on the camera (done when the engine took it). */
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyEffect(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult a0) {
        return getApplyEffectCtrl() != null ? getApplyEffectCtrl().applyEffect(a0) : com.google.common.util.concurrent.Futures.immediateFuture(a0);
    }
    /** The modes whose effects the engine renders together from now on. */
    public void applyEffectParams(com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams a0) { this.effectParams = a0; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams getEffectParams() { return effectParams; }
}
