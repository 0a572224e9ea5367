// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class LiveMakeupCtrl {
    private android.hardware.Camera.Size previewSize;
    private boolean showFps;
    private int orientation;
    private Object engineConfig;
    private com.pf.makeupcam.camera.CameraHelper cameraHelper;
    private java.lang.Object beautyEnabled;
    private boolean textureFilterEnabled;
    private com.pf.makeupcam.camera.CameraController cameraController;
    private boolean liveEffectEnabled;
    private int engineType;
    private Object engine;
    private com.pf.makeupcam.camera.FocusController focusController;
    private boolean faceMeshEnabled;
    private int cameraFacing;
    private boolean debugFps;
    private boolean debugMode;
    // Whether the camera is focusing / the focus is moving, as the camera code reports it.
    private static final java.util.concurrent.atomic.AtomicBoolean FOCUSING = new java.util.concurrent.atomic.AtomicBoolean();
    private static final java.util.concurrent.atomic.AtomicBoolean FOCUS_MOVING = new java.util.concurrent.atomic.AtomicBoolean();
    public static void setFocusing(boolean a0) { FOCUSING.set(a0); }
    public static boolean isFocusing() { return FOCUSING.get(); }
    public static boolean compareAndSetFocusing(boolean a0, boolean a1) { return FOCUSING.compareAndSet(a0, a1); }
    public static Object getLiveBuffer() { return null; }
    public static boolean isApplying() { return false; }
    public static void setFocusMoving(boolean a0) { FOCUS_MOVING.set(a0); }
    public static boolean isFocusMoving() { return FOCUS_MOVING.get(); }
    public static boolean isLiveMakeupActive() { return false; }
    public static boolean isProcessing() { return false; }
    public static boolean isBusy() { return BUSY.get(); }
    public static void stopLiveMakeup() {}
    // No camera device draws frames here: the frame shown is a still image the caller sets.
    private static volatile android.graphics.Bitmap stillImage;
    public static void setStillImage(android.graphics.Bitmap a0) { stillImage = a0; }
    // The faces in the still image (none: the frame shows no face).
    private static final java.util.List<com.cyberlink.youcammakeup.jniproxy.FaceData> stillFaces = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static void setStillFaces(java.util.List<com.cyberlink.youcammakeup.jniproxy.FaceData> faces) {
        stillFaces.clear();
        stillFaces.addAll(faces);
    }
    static android.graphics.Bitmap getStillImage() { return stillImage; }
    // The latest preview frame: a copy of the still image (null when none is set).
    public static Object getLatestFrame() { android.graphics.Bitmap still = stillImage; return still == null ? null : still.copy(android.graphics.Bitmap.Config.ARGB_8888, true); }
    public static void setPaused(boolean a0) {}
    // The engine takes new work while it is not busy.
    public static boolean isAvailable(boolean a0, boolean a1) { return !BUSY.get(); }
    private static final java.util.concurrent.atomic.AtomicBoolean BUSY = new java.util.concurrent.atomic.AtomicBoolean();
    public static boolean compareAndSetBusy(boolean a0, boolean a1) { return BUSY.compareAndSet(a0, a1); }
    public static void setBusy(boolean a0) { BUSY.set(a0); }
    private final ZoomController zoomController = new ZoomController();
    private com.pf.makeupcam.camera.capture.SkinCareCheckListener skinCareListener;
    private boolean skinCareMode;
    private boolean skinCareEnabled;
    private boolean faceTracking;
    private boolean filterEnabled;
    private int intensity;
    private int featureLevel;
    private android.hardware.Camera attachedCamera;
    private android.hardware.Camera.Size frameSize;
    private com.pf.pfcamera.common.PreviewSize framePreviewSize;
    public void processFrame(Object a0) { pushFrame(a0); }
    public void setPreviewSize(android.hardware.Camera.Size a0) { this.previewSize = a0; }
    // The live makeup filter of this camera (it passes frames unchanged).
    private final com.cyberlink.clgpuimage.CLMakeupLiveFilter liveFilter = new com.cyberlink.clgpuimage.CLMakeupLiveFilter();
    public com.cyberlink.clgpuimage.CLMakeupLiveFilter getLiveFilter() { return liveFilter; }
    public void setShowFps(boolean a0) { this.showFps = a0; }
    public void setOrientation(int a0) { this.orientation = a0; }
    public void setEngineConfig(Object a0) { this.engineConfig = a0; }
    public void setCameraHelper(com.pf.makeupcam.camera.CameraHelper a0) { this.cameraHelper = a0; }
    public void setEffectFlags(boolean a0, boolean a1, boolean a2, boolean a3) {}
    public void resume() {}
    public void resetCamera() {}
    public void pause() {}
    public void release() {}
    public void setCamera(android.hardware.Camera a0, int a1) {}
    public void clearCamera() {}
    public void resetFilters() {}
    public void setBeautyEnabled(java.lang.Object a0) { this.beautyEnabled = a0; }
    public void setTextureFilterEnabled(boolean a0) { this.textureFilterEnabled = a0; }
    // No engine draws the sticker: it counts as applied (loaded) at once.
    public com.google.common.util.concurrent.ListenableFuture<com.pf.ymk.template.FunStickerTemplate> applyFunSticker(com.pf.ymk.template.FunStickerTemplate a0) { return com.google.common.util.concurrent.Futures.immediateFuture(a0); }
    public void setCameraController(com.pf.makeupcam.camera.CameraController a0) { this.cameraController = a0; }
    public void stop() {}
    public void destroy() {}
    public void submitFrame(Object a0) { pushFrame(a0); }
    public void openCamera(android.hardware.Camera a0, int a1) {}
    public void closeCamera() {}
    public void refreshFilter() {}
    public void setLiveEffectEnabled(boolean a0) { this.liveEffectEnabled = a0; }
    public void setOrientation(boolean a0) {}
    public com.google.common.util.concurrent.ListenableFuture<com.pf.ymk.template.FunStickerTemplate> loadSticker(com.pf.ymk.template.FunStickerTemplate a0) { return applyFunSticker(a0); }
    public void setEngineType(int a0) { this.engineType = a0; }
    public void setEngine(Object a0) { this.engine = a0; }
    public void setFocusController(com.pf.makeupcam.camera.FocusController a0) { this.focusController = a0; }
    public void setFeatureFlags(boolean a0, boolean a1, boolean a2, boolean a3) {}
    public com.cyberlink.clgpuimage.CLMakeupLiveFilter getMakeupFilter() { return getLiveFilter(); }
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onCameraStopping() {}
    public void onCameraReleased() {}
    // With no engine, a frame counts as drawn as soon as it arrives: its listener is told it was rendered and released.
    @SuppressWarnings("unchecked")
    public void pushFrame(Object a0) {
        if (!(a0 instanceof com.cyberlink.clgpuimage.Renderer.Frame)) return;
        com.cyberlink.clgpuimage.Renderer.Frame frame = (com.cyberlink.clgpuimage.Renderer.Frame) a0;
        if (frame.listener == null) return;
        frame.listener.onFrameRendered(frame);
        frame.listener.onFrameReleased(frame);
    }
    public void applyDefaultSettings() {}
    public void applyBeautySetting(java.lang.Object a0) {}
    public void setFaceMeshEnabled(boolean a0) { this.faceMeshEnabled = a0; }
    public ZoomController getZoomController() { return zoomController; }
    public void setSkinCareListener(com.pf.makeupcam.camera.capture.SkinCareCheckListener a0) { this.skinCareListener = a0; }
    public void setSmoothing(int a0) {}
    public void setSmoothing(boolean a0) {}
    public void setSkinCareMode(boolean a0) { this.skinCareMode = a0; }
    public void stopPreview() { if (attachedCamera != null) attachedCamera.stopPreview(); }
    public void setFrameSize(android.hardware.Camera.Size a0) { this.frameSize = a0; }
    public void attachCamera(android.hardware.Camera a0, int a1) { this.attachedCamera = a0; this.cameraFacing = a1; }
    public void detachCamera() { this.attachedCamera = null; }
    public void setFeatureLevel(int a0) { this.featureLevel = a0; }
    public void setSkinCareEnabled(boolean a0) { this.skinCareEnabled = a0; }
    public void setSkinCareFeatures(boolean a0, boolean a1, boolean a2, boolean a3) {}
    // No skin-analysis engine here: a capture is the frame shown, unchanged, with the faces it shows (nothing when no frame is shown).
    public void capture(com.pf.makeupcam.camera.capture.CaptureCallback a0, boolean a1, boolean a2) {
        Object frame = getLatestFrame();
        if (a0 == null || frame == null) return;
        a0.onImageReady();
        a0.onCaptured(new com.pf.makeupcam.camera.capture.CaptureResult((android.graphics.Bitmap) frame, stillFaces));
    }
    // Scores each capture from its pixels (AcneScore.measure); fails when a capture shows no face.
    public boolean detectAcne(java.util.List captures) {
        for (Object capture : captures) {
            com.pf.makeupcam.camera.capture.CaptureResult result = (com.pf.makeupcam.camera.capture.CaptureResult) capture;
            if (result.getFaces().isEmpty() || result.getOriginalImage() == null) {
                return false;
            }
            result.setScore(com.pf.makeupcam.camera.capture.AcneScore.measure(result.getOriginalImage()));
        }
        return !captures.isEmpty();
    }
    public void initFilter() {}
    public void setIntensity(int a0) { this.intensity = a0; }
    public void setFaceTracking(boolean a0) { this.faceTracking = a0; }
    public void setPreviewSize(com.pf.pfcamera.common.PreviewSize a0) { this.framePreviewSize = a0; }
    public com.pf.makeupcam.camera.LiveMakeupCtrl getFilterHolder() { return this; }
    public void setFilterEnabled(boolean a0) { this.filterEnabled = a0; }
    private Object frameListener;
    private int previewState;
    public void setListener(Object a0) { this.frameListener = a0; }
    public void setFeatures(boolean a0, boolean a1, boolean a2, boolean a3) { setEffectFlags(a0, a1, a2, a3); }
    public void onDestroy() { destroy(); }
    public void prepareStopCamera() { stopPreview(); }
    public void onCameraStopped() { detachCamera(); }
    public void onCameraOpened() {}
    public void setPreviewState(int a0) { this.previewState = a0; }
    public void queueFrame(com.pf.makeupcam.camera.LiveMakeupCtrl.PreviewFrame a0) { pushFrame(a0); }
    public void applyLiveMakeupFlags(boolean a0, boolean a1) { this.liveEffectEnabled = a0; this.filterEnabled = a1; }
    private boolean hairMode;
    public void setHairMode(boolean a0) { this.hairMode = a0; }
    public void setLiveFilterEnabled(boolean a0) { this.filterEnabled = a0; }
    public com.cyberlink.clgpuimage.CLMakeupLiveFilter getFilter() { return getLiveFilter(); }
    public com.cyberlink.clgpuimage.CLMakeupLiveFilter getMakeupLiveFilter() { return getLiveFilter(); }
    public void setCameraFacing(int a0) { this.cameraFacing = a0; }
    public void setDebugFps(boolean a0) { this.debugFps = a0; }
    public void setDebugMode(boolean a0) { this.debugMode = a0; }
    public void setPreviewSize(com.pf.pfcamera.CameraSizes.Size a0) {}
    // No engine retouches the capture: the result is the frame shown, unchanged, taken with the session's applied effects in force
    // (no face is found); with no frame shown the capture fails.
    public void capture(com.pf.makeupcam.camera.capture.CaptureConfigBuilder a0, Object a1, com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureCallback a2) {
        Object frame = getLatestFrame();
        if (a2 == null) return;
        if (frame == null) { a2.onFailed(); return; }
        CaptureResult result = new CaptureResult();
        result.bitmap = (android.graphics.Bitmap) frame;
        result.originalResultImage = result.bitmap;
        result.appliedFeatures = com.pf.makeupcam.camera.CameraSession.getInstance().getAppliedEffects();
        result.valid = true;
        a2.onResult(result);
    }
    public static class CameraSetting {
        public final boolean front;
        public final int rotation;
        public CameraSetting(boolean a0, int a1) { this.front = a0; this.rotation = a1; }
    }
    public interface CaptureCallback {
        void onResult(com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureResult a0);
        void onFailed();
    }
    // No engine draws a capture here: the callback is told the capture failed.
    public void capture(com.pf.makeupcam.camera.LiveMakeupCtrl.CaptureCallback a0, com.pf.makeupcam.camera.CaptureOption a1) { if (a0 != null) a0.onFailed(); }
    // A frame the engine hands out (RGBA pixels).
    public static class FrameData {
        public java.nio.ByteBuffer buffer;
        public int width;
        public int height;
    }
    public static class CaptureResult {
        public android.graphics.Bitmap bitmap;
        public boolean valid;
        public java.util.Collection<com.pf.ymk.model.BeautyMode> appliedFeatures;
        public android.graphics.Bitmap originalResultImage;
        public final java.util.List<com.pf.makeupcam.camera.LiveMakeupCtrl.CapturedFace> faceDataList = new java.util.ArrayList<>();
        public boolean isFaceDetected() { return !faceDataList.isEmpty(); }
    }
    // A face found in a capture: where it is, when known.
    public static class CapturedFace {
        public com.google.common.base.Optional<android.graphics.Rect> faceRect = com.google.common.base.Optional.absent();
    }
    public static class Engine {
    }
    public static class Frame {
        public byte[] data;
        public int width;
        public int height;
        public Object firstFrame;
    }
    public static class MakeupResult {
        public android.graphics.Bitmap a;
        public Object b;
        public Object c;
        public java.util.List<com.pf.ymk.engine.FaceData> d;
        public com.pf.makeupcam.camera.SkinCare.SkinAnalysisReport e;
        public boolean f;
        public MakeupResult(android.graphics.Bitmap a0, Object a1, Object a2, java.util.List<com.pf.ymk.engine.FaceData> a3, com.pf.makeupcam.camera.SkinCare.SkinAnalysisReport a4, boolean a5) { a = a0; b = a1; c = a2; d = a3; e = a4; f = a5; }
    }
    public static class PreviewFrame extends com.cyberlink.clgpuimage.Renderer.Frame {
        public int width;
        public int height;
        public byte[] data;
        public Object timestampUs;
        public Object makeupListener;
        public Object isFirstFrame;
        public boolean firstFrame;
        public void applyOnPreview() {}
    }
    public static class ZoomController {
        private int level;
        public int getMaxLevel() { return 0; }
        public int getMinLevel() { return 0; }
        public void setLevel(int a0) { this.level = Math.max(getMinLevel(), Math.min(getMaxLevel(), a0)); }
    }
    private final CameraParameters parameters = new CameraParameters();

    /** The live camera's capture settings (focus modes, zoom, preview effect). */
    public CameraParameters getParameters() { return parameters; }

    /** The camera settings the engine keeps; the camera reads them when it (re)starts the preview. */
    public static final class CameraParameters {
        private final boolean[] focusModes = new boolean[4];
        private int zoom;
        private boolean previewEffectEnabled;

        /** The four focus-mode switches (auto, continuous picture, continuous video, macro). */
        public void setFocusModes(boolean auto, boolean continuousPicture, boolean continuousVideo, boolean macro) {
            focusModes[0] = auto;
            focusModes[1] = continuousPicture;
            focusModes[2] = continuousVideo;
            focusModes[3] = macro;
        }

        public void setZoom(int zoom) { this.zoom = zoom; }

        public int getZoom() { return zoom; }

        public void setPreviewEffectEnabled(boolean enabled) { this.previewEffectEnabled = enabled; }

        public boolean isPreviewEffectEnabled() { return previewEffectEnabled; }
    }
}
