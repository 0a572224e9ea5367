// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class CameraSettings implements CameraTouchHandler {
    public static java.util.concurrent.ExecutorService CAPTURE_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    public static java.util.concurrent.ExecutorService CAMERA_EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    private final com.pf.makeupcam.camera.LiveMakeupCtrl liveCtrl = new com.pf.makeupcam.camera.LiveMakeupCtrl();
    private final com.pf.makeupcam.camera.ApplyEffectCtrl applyEffectCtrl = new com.pf.makeupcam.camera.ApplyEffectCtrl(liveCtrl);
    private com.pf.makeupcam.camera.GPUImageCameraView cameraView;
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveCtrl() { return liveCtrl; }
    private boolean multiFace;
    /** Whether the engine tracks more than one face (the stand-in engine tracks one). */
    public boolean isMultiFace() { return multiFace; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder edit() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    public com.pf.makeupcam.camera.GPUImageCameraView getCameraView() { return cameraView; }
    // No render thread here: work posted to it runs at once.
    public Object post(java.lang.Runnable runnable) { runnable.run(); return null; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveMakeup() { return liveCtrl; }
    public CameraSettings(com.pf.makeupcam.camera.GPUImageCameraView cameraView, java.lang.Object engine, Object scaleType) { this.cameraView = cameraView; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newRequest() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newEffectBuilder() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getRenderer() { return liveCtrl; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder newBuilder() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveRenderer() { return liveCtrl; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl getApplyEffectCtrl() { return applyEffectCtrl; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder getBuilder() { return new com.pf.makeupcam.camera.ApplyEffectCtrl.EffectBuilder(); }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getFilterHolder() { return liveCtrl; }
    public com.pf.makeupcam.camera.ApplyEffectCtrl getEffectCtrl() { return applyEffectCtrl; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getEffectManager() { return liveCtrl; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveFilterHolder() { return liveCtrl; }
    public CameraSettings() {}
    public com.pf.makeupcam.camera.LiveMakeupCtrl getLiveMakeupCtrl() { return liveCtrl; }
    public Object postToPreview(java.lang.Runnable runnable) { return post(runnable); }
    public void setBenchmarkEnabled(boolean benchmarkEnabled) {}
    public void setDisplayOrientation(int displayOrientation) {}
    public void setCamera(android.hardware.Camera camera) {}
    public void setFacingBack(boolean facingBack) {}
    public void setFocusListener(Object focusListener) {}
    public java.util.concurrent.Callable<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> createApplyTask(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult result) { return () -> result; }
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> apply(Object result) { return applyEffect(result); }
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyConfiguration(com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult result) { return applyEffect(result); }
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyEffect(java.lang.Class<?> targetClass, com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult result) { return applyEffect(result); }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getFilterProvider() { return liveCtrl; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getMakeupCtrl() { return liveCtrl; }
    public Object runOnPreview(java.lang.Runnable runnable) { return post(runnable); }
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyFrom(java.lang.Class<?> targetClass, com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult result) { return applyEffect(result); }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getFilterCtrl() { return liveCtrl; }
    public com.google.common.util.concurrent.ListenableFuture<com.pf.makeupcam.camera.ApplyEffectCtrl.ApplyEffectResult> applyEffect(Object result) { return applyEffectCtrl.applyEffect(result); }
}
