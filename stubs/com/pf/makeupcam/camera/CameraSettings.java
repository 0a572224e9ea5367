// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.hardware.Camera;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one LiveMakeupCtrl and an ApplyEffectCtrl built on it, and every controller getter returns
 * that same pair, while each builder method returns a new EffectBuilder. Every apply variant ends
 * in applyEffectCtrl.applyEffect and ignores any target class. post and its aliases run the
 * runnable at once on the calling thread and return null. The camera, orientation, focus and
 * benchmark setters do nothing.
 */
public class CameraSettings implements CameraTouchHandler {
    public static ExecutorService CAPTURE_EXECUTOR = Executors.newSingleThreadExecutor();
    public static ExecutorService CAMERA_EXECUTOR = Executors.newSingleThreadExecutor();
    private final LiveMakeupCtrl liveCtrl = new LiveMakeupCtrl();
    private final ApplyEffectCtrl applyEffectCtrl = new ApplyEffectCtrl(liveCtrl);
    private GPUImageCameraView cameraView;
    public LiveMakeupCtrl getLiveCtrl() {
        return liveCtrl;
    }

    private boolean multiFace;
    /** Whether the engine tracks more than one face (the stand-in engine tracks one). */
    public boolean isMultiFace() {
        return multiFace;
    }

    public ApplyEffectCtrl.EffectBuilder edit() {
        return new ApplyEffectCtrl.EffectBuilder();
    }

    public GPUImageCameraView getCameraView() {
        return cameraView;
    }

    // No render thread here: work posted to it runs at once.
    public Object post(Runnable runnable) {
        runnable.run();
        return null;
    }

    public LiveMakeupCtrl getLiveMakeup() {
        return liveCtrl;
    }

    public CameraSettings(GPUImageCameraView cameraView, Object engine, Object scaleType) {
        this.cameraView = cameraView;
    }

    public ApplyEffectCtrl.EffectBuilder newRequest() {
        return new ApplyEffectCtrl.EffectBuilder();
    }

    public ApplyEffectCtrl.EffectBuilder newEffectBuilder() {
        return new ApplyEffectCtrl.EffectBuilder();
    }

    public LiveMakeupCtrl getRenderer() {
        return liveCtrl;
    }

    public ApplyEffectCtrl.EffectBuilder newBuilder() {
        return new ApplyEffectCtrl.EffectBuilder();
    }

    public LiveMakeupCtrl getLiveRenderer() {
        return liveCtrl;
    }

    public ApplyEffectCtrl getApplyEffectCtrl() {
        return applyEffectCtrl;
    }

    public ApplyEffectCtrl.EffectBuilder getBuilder() {
        return new ApplyEffectCtrl.EffectBuilder();
    }

    public LiveMakeupCtrl getFilterHolder() {
        return liveCtrl;
    }

    public ApplyEffectCtrl getEffectCtrl() {
        return applyEffectCtrl;
    }

    public LiveMakeupCtrl getEffectManager() {
        return liveCtrl;
    }

    public LiveMakeupCtrl getLiveFilterHolder() {
        return liveCtrl;
    }

    public CameraSettings() {
    }

    public LiveMakeupCtrl getLiveMakeupCtrl() {
        return liveCtrl;
    }

    public Object postToPreview(Runnable runnable) {
        return post(runnable);
    }

    public void setBenchmarkEnabled(boolean benchmarkEnabled) {
    }

    public void setDisplayOrientation(int displayOrientation) {
    }

    public void setCamera(Camera camera) {
    }

    public void setFacingBack(boolean facingBack) {
    }

    public void setFocusListener(Object focusListener) {
    }

    public Callable<ApplyEffectCtrl.ApplyEffectResult> createApplyTask(ApplyEffectCtrl.ApplyEffectResult result) {
        return () -> result;
    }

    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> apply(Object result) {
        return applyEffect(result);
    }

    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyConfiguration(ApplyEffectCtrl.ApplyEffectResult result) {
        return applyEffect(result);
    }

    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(Class<?> targetClass, ApplyEffectCtrl.ApplyEffectResult result) {
        return applyEffect(result);
    }

    public LiveMakeupCtrl getFilterProvider() {
        return liveCtrl;
    }

    public LiveMakeupCtrl getMakeupCtrl() {
        return liveCtrl;
    }

    public Object runOnPreview(Runnable runnable) {
        return post(runnable);
    }

    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyFrom(Class<?> targetClass, ApplyEffectCtrl.ApplyEffectResult result) {
        return applyEffect(result);
    }

    public LiveMakeupCtrl getFilterCtrl() {
        return liveCtrl;
    }

    public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(Object result) {
        return applyEffectCtrl.applyEffect(result);
    }
}
