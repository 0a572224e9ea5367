/*
 * Gives camera controllers do-nothing defaults for the live camera and surface callbacks, so
 * subclasses override only what they use. It also holds static geometry helpers that size preview
 * buffers and compute preview rectangles, and lookups for the camera library and template name.
 * computeCropRect, computeFitRect and computeLetterboxRect return margins in a Rect's left, top,
 * right and bottom fields. computeAspectRect returns actual coordinates inside the frame.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.AppContext;
import com.pf.common.utility.Log;
import com.pf.common.utility.ToastUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.makeupcam.utility.AspectRatio;
import com.pf.pfcamera.PfCameraFactory;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.template.FunStickerTemplate;

import w.BarrierView;

public abstract class BaseCameraCtrl implements SurfaceHolder.Callback, LiveCameraView, LiveCategoryProvider {

    /**
     * Defaults: no live category, callbacks do nothing, and every boolean query reports false.
     */
    @Override
    public LiveCategoryCtrl.LiveCategory getLiveCategory() {
        return LiveCategoryCtrl.LiveCategory.NONE;
    }

    @Override
    public void onCameraStart() {
    }

    @Override
    public void onBarrierTouch(View userVisibleView, BarrierView.OnBarrierTouchListener listener) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onStickerSelected(FunStickerTemplate template) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCameraStop() {

    }

    @Override
    public void onCameraResume() {

    }

    @Override
    public void onCameraPause() {

    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged() {

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public boolean isRecording2() {
        return false;
    }

    @Override
    public boolean isPreviewing() {
        return false;
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onCameraRelease() {

    }

    @Override
    public boolean isFlashSupported() {
        return false;
    }

    @Override
    public void onPreviewStart() {

    }

    @Override
    public void onPreviewStop() {

    }

    /**
     * Returns top and bottom margins, not coordinates. The crop height is viewWidth times the 16:9
     * ratio value. When the view is narrower than the buffer, for example a 1080x2160 view against
     * a 1920x1080 buffer, the crop sits guideSpace below the top and the bottom margin gives up
     * that space. Otherwise the crop starts at the top.
     */
    protected static Rect computeCropRect(int bufWidth, int bufHeight, int viewWidth, int viewHeight, int guideSpace) {

        int rectTop;
        int rectBottom;

        int rectHeight = (int) (viewWidth * AspectRatio.RATIO_16_TO_9.getValue());

        if (viewWidth / (float) viewHeight < bufWidth / (float) bufHeight) {
            rectTop = guideSpace;
            rectBottom = viewHeight - guideSpace - rectHeight;
        } else {
            rectTop = 0;
            rectBottom = viewHeight - rectHeight;
        }

        return new Rect(0, rectTop, 0, rectBottom);
    }

    protected static Rect computeFitRect(int bufWidth,
                                         int bufHeight,
                                         int viewWidth,
                                         int viewHeight,
                                         int guideSpace,
                                         int buttonHeight) {

        int rectTop = 0;
        int rectLeft = 0;
        int rectRight = 0;
        int rectBottom = 0;

        // This is the buffer height once scaled to the view width; for example, 1080x1440 in a
        // 1080-wide view gives 1440.
        int scaledHeight = bufHeight * viewWidth / bufWidth;

        // With a 2000-high view, guide 300 and button 200, the 1500 pixels left are enough for
        // 1440, so bottom is 1700 and top is 100.
        if (viewHeight - guideSpace - buttonHeight >= scaledHeight) {
            rectLeft = 0;
            rectBottom = viewHeight - guideSpace;
            rectTop = guideSpace - buttonHeight;
        } else if (viewHeight - buttonHeight >= scaledHeight) {
            rectLeft = 0;
            rectBottom = viewHeight - buttonHeight;
        } else {
            // The buffer does not fit in height, so it is scaled to the view height and the spare
            // width is split. A 1080x1920 buffer in a 1080x1800 view gives 1080 - 1012 = 68, so
            // left is 34 and right is 34.
            int xOffset = viewWidth - bufWidth * viewHeight / bufHeight;
            rectLeft = xOffset / 2;
            rectRight = xOffset - rectLeft;
        }

        // A 16:9 buffer with side margins fills the width and is cropped top and bottom instead
        if (Math.abs(bufHeight / (float) bufWidth - (16.0f / 9.0f)) <= 0.1) {
            if (rectLeft > 0) {
                // Continuing that example, 1800*1080/1012 = 1920, so top = bottom = (1800-1920)/2
                // = -60. Negative margins let the image run past the view.
                int newHeight = (viewHeight * viewWidth) / (viewWidth - (rectLeft * 2));
                rectTop = (viewHeight - newHeight) / 2;
                rectBottom = rectTop;

                rectRight = 0;
                rectLeft = 0;
            }
        }

        return new Rect(rectLeft, rectTop, rectRight, rectBottom);
    }

    static Rect computeLetterboxRect(int viewHeight, int bufferHeight, int guideSpace) {

        float rectTop = guideSpace;
        float rectBottom = viewHeight - guideSpace - bufferHeight;

        if (bufferHeight > viewHeight - guideSpace) {
            rectTop = 0;
            rectBottom = viewHeight - bufferHeight;
        }

        return new Rect(0, (int) rectTop, 0, (int) rectBottom);
    }

    /** The part of a width x height frame that has the render ratio (see computeAspectRect). */
    public static Rect getCroppingRect(int width, int height, float cameraRatio, float frameRatio) {
        return computeAspectRect(width, height, cameraRatio, frameRatio);
    }

    /**
     * Padding that letterboxes a camera of cameraHeight in the parent, below topAdjustment (see
     * computeLetterboxRect); the sides are not padded.
     */
    public static Rect getPaddingRect(int shortSide, int longSide, int parentWidth, int parentHeight,
                                      int topAdjustment, int cameraHeight) {
        return computeLetterboxRect(parentHeight, cameraHeight, topAdjustment);
    }

    protected static w.Size getSize16To9(int bufWidth, int bufHeight) {
        return computeSize(AspectRatio.RATIO_16_TO_9, bufWidth, bufHeight);
    }

    protected static w.Size getSize4To3(int bufWidth, int bufHeight) {
        return computeSize(AspectRatio.RATIO_4_TO_3, bufWidth, bufHeight);
    }

    /**
     * If the buffer is wider than the target ratio, its width is cut to height times the ratio;
     * otherwise its height is cut to width divided by the ratio. The cut side is rounded down to a
     * multiple of 16, and the other side is kept.
     */
    private static w.Size computeSize(AspectRatio aspect, int bufWidth, int bufHeight) {
        int outWidth;
        int outHeight;

        if (bufWidth / (float) bufHeight > aspect.getValue()) {
            outWidth = alignTo16((int) (bufHeight * aspect.getValue()));
            outHeight = bufHeight;
        } else {
            outWidth = bufWidth;
            outHeight = alignTo16((int) (bufWidth / aspect.getValue()));
        }

        return new w.Size(outWidth, outHeight);
    }

    protected static int alignTo16(int length) {
        // Rounds down to a multiple of 16 for non-negative input, so 1080 becomes 1072. Java's
        // remainder keeps the sign, so negative input rounds toward zero.
        return length - (length % 16);
    }

    protected static int padToEven(int length, int pad) {
        // Only odd lengths are padded: with pad 1, 91 becomes 92 and 92 stays 92.
        if (length % 2 != 0) {
            length += pad;
        }

        return length;
    }

    protected static Rect computeAspectRect(int width, int height, float aspectNumerator, float aspectDenominator) {
        // The numerator is used only to pick the branch. Example: width 720, height 1280, ratio
        // 1/1 gives height 720 and top padToEven(280)=280, so Rect(0,280,720,1000). Ratio 1/2
        // gives width alignTo16(640)=640 and left 40, so Rect(40,0,680,1280).
        if ((aspectNumerator / aspectDenominator) >= 1.0f) {
            int rectHeight = alignTo16((int) (width * aspectDenominator));
            int rectTop = padToEven((height - rectHeight) / 2, 1);
            return new Rect(0, rectTop, width, rectTop + rectHeight);
        } else {
            int rectWidth = alignTo16((int) (height / aspectDenominator));
            int rectLeft = padToEven((width - rectWidth) / 2, 1);
            return new Rect(rectLeft, 0, rectLeft + rectWidth, height);
        }
    }

    protected static void handleRecordingError(String tag) {
        // Debuggable builds show the tag as a toast. Other builds log it at debug level inside a
        // Throwable, so the log carries a stack trace.
        if (AppContext.isDebuggable()) {
            ToastUtils.show((CharSequence) tag);
        } else {
            Log.d("BaseCameraCtrl", "handleVideoRecordingError", new Throwable(tag));
        }
    }

    /** The live makeup engine that renders the preview (its apply-effect controller applies makeup). */
    public CameraSettings getRenderer() {
        return getCameraSettings();
    }

    public static String getTemplateName(BeautyMode beautyMode) {
        // Returns an empty string when the session has no template for the mode. SKU-based modes
        // use the selected template name; the others use the default template name.
        String cntName = "";

        if (CameraSession.getInstance().hasTemplate(beautyMode)) {
            String selectedName = CameraSession.getInstance().getSelectedTemplateName(beautyMode);
            String defaultName = CameraSession.getInstance().getDefaultTemplateName(beautyMode);
            cntName = SkuTemplateUtils.isSkuBased(beautyMode) ? selectedName : defaultName;
        }

        return cntName;
    }

    static PfCameraFactory.CameraLibrary getCameraLibrary() {
        // Consultation mode always uses CAMERA_2. Otherwise the test config value indexes the
        // enum, and any out-of-range value, such as -1, falls back to CAMERA_1.
        if (ConsultationModeUnit.isConsultationMode()) {
            return PfCameraFactory.CameraLibrary.CAMERA_2;
        } else {
            int cameraLibValue = TestConfigHelper.getInstance().getCameraLibrary();
            PfCameraFactory.CameraLibrary[] libraries = PfCameraFactory.CameraLibrary.values();
            if (cameraLibValue < 0 || cameraLibValue >= libraries.length) {
                return PfCameraFactory.CameraLibrary.CAMERA_1;
            }
            return libraries[cameraLibValue];
        }
    }

    static String getCameraLibraryName() {
        String cameraName = "";
        PfCameraFactory.CameraLibrary cameraLibrary = getCameraLibrary();
        // Any enum constant other than CAMERA_2 is reported as "Camera1".
        switch (cameraLibrary) {
            case CAMERA_1:
                cameraName = "Camera1";
                break;
            case CAMERA_2:
                cameraName = "Camera2";
                break;
            default:
                cameraName = "Camera1"; // default
                break;
        }
        return cameraName;
    }

    @Override
    public ListenableFuture<FunStickerTemplate> loadStickerTemplate(FunStickerTemplate template) {
        // The failure is returned as an already-failed future instead of being thrown, so callers
        // see the UnsupportedOperationException when they read the future or in its failure
        // callback.
        return Futures.immediateFailedFuture(new UnsupportedOperationException());
    }
}
