// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class MakeupCamKernel extends CameraSettings {
    public static final java.util.concurrent.ExecutorService CAPTURE_EXECUTOR = CameraSettings.CAPTURE_EXECUTOR;
    public static final java.util.concurrent.ExecutorService CAMERA_EXECUTOR = CameraSettings.CAMERA_EXECUTOR;
    public MakeupCamKernel(com.pf.makeupcam.camera.GPUImageCameraView cameraView, java.lang.Object engine, java.lang.Object scaleType) { super(cameraView, engine, scaleType); }
    // Runs the event on the camera thread.
    public void queueEvent(java.lang.Runnable runnable) { CAMERA_EXECUTOR.execute(runnable); }
    private com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams effectParams;
    /** A new effect for the camera's engine. */
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder effectBuilder() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    /** Applies the effect on the camera (done when the engine took it). */
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyEffect(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult applyEffectResult) {
        return getApplyEffectCtrl() != null ? getApplyEffectCtrl().applyEffect(applyEffectResult) : com.google.common.util.concurrent.Futures.immediateFuture(applyEffectResult);
    }
    /** The modes whose effects the engine renders together from now on. */
    public void applyEffectParams(com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams effectParams) { this.effectParams = effectParams; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.ModeParams getEffectParams() { return effectParams; }
}
