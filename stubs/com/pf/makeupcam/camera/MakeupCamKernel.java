// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.ExecutorService;

public class MakeupCamKernel extends CameraSettings {
    public static final ExecutorService CAPTURE_EXECUTOR = CameraSettings.CAPTURE_EXECUTOR;
    public static final ExecutorService CAMERA_EXECUTOR = CameraSettings.CAMERA_EXECUTOR;
    public MakeupCamKernel(GPUImageCameraView cameraView, Object engine, Object scaleType) {
        super(cameraView, engine, scaleType);
    }

    // Runs the event on the camera thread.
    public void queueEvent(Runnable runnable) {
        CAMERA_EXECUTOR.execute(runnable);
    }

    private ApplyEffectCtrl.ModeParams effectParams;
    /** A new effect for the camera's engine. */
    public ApplyEffectCtrl.EffectBuilder effectBuilder() {
        return new ApplyEffectCtrl.EffectBuilder();
    }

    /** Applies the effect on the camera (done when the engine took it). */
    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(ApplyEffectCtrl.ApplyEffectResult applyEffectResult) {
        return getApplyEffectCtrl() != null ? getApplyEffectCtrl().applyEffect(applyEffectResult) : Futures.immediateFuture(applyEffectResult);
    }
    /** The modes whose effects the engine renders together from now on. */
    public void applyEffectParams(ApplyEffectCtrl.ModeParams effectParams) {
        this.effectParams = effectParams;
    }

    public ApplyEffectCtrl.ModeParams getEffectParams() {
        return effectParams;
    }
}
