// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.cyberlink.clgpuimage.Renderer;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pf.makeupcam.camera.capture.AcneScore;
import com.pf.makeupcam.camera.capture.CaptureConfigBuilder;
import com.pf.makeupcam.camera.capture.SkinCareCheckListener;
import com.pf.pfcamera.CameraSizes;
import com.pf.pfcamera.common.PreviewSize;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.template.FunStickerTemplate;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LiveMakeupCtrl {
    private Object engine;
    // Whether the camera is focusing / the focus is moving, as the camera code reports it.
    private static final AtomicBoolean FOCUSING = new AtomicBoolean();
    private static final AtomicBoolean FOCUS_MOVING = new AtomicBoolean();
    public static void setFocusing(boolean focusing) {
        FOCUSING.set(focusing);
    }

    public static boolean isFocusing() {
        return FOCUSING.get();
    }

    public static boolean compareAndSetFocusing(boolean expected, boolean updated) {
        return FOCUSING.compareAndSet(expected, updated);
    }

    public static Object getLiveBuffer() {
        return null;
    }

    public static boolean isApplying() {
        return false;
    }

    public static void setFocusMoving(boolean focusMoving) {
        FOCUS_MOVING.set(focusMoving);
    }

    public static boolean isFocusMoving() {
        return FOCUS_MOVING.get();
    }

    public static boolean isLiveMakeupActive() {
        return false;
    }

    public static boolean isProcessing() {
        return false;
    }

    public static boolean isBusy() {
        return BUSY.get();
    }

    public static void stopLiveMakeup() {
    }

    // No camera device draws frames here: the frame shown is a still image the caller sets.
    private static volatile Bitmap stillImage;
    public static void setStillImage(Bitmap stillImage) {
        LiveMakeupCtrl.stillImage = stillImage;
    }

    // The faces in the still image (none: the frame shows no face).
    private static final List<com.cyberlink.youcammakeup.jniproxy.FaceData> stillFaces = new CopyOnWriteArrayList<>();
    public static void setStillFaces(List<com.cyberlink.youcammakeup.jniproxy.FaceData> faces) {
        stillFaces.clear();
        stillFaces.addAll(faces);
    }

    static Bitmap getStillImage() {
        return stillImage;
    }

    // The latest preview frame: a copy of the still image (null when none is set).
    public static Object getLatestFrame() {
        Bitmap still = stillImage;
        return still == null ? null : still.copy(Bitmap.Config.ARGB_8888, true);
    }

    public static void setPaused(boolean paused) {
    }

    // The engine takes new work while it is not busy.
    public static boolean isAvailable(boolean expected, boolean updated) {
        return !BUSY.get();
    }

    private static final AtomicBoolean BUSY = new AtomicBoolean();
    public static boolean compareAndSetBusy(boolean expected, boolean updated) {
        return BUSY.compareAndSet(expected, updated);
    }

    public static void setBusy(boolean busy) {
        BUSY.set(busy);
    }

    private final ZoomController zoomController = new ZoomController();
    private Camera attachedCamera;
    public void processFrame(Object previewFrame) {
        pushFrame(previewFrame);
        checkSkinCare();
    }

    private volatile SkinCareCheckListener skinCareListener;

    // The engine's face check of each frame, for the skin-care listener: the frame shown and its faces. A face is found
    // when the frame shows one; the first face's head turn is the angle; it faces the camera when turned less than
    // 10 degrees, fills the face area, and its lighting follows the frame's mean brightness. Nothing is checked while
    // no frame is shown.
    private void checkSkinCare() {
        SkinCareCheckListener listener = skinCareListener;
        Bitmap frame = stillImage;
        if (listener == null || frame == null) return;
        SkinCare.SkinCareCheckResult check = new SkinCare.SkinCareCheckResult();
        float angle = 0f;
        if (!stillFaces.isEmpty()) {
            angle = stillFaces.get(0).getYaw();
            check.m_is_face_detected = true;
            check.m_face_frontal_quality = Math.abs(angle) < 10f ? 2 : 1;
            check.m_face_area_quality = 3;
            check.m_lighting_quality = lightingQuality(frame);
            check.m_naked_eye_quality = 1;
        }
        listener.onSkinCareChecked(check, angle);
    }

    // The frame's mean brightness (0-255), of its mean colour, as the check's lighting: 1 dim, 2 fair, 3 good.
    private static int lightingQuality(Bitmap frame) {
        int mean = meanColor(frame);
        long brightness = (299 * ((mean >> 16) & 0xff) + 587 * ((mean >> 8) & 0xff) + 114 * (mean & 0xff)) / 1000;
        return brightness < 60 ? 1 : brightness < 110 ? 2 : 3;
    }

    // The frame's mean colour (opaque).
    private static int meanColor(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        long red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            red += (pixel >> 16) & 0xff;
            green += (pixel >> 8) & 0xff;
            blue += pixel & 0xff;
        }
        int count = Math.max(1, pixels.length);
        return 0xff000000 | (int) (red / count) << 16 | (int) (green / count) << 8 | (int) (blue / count);
    }

    public void setPreviewSize(Camera.Size previewSize) {
    }

    // The live makeup filter of this camera (it passes frames unchanged); with the shade finder turned on it analyses the frame shown.
    private final CLMakeupLiveFilter liveFilter = new CLMakeupLiveFilter() {
        @Override
        public void setShadeFinderEnabled(boolean enabled) {
            super.setShadeFinderEnabled(enabled);
            if (enabled) {
                reportShade();
            }
        }
    };
    private ShadeFinderReport.Listener shadeListener;

    // The shade of the frame shown: its mean colour is the skin colour (and its closest match); the face is found when the
    // frame shows one. The report goes with the frame's pixels. Nothing is reported while no frame is shown.
    private void reportShade() {
        ShadeFinderReport.Listener listener = shadeListener;
        Bitmap frame = (Bitmap) getLatestFrame();
        if (listener == null || frame == null) return;
        ShadeFinderReport report = new ShadeFinderReport();
        report.skin_color = meanColor(frame);
        report.pantone_color = report.skin_color;
        SkinCare.SkinCareCheckResult check = new SkinCare.SkinCareCheckResult();
        check.m_is_face_detected = !stillFaces.isEmpty();
        FrameData data = new FrameData();
        data.width = frame.getWidth();
        data.height = frame.getHeight();
        data.buffer = ByteBuffer.allocate(frame.getByteCount());
        frame.copyPixelsToBuffer(data.buffer);
        listener.onReport(report, check, data);
    }
    public CLMakeupLiveFilter getLiveFilter() {
        return liveFilter;
    }

    public void setShowFps(boolean showFps) {
    }

    public void setOrientation(int orientation) {
    }

    public void setEngineConfig(Object engineConfig) {
    }

    public void setCameraHelper(CameraHelper cameraHelper) {
    }

    public void setEffectFlags(boolean first, boolean second, boolean third, boolean fourth) {
    }

    public void resume() {
    }

    public void resetCamera() {
    }

    public void pause() {
    }

    public void release() {
    }

    public void setCamera(Camera camera, int cameraId) {
    }

    public void clearCamera() {
    }

    public void resetFilters() {
    }

    public void setBeautyEnabled(Object beautyEnabled) {
    }

    public void setTextureFilterEnabled(boolean textureFilterEnabled) {
    }

    // No engine draws the sticker: it counts as applied (loaded) at once.
    public ListenableFuture<FunStickerTemplate> applyFunSticker(FunStickerTemplate funStickerTemplate) {
        return Futures.immediateFuture(funStickerTemplate);
    }

    public void setCameraController(CameraController cameraController) {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void submitFrame(Object previewFrame) {
        pushFrame(previewFrame);
    }

    public void openCamera(Camera camera, int cameraId) {
    }

    public void closeCamera() {
    }

    public void refreshFilter() {
    }

    public void setLiveEffectEnabled(boolean liveEffectEnabled) {
    }

    public void setOrientation(boolean orientation) {
    }

    public ListenableFuture<FunStickerTemplate> loadSticker(FunStickerTemplate funStickerTemplate) {
        return applyFunSticker(funStickerTemplate);
    }

    public void setEngineType(int engineType) {
    }

    public void setEngine(Object engine) {
        this.engine = engine;
    }

    public void setFocusController(FocusController focusController) {
    }

    public void setFeatureFlags(boolean first, boolean second, boolean third, boolean fourth) {
    }

    public CLMakeupLiveFilter getMakeupFilter() {
        return getLiveFilter();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onCameraStopping() {
    }

    public void onCameraReleased() {
    }

    // With no engine, a frame counts as drawn as soon as it arrives: its listener is told it was rendered and released.
    @SuppressWarnings("unchecked")
    public void pushFrame(Object previewFrame) {
        if (!(previewFrame instanceof Renderer.Frame)) return;
        Renderer.Frame frame = (Renderer.Frame) previewFrame;
        if (frame.listener == null) return;
        frame.listener.onFrameRendered(frame);
        frame.listener.onFrameReleased(frame);
    }

    public void applyDefaultSettings() {
    }

    public void applyBeautySetting(Object setting) {
    }

    public void setFaceMeshEnabled(boolean faceMeshEnabled) {
    }

    public ZoomController getZoomController() {
        return zoomController;
    }

    public void setSkinCareListener(SkinCareCheckListener skinCareListener) {
        this.skinCareListener = skinCareListener;
    }

    public void setSmoothing(int smoothing) {
    }

    public void setSmoothing(boolean smoothing) {
    }

    public void setSkinCareMode(boolean skinCareMode) {
    }

    public void stopPreview() {
        if (attachedCamera != null) attachedCamera.stopPreview();
    }

    public void setFrameSize(Camera.Size frameSize) {
    }

    public void attachCamera(Camera attachedCamera, int cameraFacing) {
        this.attachedCamera = attachedCamera;
    }

    public void detachCamera() {
        this.attachedCamera = null;
    }

    public void setFeatureLevel(int featureLevel) {
    }

    public void setSkinCareEnabled(boolean skinCareEnabled) {
    }

    public void setSkinCareFeatures(boolean first, boolean second, boolean third, boolean fourth) {
    }

    // No skin-analysis engine here: a capture is the frame shown, unchanged, with the faces it shows (nothing when no frame is shown).
    public void capture(com.pf.makeupcam.camera.capture.CaptureCallback callback, boolean facingBack, boolean detectFaces) {
        Object frame = getLatestFrame();
        if (callback == null || frame == null) return;
        callback.onImageReady();
        callback.onCaptured(new com.pf.makeupcam.camera.capture.CaptureResult((Bitmap) frame, stillFaces));
    }
    // Scores each capture from its pixels (AcneScore.measure); fails when a capture shows no face.
    public boolean detectAcne(List captures) {
        for (Object capture : captures) {
            com.pf.makeupcam.camera.capture.CaptureResult result = (com.pf.makeupcam.camera.capture.CaptureResult) capture;
            if (result.getFaces().isEmpty() || result.getOriginalImage() == null) {
                return false;
            }
            result.setScore(AcneScore.measure(result.getOriginalImage()));
        }
        return !captures.isEmpty();
    }

    public void initFilter() {
    }

    public void setIntensity(int intensity) {
    }

    public void setFaceTracking(boolean faceTracking) {
    }

    public void setPreviewSize(PreviewSize framePreviewSize) {
    }

    public void setFilterEnabled(boolean filterEnabled) {
    }

    // The shade finder's listener is kept (other frame listeners get nothing: no engine reports here).
    public void setListener(Object frameListener) {
        shadeListener = frameListener instanceof ShadeFinderReport.Listener ? (ShadeFinderReport.Listener) frameListener : null;
    }

    public void setFeatures(boolean first, boolean second, boolean third, boolean fourth) {
        setEffectFlags(first, second, third, fourth);
    }

    public void onDestroy() {
        destroy();
    }

    public void prepareStopCamera() {
        stopPreview();
    }

    public void onCameraStopped() {
        detachCamera();
    }

    public void onCameraOpened() {
    }

    public void setPreviewState(int previewState) {
    }

    public void queueFrame(LiveMakeupCtrl.PreviewFrame previewFrame) {
        pushFrame(previewFrame);
    }

    public void applyLiveMakeupFlags(boolean liveEffectEnabled, boolean filterEnabled) {
    }

    public void setHairMode(boolean hairMode) {
    }

    public void setLiveFilterEnabled(boolean filterEnabled) {
    }

    public CLMakeupLiveFilter getFilter() {
        return getLiveFilter();
    }

    public CLMakeupLiveFilter getMakeupLiveFilter() {
        return getLiveFilter();
    }

    public void setCameraFacing(int cameraFacing) {
    }

    public void setDebugFps(boolean debugFps) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setPreviewSize(CameraSizes.Size previewSize) {
    }

    // No engine retouches the capture: the result is the frame shown, unchanged, taken with the session's applied effects in force
    // (no face is found); with no frame shown the capture fails.
    public void capture(CaptureConfigBuilder config, Object captureOption, LiveMakeupCtrl.CaptureCallback callback) {
        Object frame = getLatestFrame();
        if (callback == null) return;
        if (frame == null) { callback.onFailed(); return; }
        CaptureResult result = new CaptureResult();
        result.bitmap = (Bitmap) frame;
        result.originalResultImage = result.bitmap;
        result.appliedFeatures = CameraSession.getInstance().getAppliedEffects();
        result.valid = true;
        callback.onResult(result);
    }
    public static class CameraSetting {
        public CameraSetting(boolean front, int rotation) {
        }
    }
    public interface CaptureCallback {
        void onResult(LiveMakeupCtrl.CaptureResult captureResult);
        void onFailed();
    }
    // No engine draws a capture here: the capture is the frame shown, as above.
    public void capture(LiveMakeupCtrl.CaptureCallback captureCallback, CaptureOption captureOption) {
        capture(null, captureOption, captureCallback);
    }

    // A frame the engine hands out (RGBA pixels).
    public static class FrameData {
        public ByteBuffer buffer;
        public int width;
        public int height;
    }
    public static class CaptureResult {
        public Bitmap bitmap;
        public boolean valid;
        public Collection<BeautyMode> appliedFeatures;
        public Bitmap originalResultImage;
        public final List<LiveMakeupCtrl.CapturedFace> faceDataList = new ArrayList<>();
        public boolean isFaceDetected() {
            return !faceDataList.isEmpty();
        }
    }
    // A face found in a capture: where it is, when known.
    public static class CapturedFace {
        public Optional<Rect> faceRect = Optional.absent();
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
        public Bitmap bitmap;
        public List<com.pf.ymk.engine.FaceData> faceDataList;
        public SkinCare.SkinAnalysisReport report;
        public MakeupResult(Bitmap bitmap, Object data, Object extras, List<com.pf.ymk.engine.FaceData> faceDataList, SkinCare.SkinAnalysisReport report, boolean done) {
            this.bitmap = bitmap;
            this.faceDataList = faceDataList;
            this.report = report;
        }
    }
    public static class PreviewFrame extends Renderer.Frame {
        public int width;
        public int height;
        public byte[] data;
        public Object timestampUs;
        public Object makeupListener;
        public Object isFirstFrame;
        public boolean firstFrame;
    }
    public static class ZoomController {
        private int level;
        public int getMaxLevel() {
            return 0;
        }

        public int getMinLevel() {
            return 0;
        }

        public void setLevel(int level) {
            this.level = Math.max(getMinLevel(), Math.min(getMaxLevel(), level));
        }
    }
    private final CameraParameters parameters = new CameraParameters();

    /** The live camera's capture settings (focus modes, zoom, preview effect). */
    public CameraParameters getParameters() {
        return parameters;
    }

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

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }

        public int getZoom() {
            return zoom;
        }

        public void setPreviewEffectEnabled(boolean enabled) {
            this.previewEffectEnabled = enabled;
        }

        public boolean isPreviewEffectEnabled() {
            return previewEffectEnabled;
        }
    }
}
