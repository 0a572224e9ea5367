/*
 * Drives the device camera for a live video consultation screen. It opens android.hardware.Camera
 * on a dedicated handler thread, crops each NV21 preview frame and feeds it to the live makeup
 * controller, and keeps the GPU preview hidden until a processed frame has been drawn. Opening is
 * gated by three flags, screenOn, resumed and surfaceReady. The lifecycle callbacks, the surface
 * callbacks and a screen on/off receiver set and clear them, and openCamera and onRecordStop are
 * synchronized because the camera field is shared with the main thread. Makeup panels are
 * fragments chosen by live category. Consultation messages for looks, SKUs and skin care write
 * intent extras, re-enter a panel through onCameraPause, and are acknowledged back over the
 * message channel.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.cyberlink.clgpuimage.CameraFilterGroup;
import com.cyberlink.clgpuimage.FrameRenderer;
import com.cyberlink.clgpuimage.GPUImage;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.google.common.util.concurrent.SettableFuture;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.LiveDemoConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.image.ImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CloudBenchmark;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuItemActions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntentExtras;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModelRefresher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageChannel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.MessageHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.BaseMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.GuidMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.MakeupMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.doserver.msg.action.ProductMessage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BaseCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraZoomView;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.DeviceCapabilities;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveMakeupCategoryPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.MotionEventDispatcher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.PanelLifecycle;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.perfectcorp.model.network.store.QueryProductBySkuResponse;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.android.location.LocationHelper;
import com.pf.common.debug.DebugTimer;
import com.pf.common.debug.NotAnError;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.LifecycleChecker;
import com.pf.common.utility.Log;
import com.pf.common.utility.ToastUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraController;
import com.pf.makeupcam.camera.CameraHelper;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.DeviceMonitor;
import com.pf.makeupcam.camera.FocusAreaView;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.capture.CaptureConfigBuilder;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.template.FunStickerTemplate;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import w.InterceptableRelativeLayout;
import w.Size;

/**
 * Camera controller of the video consultation page.
 */
public class CameraCtrl extends BaseCameraCtrl implements MessageChannel {
    /**
     * Created once when the class is initialized, so every CameraCtrl in the same process shares
     * this value.
     */
    public static final UUID instanceId = UUID.randomUUID();

    /**
     * Message 'what' codes sent to mainHandler and decoded by StatsHandlerCallback; each carries
     * its value in msg.obj. Code 7 is not used, and any unknown code reaches the default branch,
     * which returns false.
     */
    private static final int STATS_FPS = 1;
    private static final int STATS_PREVIEW_SIZE = 2;
    private static final int STATS_ESTIMATED_FPS = 3;
    private static final int STATS_BIT_RATE = 4;
    private static final int STATS_CPU = 5;
    private static final int STATS_GPU = 6;
    private static final int STATS_FUN_STICKER = 8;

    /** a handler to handle stats update */
    private class StatsHandlerCallback implements Handler.Callback {
        /**
         * Read once per instance. When debug FPS is off no message is ever consumed and the
         * formatter below stays null, which holds because handleMessage returns before any format
         * call.
         */
        private final boolean debugEnabled = TestConfigHelper.getInstance().isDebugLiveFps();
        /**
         * These lookups run when mainHandler is built in the constructor, after rootView has been
         * assigned; building the callback before that would make findView dereference a null root.
         */
        private final TextView fpsText = findView(R.id.fpsText);
        private final TextView previewSizeText = findView(R.id.previewSizeText);
        private final TextView estimatedFpsText = findView(R.id.estimatedFpsText);
        private final TextView bitRateText = findView(R.id.videoBitRateText);
        private final TextView cpuText = findView(R.id.cpuBenchmarkText);
        private final TextView gpuText = findView(R.id.gpuBenchmarkText);
        private final TextView funStickerText = findView(R.id.funStickerGuid);
        /**
         * Locale.US fixes the decimal separator to a dot, so a boxed 29.97f is shown as '30.0'
         * under the one-decimal pattern whatever the device locale.
         */
        private final DecimalFormat decimalFormat = debugEnabled ? new DecimalFormat("0.0",DecimalFormatSymbols.getInstance(Locale.US)) : null;

        @SuppressLint("SetTextI18n")
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false lets the Handler fall back to its own handleMessage, which does
            // nothing for these codes, so with debug off every stats message is dropped.
            if (!debugEnabled) {
                return false;
            }

            switch (msg.what) {
                case STATS_FPS:
                    // msg.obj must be a Number here. sendFpsMessage boxes a float, and
                    // onRecordStop sends -1, which shows as 'FPS : -1.0' to mark a stopped camera.
                    fpsText.setText("FPS : " + decimalFormat.format(msg.obj));
                    return true;
                case STATS_PREVIEW_SIZE:
                    // The size arrives preformatted as WIDTHxHEIGHT from postBenchmarkInfo, for
                    // example '1280x720'.
                    previewSizeText.setText("Preview Size : " + msg.obj);
                    return true;
                case STATS_ESTIMATED_FPS:
                    estimatedFpsText.setText("Estimated FPS : " + decimalFormat.format(msg.obj));
                    return true;
                case STATS_BIT_RATE:
                    bitRateText.setText("Video Bit Rate : " + msg.obj);
                    return true;
                case STATS_CPU:
                    cpuText.setText("CPU Benchmark : " + msg.obj);
                    return true;
                case STATS_GPU:
                    gpuText.setText("GPU Benchmark : " + msg.obj);
                    return true;
                case STATS_FUN_STICKER:  // output template guid
                    funStickerText.setText("Fun Sticker GUID : " + msg.obj);
                    return true;
                default:
                    return false;
            }
        }
    }

    /** a callback to track camera output */
    private final class PreviewFrameCallback implements Camera.PreviewCallback {
        /**
         * Stays true until a call with non-null data runs; the finally block in onPreviewFrame
         * then clears it, even when that frame fails validation.
         */
        private boolean firstFrame = true;
        /**
         * Buffer dimensions chosen by the preview benchmark; every incoming frame is treated as
         * having this size before cropping.
         */
        private final int width, height;
        /**
         * Times each crop only when debug FPS is enabled.
         */
        private final DebugTimer cropLogger = DebugTimer.create(
                TestConfigHelper.getInstance().isDebugLiveFps(), "cropNV21");
        /**
         * Screen height over width, read from the display field. That field must already be set by
         * onCameraStart, because this initializer runs when openCamera creates the callback.
         */
        private final float screenAspect = computeAspect();
        private final float aspect = screenAspect;
        private final float defaultAspect = computeDefaultAspect();
        private final Range<Float> defaultAspectRange = Range.open(defaultAspect - 0.2f, defaultAspect + 0.2f);
        private final Range<Float> aspectRange = Range.open(aspect - 0.1f, aspect + 0.1f);
        /**
         * Size of the last cropped frame. When a new crop result differs, buildFrame pushes the
         * new size to the live makeup controller and to the filter.
         */
        private int currentWidth, currentHeight;

        private float computeAspect() {
            android.graphics.Point point = new android.graphics.Point();
            display.getSize(point);
            PointF displaySize = new PointF(point.x, point.y);
            return displaySize.y / displaySize.x;
        }

        private float computeDefaultAspect() {
            return 1.7384615F;
        }

        /**
         * currentWidth and currentHeight start at the uncropped size, so the first cropped frame
         * normally differs and triggers the size update in buildFrame.
         */
        private PreviewFrameCallback(int width, int height) {
            this.width = width;
            this.height = height;
            currentWidth = width;
            currentHeight = height;
        }

        /**
         * Rejects null or zero-sized frames and buffers too short for an NV21 image, which needs
         * width*height*1.5 bytes. A 640x480 frame needs 460800 bytes, so a 400000-byte buffer is
         * refused. Any exception while checking is logged and counts as invalid.
         */
        private boolean isValidFrame(@Nullable LiveMakeupCtrl.PreviewFrame frame) {
            try {
                if (frame == null || frame.width == 0 || frame.height == 0 || frame.data == null) {
                    Log.warn("CameraCtrl", "Invalid frame!" + frame, new NotAnError());
                    return false;
                }

                if (frame.data.length < frame.width * frame.height * 1.5) {
                    Log.warn("CameraCtrl", "Invalid frame!" + frame, new NotAnError());
                    return false;
                }

            } catch (Throwable t) {
                Log.warn("CameraCtrl", "verifyBufferLength", t);
                return false;
            }

            return true;
        }

        @Override
        public void onPreviewFrame(final byte[] data, final Camera camera) {
            // Null buffers return before the try block, so they neither count as the first frame
            // nor reach the renderer.
            if (data == null) {
                return;
            }

            try {
                // The frame-rate listener is attached only on the first delivered frame.
                // onRecordStop detaches it, and the fresh callback instance made by the next open
                // attaches it again.
                if (firstFrame) {
                    gpuCameraView.setRenderFrameRateListener(zoomListener);
                }
                // The renderer's output size is read on every frame and passed to the consultation
                // UI, so the UI follows renderer size changes without a separate callback.
                final int adjustedTargetWidth = gpuCameraView.getGPUImage().getRenderer().getOutputWidth();
                final int adjustedTargetHeight = gpuCameraView.getGPUImage().getRenderer().getOutputHeight();
                videoConsultUi.onSizeChanged(adjustedTargetWidth, adjustedTargetHeight);
                final LiveMakeupCtrl.PreviewFrame frame = buildFrame(data, camera, adjustedTargetWidth, adjustedTargetHeight);

                if (!isValidFrame(frame)) {
                    return;
                }

                // frameReady is queued only from the second frame on. The one-shot subscription
                // made in setupPreviewAfterStart therefore reveals the preview after the second
                // valid frame has been drawn, not the first.
                if (!firstFrame) { // Exclude from the first image
                    getCameraSettings().getCameraView().getGPUImage().runAfterDraw(frameReady);
                }
                // Rejected frames return above and never reach processFrame; accepted ones are
                // processed on the thread that delivers preview callbacks.
                getCameraSettings().getLiveMakeupCtrl().processFrame(frame);

            } finally {
                firstFrame = false;
            }
        }

        /** pass the frame with some image adjustment */
        private LiveMakeupCtrl.PreviewFrame buildFrame(byte[] data, Camera camera, int adjustedTargetWidth, int adjustedTargetHeight) {

            // Cropping uses the fixed buffer size from the constructor, not a size reported by the
            // camera. When the crop changes the dimensions, the live makeup controller gets a new
            // preview size only if a camera is present, but the filter's frame size is always
            // updated.
            LiveMakeupCtrl.PreviewFrame frame = convertFrame(data, width, height);
            if (frame.width != currentWidth || frame.height != currentHeight) {
                currentWidth = frame.width;
                currentHeight = frame.height;
                if (camera != null) {
                    cameraController.getLiveMakeupCtrl().setPreviewSize(camera.new Size(currentWidth, currentHeight));
                }
                cameraController.getLiveMakeupCtrl().getLiveFilter().setFrameSize(currentWidth, currentHeight);
            }

            // Timestamps come from the monotonic clock in microseconds; a nanoTime of 5000000000
            // gives 5000000.
            frame.timestampUs = System.nanoTime() / 1000L;
            // Every frame gets a fresh makeup listener from the consultation UI.
            frame.makeupListener = videoConsultUi.createMakeupListener();

            return frame;
        }

        private LiveMakeupCtrl.PreviewFrame convertFrame(byte[] data, int width, int height) {
            // The frame keeps the original data array even after cropping; only its width and
            // height change to those of the crop rectangle.
            final LiveMakeupCtrl.PreviewFrame frame = new LiveMakeupCtrl.PreviewFrame();
            frame.data = data;
            frame.width = width;
            frame.height = height;
            frame.isFirstFrame = firstFrame;
            // Height over width. A 1280x720 buffer gives 0.5625, which is not exactly 0.575, so it
            // is cropped. Cropping is skipped only on an exact float match, because Float.compare
            // is used and not a tolerance.
            final float frameAspect = (float) height / (float) width;
            if (Float.compare(frameAspect, 0.575F) != 0) {
                final Rect rect = computeAspectRect(width, height, frameAspect, 0.575F);
                final DebugTimer.Section section = cropLogger.begin();
                CameraUtils.cropNV21(data, width, height, rect);
                section.close();
                frame.width = rect.width();
                frame.height = rect.height();
            }

            return frame;
        }

        /**
         * Emits the runnable itself into frameSubject. The value is not used; subscribers only
         * need the signal that a frame finished drawing.
         */
        private final Runnable frameReady = new Runnable() {
            @Override
            public void run() {
                frameSubject.onNext(this);
            }
        };
    }

    /**
     * The controller's applyEffect override attaches this to every effect application. Success
     * refreshes dependent panels, and failures are dropped without action.
     */
    private final class ApplyEffectCallback extends FutureCallback2 {
        private final Class<?> targetClass;

        ApplyEffectCallback(Class<?> targetClass) {
            this.targetClass = targetClass;
        }

        @Override
        public void onSuccess(Object result) {
            // The controller's future delivers an ApplyEffectResult, so the raw Object is cast
            // before use.
            onResult((ApplyEffectCtrl.ApplyEffectResult) result);
        }

        public void onResult(ApplyEffectCtrl.ApplyEffectResult result) {
            refreshPanel();
        }

        @Override
        public void onFailure(Throwable t) {

        }

        /**
         * Only a look effect triggers work: if the category ctrl holds a CameraEyeShadowPanel as
         * its eye shadow panel, that panel rebuilds its barcode stub after the look is applied.
         */
        private void refreshPanel() {
            if (targetClass == LookEffectPanel.class) {
                final LiveMakeupBaseFragment eyeShadowPanel = (LiveMakeupBaseFragment) liveCategoryCtrl.getEyeShadowPanel();
                if (eyeShadowPanel instanceof CameraEyeShadowPanel) {
                    ((CameraEyeShadowPanel) eyeShadowPanel).initBarcodeStub();
                }
            }
        }
    }

    /**
     * Owns a looper thread that runs camera open, preview start, stop, facing switch, FPS change
     * and reopen checks one after another, so these tasks never overlap. It holds the controller
     * weakly so queued work cannot keep a discarded controller alive, and most tasks return early
     * once the reference is cleared.
     */
    private static class CameraThread extends HandlerThread {
        /**
         * Target FPS passed to openCamera, where it feeds preview-size selection. It drops to 10
         * for the rest of the thread's life once checkReopen decides a reopen is needed.
         */
        private float preferredFps = 30f;
        /**
         * Emits the first opened camera and then completes, so later opens are not published.
         * getPreviewSizeObservable waits on it when no camera is open yet.
         */
        private final PublishSubject<Camera> cameraSubject = PublishSubject.create();
        private final Handler handler;
        private final WeakReference<CameraCtrl> ctrlRef;

        /**
         * The thread is started inside the constructor so that getLooper returns a ready looper
         * for the handler.
         */
        CameraThread(CameraCtrl ctrl) {
            super("CameraHandlerThread");
            start();
            this.handler = new Handler(getLooper());
            ctrlRef = new WeakReference<>(ctrl);
        }

        void postStartPreview() {
            handler.post(() -> startPreviewSafely());
        }

        /**
         * If startPreview throws, the camera is released and the field cleared so a later
         * openCamera can start over; release failures are swallowed.
         */
        private void startPreviewSafely() {
            final CameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null || ctrl.camera == null) {
                return;
            }
            try {
                ctrl.camera.startPreview();
            } catch (Exception e) {
                try {
                    ctrl.camera.release();
                } catch (Exception ignore) {

                } finally {
                    ctrl.camera = null;
                }
            }
        }

        void notifyCameraReady() {
            final CameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // openCamera leaves the field null when a gating flag is false or opening
                    // fails, and the task stops there.
                    ctrl.openCamera(preferredFps);
                    if (ctrl.camera == null) {
                        return;
                    }

                    // After a successful open the focusing flag is cleared on the main thread,
                    // which also ends the guard that tryFocus set before switching facing.
                    notifyOnUi();

                    ctrl.videoConsultUi.showRemoteVideo();
                    // Subscribers receive a camera only from the first successful open, because
                    // the subject completes right after.
                    cameraSubject.onNext(ctrl.camera);
                    cameraSubject.onComplete();
                }

                private void notifyOnUi() {
                    ctrl.mainHandler.post(() -> disableLiveMakeup());
                }

                private void disableLiveMakeup() {
                    LiveMakeupCtrl.setFocusing(false);
                }
            });
        }

        /**
         * The stop is queued behind any open already waiting on the camera thread, so a pause
         * cannot overtake it.
         */
        void stopAndHide() {
            final CameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            handler.post(() -> stopAndHideVideo(ctrl));
        }

        /**
         * Stops and releases the camera on the camera thread, then hides the remote video.
         */
        private static void stopAndHideVideo(CameraCtrl ctrl) {
            ctrl.onRecordStop();
            ctrl.videoConsultUi.hideRemoteVideo();
        }

        void postSwitchFacing() {
            final CameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            handler.post(() -> switchFacing(ctrl));
        }

        private static void switchFacing(CameraCtrl ctrl) {
            ctrl.switchCameraFacing();
        }

        /**
         * Queued so the change is ordered with open and stop. It takes effect at once if a camera
         * is open and is otherwise kept for the next open.
         */
        void postFps(final int fps) {
            handler.post(() -> applyFps(fps));
        }

        private void applyFps(int fps) {
            final CameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }

            // No-op when the value is unchanged, which avoids a getParameters and setParameters
            // round trip.
            if (ctrl.previewFps == fps) {
                return;
            }

            // Stored before the camera check, so computePreviewSize uses it on the next open even
            // when no camera is open now.
            ctrl.previewFps = fps;

            final Camera camera = ctrl.camera;
            if (camera == null) {
                return;
            }

            try {
                final Camera.Parameters parameters = camera.getParameters();
                // The camera API scales frame rates by 1000, so 15 fps is passed as 15000.
                CameraUtils.setPreviewFps(parameters, fps * 1000);
                camera.setParameters(parameters);

            } catch (Throwable t) {
                Log.e("CameraCtrl", "setPreferredFps", t);
            }
        }

        /**
         * The Completable completes once the queued check has run, whether or not a reopen
         * happened, so callers can chain on it before reading the new preview size.
         */
        io.reactivex.Completable prepareReopen(int originWidth, int originHeight) {
            final PublishSubject<Void> subject = PublishSubject.create();
            handler.post(() -> checkReopen(subject, originWidth, originHeight));
            return io.reactivex.Completable.fromObservable(subject);
        }

        /**
         * Compares pixel counts, not shapes. With the camera at 1280x720 (921600) and a request
         * for 640x480 (307200) nothing happens; with the camera at 640x480 and a request for
         * 1280x720, the camera is reopened with a 10 FPS target. Every path completes the subject.
         */
        private void checkReopen(PublishSubject<Void> subject, int originWidth, int originHeight) {
            final CameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                subject.onComplete();
                return;
            }

            final Camera camera = ctrl.camera;
            if (camera == null) {
                subject.onComplete();
                return;
            }

            final Camera.Size size = camera.getParameters().getPreviewSize();
            if (size.width * size.height >= originWidth * originHeight) {
                Log.debug("CameraCtrl", "No need reopen, current(" + size.width + "," + size.height +
                        "), prefer(" + originWidth + "," + originHeight + ")");
                subject.onComplete();
                return;
            }

            preferredFps = 10f;
            ctrl.reopenCamera(preferredFps);

            subject.onComplete();
        }

        /**
         * With a camera open, the preferred size is computed from it on the io scheduler.
         * Otherwise the Single waits for cameraSubject's first camera, so it succeeds only after a
         * later successful open.
         */
        Single<Point> getPreviewSizeObservable() {
            final CameraCtrl ctrl = ctrlRef.get();
            final Camera camera = ctrl != null ? ctrl.camera : null;
            if (camera != null) {
                return Single
                        .fromCallable(new Callable<Point>() {
                            @Override
                            public Point call() throws Exception {
                                return computeOnThread();
                            }

                            public Point computeOnThread() throws Exception {
                                return computePreferredSize(camera);
                            }
                        })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io());
            } else {
                return Single
                        .fromObservable(cameraSubject)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(new Function<Camera, Point>() {
                            @Override
                            public Point apply(Camera camera) throws Exception {
                                return computePreferredSizeOf(camera);
                            }

                            public Point computePreferredSizeOf(Camera camera) throws Exception {
                                return computePreferredSize(camera);
                            }
                        });
            }
        }

        /**
         * The same selection as computePreviewSize, but with a fixed 10 FPS target and no changes
         * to the camera; the test-config size override applies to either facing here. A stored
         * device size of 1080x1920 gives the selector a deviceResolution of 2073600.
         */
        private static Point computePreferredSize(Camera camera) {
            final List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
            final float ratio;
            ratio = QuickLaunchStore.getBenchmarkScore();
            final Size deviceSize = QuickLaunchStore.getDeviceSize();
            final float deviceResolution = deviceSize.width * deviceSize.height;
            final LiveMakeupBenchmark.Result benchmarkResult = LiveMakeupBenchmark.selectPreviewSize(sizes, ratio, deviceResolution, 10f);
            final int testWidth = TestConfigHelper.getInstance().getCameraPreviewWidth();
            final int testHeight = TestConfigHelper.getInstance().getCameraPreviewHeight();
            if (testWidth > 0 && testHeight > 0) {
                Log.debug("CameraCtrl", "Use testing preview size. width=" + testWidth + ", height=" + testHeight);
                benchmarkResult.previewSize.width = testWidth;
                benchmarkResult.previewSize.height = testHeight;
            }
            Log.debug("CameraCtrl", "getPreferredResolutionForHDMode:(" + benchmarkResult.previewSize.width + "," + benchmarkResult.previewSize.height + ")");
            return new Point(benchmarkResult.previewSize.width, benchmarkResult.previewSize.height);
        }
    }

    /**
     * NONE marks a panel shown without the open or close animation; OPEN and CLOSE track the
     * animated state that animatePanel compares against.
     */
    private enum PanelDisplayStatus {
        OPEN, CLOSE, NONE
    }

    /** Emits once a preview frame has been drawn */
    private final PublishSubject<Object> frameSubject = PublishSubject.create();
    private final boolean useTextureFilter;
    private final int panelContainerId = R.id.panelContainer;
    @Nullable
    private View bottomContainer;
    private final boolean useBeautyFilter;
    /**
     * All three must be true before openCamera opens anything. screenOn follows the screen
     * broadcasts, resumed the resume and pause path, and surfaceReady the preview surface
     * callbacks.
     */
    private final AtomicBoolean screenOn = new AtomicBoolean(false), resumed = new AtomicBoolean(false), surfaceReady = new AtomicBoolean(false);
    /**
     * Holds the one-shot show-preview subscription. It is replaced on each open and disposed on
     * pause, so a late frame cannot reveal a stopped preview.
     */
    private Disposable pendingSubscription = io.reactivex.disposables.Disposables.empty();
    /**
     * Run once on the thread pool right after a successful open, then replaced by a no-op.
     */
    private Runnable pendingTask = Runnables.doNothing();
    /**
     * Frame rate applied to every newly opened camera; requestFps changes it through the camera
     * thread.
     */
    private int previewFps = VideoConsultationUIControl.QVI.DEFAULT.fps;
    private final boolean isClrtcMode;
    private int cameraId;

    /**
     * Number of effect applications in flight, kept by onApplyEffectStart and onApplyEffectEnd.
     */
    private int applyingEffectCount;
    private int lastMode = -1;
    private int consultationMode;

    @Nullable
    private CameraFilterGroup cameraFilter;


    private boolean isAspectMatched;

    /**
     * Whether should use low-res preview size
     */
    private boolean useLowResPreview;

    /**
     * Set by computePreviewSize on each open; openCamera reads its uncropped preview size when it
     * builds the frame callback.
     */
    private LiveMakeupBenchmark.Result previewBenchmark;

    private final BaseFragmentActivity activity;
    private final ActivityHost host;

    private final View rootView;

    private final GPUImageCameraView gpuCameraView;

    @Nullable
    private BroadcastReceiver screenReceiver;

    /**
     * The requested facing before an open; openCamera overwrites it with the facing of the camera
     * actually opened.
     */
    private boolean isBackCamera;

    private PanelDisplayStatus panelStatus;

    @Nullable
    private LiveCategoryCtrl.LiveCategory selectedLiveCategory;

    @Nullable
    private LiveMakeupBaseFragment currentPanel;

    @Nullable
    private CameraZoomView zoomView;

    @Nullable
    private FocusAreaView focusArea;

    @Nullable
    private MotionEventDispatcher motionDispatcher;

    @Nullable
    private CameraHelper cameraHelper;

    @Nullable
    private Display display;

    @Nullable
    private View panelContainer;

    private LiveCategoryCtrl.TabCategory selectedTabCategory = LiveCategoryCtrl.TabCategory.LOOKS;

    private final CameraController cameraController;

    private final Handler mainHandler;
    private boolean isQuickLaunch;
    /**
     * Notified when the camera cannot be opened or fails to start; notifyCloseCallback tolerates
     * null.
     */
    private final CameraFailureListener closeCallback;
    private boolean meteringSupported;
    /**
     * Written and cleared on the camera thread and read on the main thread; openCamera and
     * onRecordStop are synchronized on this controller.
     */
    @Nullable
    private Camera camera;

    /**
     * Set on the GL thread from the filter group's size callback, and true only when both output
     * dimensions are positive.
     */
    private volatile boolean outputSizeValid;

    /**
     * The helper to get current location
     */
    private final LocationHelper locationHelper;

    private final View liveContainer;
    final LiveCategoryCtrl liveCategoryCtrl;
    /** The makeup category bar shown in the call (the category ctrl's empty panel). */
    final LiveMakeupCategoryPanel categoryPanel;

    @Nullable
    private DeviceMonitor deviceMonitor;
    private final CameraThread cameraThread;

    /**
     * Installed on the live container. handleTouch returns true for every event, so the container
     * consumes all touches it receives.
     */
    private final View.OnTouchListener touchListener = (v, event) -> handleTouch(v, event);
    private VideoConsultBaseUI videoConsultUi;
    /**
     * Receives renderer frame-rate reports once the first preview frame attaches it. Values are
     * forwarded only when a debug option is on, and they are debounced, so the stats text updates
     * only after 500 ms pass without a newer report.
     */
    private final FrameRenderer.RenderFrameRateListener zoomListener = new FrameRenderer.RenderFrameRateListener() {
        private final boolean debugEnabled = TestConfigHelper.getInstance().isDebugLiveFps() || LiveDemoConfigHelper.getInstance().isShowFps();
        private final PublishSubject<Float> fpsSubject = PublishSubject.create();
        private final Disposable fpsDisposable;

        {
            fpsDisposable = fpsSubject
                    .debounce(500L, TimeUnit.MILLISECONDS)
                    .subscribe(fps -> onFpsDebounced(fps), RxErrorHandler.ERROR_LOGGER);
        }

        private void onFpsDebounced(Float fps) throws Exception {
            sendFpsMessage(fps);
        }

        @Override
        public void onFrameRate(float fps) {
            if (debugEnabled) {
                fpsSubject.onNext(fps);
            }
        }
    };

    public CameraCtrl(BaseFragmentActivity activity, ActivityHost host, View rootView, GPUImageCameraView gpuCameraView,
               CameraFailureListener closeCallback, boolean isClrtcMode) {
        this.activity = activity;
        this.host = host;
        this.rootView = rootView;
        this.gpuCameraView = gpuCameraView;
        this.useBeautyFilter = PreferenceHelper.isBeautyFilterEnabled();
        // Read once; applyOnPreview reuses this value on every camera open, while the beauty
        // setting is read again each time.
        this.useTextureFilter = PreferenceHelper.isTextureFilterEnabled();
        isQuickLaunch = QuickLaunchPreferenceHelper.isLocationEnabled();
        this.closeCallback = closeCallback;
        this.isClrtcMode = isClrtcMode;

        // The UI is chosen by isClrtcMode, and it must exist before register, onCameraStart and
        // the camera thread tasks use it.
        initVideoUi();

        // StatsHandlerCallback is created here, after rootView is set, because its fields look up
        // text views during construction.
        this.mainHandler = new Handler(Looper.getMainLooper(), new StatsHandlerCallback());
        this.locationHelper = new LocationHelper(activity, null);

        liveContainer = findView(R.id.live_container);

        liveCategoryCtrl = new LiveCategoryCtrl(liveContainer, this, activity);

        // The background looper starts immediately and is quit in onSurfaceDestroyed.
        cameraThread = new CameraThread(this);

        cameraController = new CameraController(gpuCameraView, ImageLoader.getInstance(), GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER) {
            @Override
            public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(Class<?> cls, ApplyEffectCtrl.ApplyEffectResult callback) {
                // Every effect application also refreshes dependent panels through
                // ApplyEffectCallback.
                return FutureUtils.addCallback(super.applyEffect(cls, callback), new ApplyEffectCallback(cls));
            }

            @Override
            public Callable<ApplyEffectCtrl.ApplyEffectResult> createApplyTask(ApplyEffectCtrl.ApplyEffectResult callback) {
                // The task does its work in callback.execute and returns that same object, so the
                // future's value is the callback the caller passed in.
                return new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return applyAndGetResult();
                    }

                    public ApplyEffectCtrl.ApplyEffectResult applyAndGetResult() throws Exception {
                        callback.execute();
                        return callback;
                    }
                };
            }
        };
        // The empty panel attaches to this camera's renderer, so it is made once the controller is.
        categoryPanel = liveCategoryCtrl.getEmptyPanel();
        cameraController.getLiveMakeupCtrl().setShowFps(TestConfigHelper.getInstance().isDebugLiveFps());
        // A test-config orientation other than -1 wins. Otherwise a fixed-orientation consultation
        // forces 0, and in every other case the controller keeps its default.
        if (TestConfigHelper.getInstance().getCameraOrientation() != -1) {
            cameraController.getLiveMakeupCtrl().setOrientation(TestConfigHelper.getInstance().getCameraOrientation());
        } else if (ConsultationModeUnit.getInstance().isOrientationFixed())
            cameraController.getLiveMakeupCtrl().setOrientation(0);
        TestConfigHelper.CameraConfig cameraConfig = TestConfigHelper.getInstance().getCameraConfig();
        // Without a test camera config the engine config is set to null.
        cameraController.getLiveMakeupCtrl().setEngineConfig(cameraConfig != null ? cameraConfig.toEngineConfig() : null);
    }

    /**
     * Capture runs on the shared background executor. The future completes with the capture
     * result, or fails with IllegalStateException when the capture reports failure.
     */
    public ListenableFuture<LiveMakeupCtrl.CaptureResult> requestFrame() {
        final SettableFuture<LiveMakeupCtrl.CaptureResult> future = SettableFuture.create();
        CameraController.BACKGROUND_EXECUTOR.execute(() -> captureFrame(future));
        return future;
    }

    private void captureFrame(SettableFuture<LiveMakeupCtrl.CaptureResult> future) {
        // Face, eye and lip detection are always requested; brow detection only when the current
        // session already carries an eyebrow effect.
        getCameraSettings().getLiveMakeupCtrl().capture(new CaptureConfigBuilder()
                        .setBackCamera(isBackCamera)
                        .setDetectFace(true)
                        .setDetectEyes(true)
                        .setDetectLips(true)
                        .setDetectBrows(CameraSession.getInstance().hasEffect(BeautyMode.EYE_BROW))
                        .build()
                , null, new LiveMakeupCtrl.CaptureCallback() {
                    @Override
                    public void onResult(LiveMakeupCtrl.CaptureResult result) {
                        future.set(result);
                    }

                    @Override
                    public void onFailed() {
                        future.setException(new IllegalStateException("Frame capture failed"));
                    }
                });
    }

    /**
     * Unchecked cast: the caller's target type must match the view with this id, or a
     * ClassCastException surfaces where the result is assigned.
     */
    private <V extends View> V findView(int id) {
        //noinspection unchecked
        return (V) rootView.findViewById(id);
    }


    private void notifyCloseCallback() {
        final CameraFailureListener callback = closeCallback;
        if (callback != null) {
            callback.onCameraFailure();
        }
    }

    void resetPanelState() {
        final LiveMakeupBaseFragment panel = currentPanel;
        if (panel != null) panel.resetState();
    }

    @Override
    public void onCameraPause() {
        // Re-reads the activity intent to open the panel the message listeners asked for. SkuType
        // picks the beauty mode and SkuGuid the sub mode; with no extras the mode stays UNDEFINED
        // and the sub mode empty.
        Bundle extras = activity.getIntent().getExtras();
        BeautyMode mode = BeautyMode.UNDEFINED;
        String subMode = "";
        if (extras != null) {
            String type = extras.getString("SkuType", "");
            subMode = extras.getString("SkuGuid", "");
            mode = BeautyMode.valueOfDeepLinkType(type);
        }

        final Bundle callBundle = new Bundle();
        // Marks the panel entry as coming from a new intent; the bundle is handed to the panel as
        // its extras.
        callBundle.putBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", true);
        // If the panel for that mode is already shown, it only refreshes. If a CameraBasePanel is
        // showing, entry is deferred to its enter runnable, which first clears touch interception.
        // Otherwise the panel is entered at once.
        if (currentPanel != null && currentPanel.getBeautyMode() == mode) {
            currentPanel.refresh();
        } else if (hasBasePanel()) {
            final BeautyMode forMode = mode;
            final String forSubMode = subMode;
            //noinspection ConstantConditions
            ((CameraBasePanel) currentPanel).setOnEnterRunnable(new Runnable() {
                @Override
                public void run() {
                    clearIntercept();

                    enterPanel(forMode, forSubMode, callBundle);
                }
            });
            //noinspection ConstantConditions
            ((CameraBasePanel) currentPanel).clickEnterOrRun();
        } else {

            enterPanel(mode, subMode, callBundle);
        }
    }

    private void enterPanel(BeautyMode mode, String subMode, Bundle callBundle) {
        if (VideoConsultationUtility.isInMeeting())
            Log.debug("YMK183912-0009", "enterPanel");
        // The category is derived from the mode, the current intent, its subType extra and the sub
        // mode. Selecting it before showing keeps the category bar in step with the panel.
        LiveCategoryCtrl.LiveCategory liveCategory = LiveCategoryCtrl.LiveCategory.fromIntent(mode, activity.getIntent(), IntentExtras.getStringExtra(activity, "subType", ""), subMode);
        liveCategoryCtrl.selectCategory(liveCategory);
        showCategoryPanel(liveCategory, callBundle);
    }

    @Override
    public void onCameraStart() {
        Log.e("CameraCtrl", "Create");
        // Order matters: display and the device monitor are needed by initViews, which creates
        // cameraHelper from them, and setupCameraView then uses the views and helper made there.
        // Message listeners are registered with the consultation UI at the end.
        display = activity.getWindowManager().getDefaultDisplay();
        deviceMonitor = new DeviceMonitor(activity);
        ModelRefresher.refresh();
        initViews();
        setupCameraView();
        registerScreenReceiver();
        loadQuickLaunch();
        CameraUtils.init(activity);
        Log.debug("CameraCtrl", "setIntentFromCamera to false");
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setFromLiveCamera(false);
        // Session state is reset so a new consultation starts with no selected SKUs and no live
        // makeup state.
        StatusManager.getInstance().setSelectedSkus((Collection) Collections.emptyList());
        LiveMakeupState.reset();
        getCameraSettings().getLiveMakeupCtrl().setCameraHelper(cameraHelper);
        getCameraSettings().getLiveMakeupCtrl().setEffectFlags(false, false, false, false);
        // FIT_XY replaces the CENTER_INSIDE scale type that was passed when the controller was
        // built.
        gpuCameraView.getGPUImage().setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER);
        // Media overlay Z order places this surface above other media surfaces but still below the
        // window.
        gpuCameraView.setZOrderMediaOverlay(true);
        register(GuidMessage.class, tryLookListener);
        register(MakeupMessage.class, trySkuListener);
        register(ProductMessage.class, trySkinCareListener);
    }

    private void initVideoUi() {
        videoConsultUi = isClrtcMode ? new ClrtcUIControl(activity, this) : new VideoConsultationUIControl(activity, this);
        videoConsultUi.onCreate();
    }

    @Override
    public void onCameraStop() {
        Log.e("CameraCtrl", "Start");
        focusArea.onStart();
        videoConsultUi.onStart();
    }

    @Override
    public void onCameraResume() {
        Log.e("CameraCtrl", "Resume");
        // While a call is active the whole resume path is skipped, so the ongoing call keeps its
        // camera and flags untouched.
        if (videoConsultUi != null && videoConsultUi.isCallActive()) {
            return;
        }

        final Intent intent = activity.getIntent();
        // The START_AS_VIDEO extra is consumed here so that a later resume with the same intent
        // does not see it again.
        final boolean startAsVideo = intent.getBooleanExtra("START_AS_VIDEO", false);

        if (startAsVideo) {
            intent.removeExtra("START_AS_VIDEO");
        }
        LiveMakeupCtrl.setFocusing(false);

        // Both flags are set before the surfaceReady check so that a surfaceCreated arriving after
        // this point passes its screenOn and resumed test and opens the camera.
        screenOn.set(true);
        resumed.set(true);

        getCameraSettings().getLiveMakeupCtrl().resume();

        // With the surface already ready, the open is queued directly. Otherwise the preview is
        // hidden and the view toggled invisible and visible again, which leaves the open to
        // surfaceCreated.
        if (surfaceReady.get()) {
            cameraThread.notifyCameraReady();
        } else {
            setPreviewAlpha(false);
            gpuCameraView.setVisibility(View.INVISIBLE);
            gpuCameraView.setVisibility(View.VISIBLE);
        }

        if (isQuickLaunch) {
            locationHelper.setEnabled(true);
        }
        // The current consultation mode is pushed to the panel and the category ctrl on every
        // resume.
        consultationMode = ConsultationModeUnit.getInstance().getConsultationMode();
        onConsultationModeChanged(consultationMode);
        videoConsultUi.onResume();
    }

    @Override
    public void onSurfaceCreated() {
        // Acts as the pause step. The stop is queued on the camera thread, and all three gating
        // flags are cleared, so an open still queued behind it returns without opening.
        Log.e("CameraCtrl", "Pause");

        videoConsultUi.onPause();
        locationHelper.setEnabled(false);
        cameraThread.stopAndHide();
        screenOn.set(false);
        resumed.set(false);
        surfaceReady.set(false);

        // The zoom view is detached and the preview hidden at once on this thread, without waiting
        // for the queued stop.
        zoomView.setCamera(null);
        setPreviewAlpha(false);
        getCameraSettings().getLiveMakeupCtrl().resetCamera();
        getCameraSettings().getLiveMakeupCtrl().pause();
        // Disposing the one-shot subscription keeps a frame drawn after this point from making the
        // preview visible.
        pendingSubscription.dispose();
    }

    @Override
    public void onSurfaceChanged() {
        Log.e("CameraCtrl", "Stop");
        // Forwards the stop step to the focus area.
        focusArea.onStop();
    }

    @Override
    public void onSurfaceDestroyed() {
        // Final teardown: message listeners are removed, the camera looper is quit, and the
        // receiver registered in onCameraStart is unregistered. After quit, tasks still queued on
        // the camera thread are not run.
        Log.e("CameraCtrl", "Destroy");
        unregister(GuidMessage.class, tryLookListener);
        unregister(MakeupMessage.class, trySkuListener);

        cameraThread.quit();
        activity.unregisterReceiver(screenReceiver);
        deviceMonitor.release();
        getCameraSettings().getLiveMakeupCtrl().release();
        videoConsultUi.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume and camera keys are always reported as handled; back is reported as handled only
        // while focusing is in progress, for example during a facing switch started by tryFocus.
        final boolean shouldIntercept = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                || (keyCode == KeyEvent.KEYCODE_CAMERA) || (keyCode == KeyEvent.KEYCODE_BACK && LiveMakeupCtrl.isFocusing());

        return shouldIntercept;
    }

    @Override
    public boolean isRecording2() {
        // Returns false when the microphone is enabled or the current panel consumed the back
        // press; a CameraBasePanel decides on its own; in every other case the result is true.
        if (videoConsultUi.isMicEnabled()) {
            return false;
        }

        LiveMakeupBaseFragment panel = currentPanel;
        if (panel != null
                && panel.onBackPressed()
                ) {
            return false;
        }

        if (hasBasePanel()) {
            return ((CameraBasePanel) currentPanel).handleBackPressed();
        }

        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("CameraCtrl", "surfaceCreated");
        // The surface counts as ready only while the screen is on and the controller is resumed; a
        // surface created before resume is left for onCameraResume to handle.
        if (screenOn.get() && resumed.get()) {
            surfaceReady.set(true);
            cameraThread.notifyCameraReady();
        }

        // The call-connected notification runs on the background executor for every surface
        // creation, whether or not the camera opens.
        CameraController.BACKGROUND_EXECUTOR.execute(() -> notifyCallConnected());
    }

    private void notifyCallConnected() {
        videoConsultUi.onCallConnected();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("CameraCtrl", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("CameraCtrl", "surfaceDestroyed");
        // Clearing surfaceReady first makes any open queued after this point return without
        // opening.
        surfaceReady.set(false);
        cameraThread.stopAndHide();
        setPreviewAlpha(false);
    }


    private void setPreviewAlpha(boolean show) {
        if (show) {
            gpuCameraView.setAlpha(1f);
        } else {
            gpuCameraView.setAlpha(0f);
        }
    }

    private void initViews() {
        // cameraHelper needs deviceMonitor, so onCameraStart must create that first; the motion
        // dispatcher is then built on the helper and the zoom view.
        focusArea = findView(R.id.focusArea);
        zoomView = findView(R.id.cameraZoomView);
        cameraHelper = new CameraHelper(deviceMonitor, focusArea);
        motionDispatcher = new MotionEventDispatcher(activity, cameraHelper, zoomView, null);
        // Tab taps go through selectTabCategory and category taps straight to showCategoryPanel.
        liveCategoryCtrl.setCategoryListener(new LiveCategoryCtrl.CategoryListener() {
            @Override
            public void onTabCategorySelected(LiveCategoryCtrl.TabCategory category) {
                selectTabCategory(category);
            }

            @Override
            public void onLiveCategorySelected(LiveCategoryCtrl.LiveCategory liveCategory) {
                showCategoryPanel(liveCategory, null);
            }
        });
        panelContainer = findView(R.id.panelContainer);
        bottomContainer = findView(R.id.bottom_container);
        ShopItemManager.setSourceTag("");
        ConsultationLookHowToUnit.setGuid("");
        // The stats overlay becomes visible only when debug FPS is on, the same condition
        // StatsHandlerCallback checks.
        if (TestConfigHelper.getInstance().isDebugLiveFps()) {
            findView(R.id.statsLayout).setVisibility(View.VISIBLE);
        }
    }

    /*
     * setup makeup panel permission by pre defined product panel permission list
     */
    void setupMakeupPanel() {
        ConsultationLog.logDebug("CameraCtrl", "[setupMakeupPanel] " + "by productPanelTypeHelper " + "productTypeEnumSet: " + VideoConsultationUtility.getCurrentInstance().productTypeTracker.getTypes());
        if (videoConsultUi != null) {
            ConsultationLog.logDebug("CameraCtrl", "[setupMakeupPanel] " + "isBa=" + videoConsultUi.isVideoConnected() + " " + "isInTeachMode=" + videoConsultUi.isSessionActive() + " " + "isPreviewMode=" + videoConsultUi.isCameraOn());
        }
        // After the bottom container is hidden there are three cases: no categories leaves the
        // panel unchanged, one category is shown directly with the container flags still set, and
        // several categories clear those flags again and install the category list.
        List<LiveCategoryCtrl.LiveCategory> panelTypeList = VideoConsultationUtility.getCurrentInstance().getAvailableCategories();
        prepareBottomContainer();
        if (panelTypeList.isEmpty()) {
            return;
        }
        if (panelTypeList.size() == 1) {
            showCategoryPanel(panelTypeList.get(0), null);
        } else {
            clearPanelIntentFlags();
            liveCategoryCtrl.setLiveCategories(panelTypeList);
            // LOOKS is preferred when available. Otherwise the first entry of the utility's
            // category list is shown, with NONE substituted when that entry is null, and the
            // choice is added to its live categories.
            if (panelTypeList.contains(LiveCategoryCtrl.LiveCategory.LOOKS)) {
                showCategoryPanel(LiveCategoryCtrl.LiveCategory.LOOKS, null);
                liveCategoryCtrl.selectCategory(LiveCategoryCtrl.LiveCategory.LOOKS);
            } else {
                LiveCategoryCtrl.LiveCategory liveCategory = VideoConsultationUtility.getCurrentInstance().getLiveCategoryList().get(0) != null ? VideoConsultationUtility.getCurrentInstance().getLiveCategoryList().get(0) : LiveCategoryCtrl.LiveCategory.NONE;
                VideoConsultationUtility.getCurrentInstance().getLiveCategories().add(liveCategory);
                showCategoryPanel(liveCategory, null);
                liveCategoryCtrl.selectCategory(liveCategory);
            }
        }
    }

    void clearPanelIntentFlags() {
        activity.getIntent().removeExtra("WITHOUT_BOTTOM_CONTAINER");
        activity.getIntent().removeExtra("WITHOUT_BOTTOM_CONTAINER_ENTER");
    }

    void prepareBottomContainer() {
        // Hides the bottom container now and records the same choice as intent extras, which
        // clearPanelIntentFlags removes.
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
        activity.getIntent().putExtra("WITHOUT_BOTTOM_CONTAINER", true);
        activity.getIntent().putExtra("WITHOUT_BOTTOM_CONTAINER_ENTER", true);
    }

    private void selectTabCategory(LiveCategoryCtrl.TabCategory category) {
        // MAKEUP skips showCategoryPanel: the empty category panel receives the current category
        // list, and since panelStatus is set to OPEN before animatePanel(OPEN) is called,
        // animatePanel takes its same-status branch and only makes the panel visible, with no
        // enter animation. selectedTabCategory is updated in every case, the default included.
        switch (category) {
            case EFFECTS:
                showCategoryPanel(LiveCategoryCtrl.LiveCategory.EFFECTS, null);
                break;
            case MAKEUP:
                LiveMakeupCategoryPanel panel = liveCategoryCtrl.getEmptyPanel();
                panel.setCategories(VideoConsultationUtility.getCurrentInstance().getLiveCategoryList());
                setCurrentPanel(panel);
                panelStatus = PanelDisplayStatus.OPEN;
                animatePanel(panelStatus);
                break;
            case LOOKS:
                showCategoryPanel(LiveCategoryCtrl.LiveCategory.LOOKS, null);
                break;
            default:
                break;
        }
        selectedTabCategory = category;
    }

    private void showCategoryPanel(LiveCategoryCtrl.LiveCategory liveCategory, Bundle fragmentExtra) {
        // Does nothing new when both the tab and the live category are unchanged; otherwise a new
        // panel is created through the category ctrl and installed as a fragment. Starting from
        // the LOOKS tab with no live category, selecting LOOKS is not a repeat, because
        // selectedLiveCategory is still null, so a panel is created.
        Log.debug("CameraCtrl", "initPanel", new NotAnError());
        ConsultationLog.logDebug("CameraCtrl", "[initPanel] " + "by liveCategory=" + liveCategory + ", " + "liveCategory.getTabCategory(): " + liveCategory.getTabCategory() + ", " + "fragmentExtra=" + fragmentExtra);
        Log.debug("CameraCtrl", "selectedLiveCategory: " + selectedLiveCategory + ", selectedTabCategory: " + selectedTabCategory);
        LiveCategoryCtrl.TabCategory tabCategory = liveCategory.getTabCategory();

        // same category: refresh the current panel
        if (tabCategory == selectedTabCategory && liveCategory == selectedLiveCategory) {
            // This branch needs a current panel from an earlier call. Only SKINCARE is also
            // refreshed, so a repeated skin care message reloads the product.
            currentPanel.updateExtras(fragmentExtra);
            ConsultationLog.logDebug("CameraCtrl", "[initPanel] early returned");
            if (liveCategory == LiveCategoryCtrl.LiveCategory.SKINCARE) {
                currentPanel.refresh();
            }
            return;
        }

        // The selection is recorded even for NONE, which creates no panel.
        selectedLiveCategory = liveCategory;
        selectedTabCategory = tabCategory;
        if (selectedLiveCategory != LiveCategoryCtrl.LiveCategory.NONE) {
            // Touch interception is turned off before the new panel appears.
            setInterceptEnabled(false);

            LiveMakeupBaseFragment newPanel = (LiveMakeupBaseFragment) liveCategoryCtrl.createPanel(selectedLiveCategory, false);
            newPanel.updateExtras(fragmentExtra);
            Log.debug("CameraCtrl", "initPanel, newPanel: " + newPanel);
            setCurrentPanel(newPanel);
            // Passing NONE makes animatePanel store the state without animating.
            panelStatus = PanelDisplayStatus.NONE;
            animatePanel(panelStatus);

            if (!(newPanel instanceof LookEffectPanel)) {
                // setRecordingEnabled has an empty body in this class.
                setRecordingEnabled(false);
            }
        }
        // Re-layout the panel container for the eye shadow panel after a delay
        if (selectedLiveCategory == LiveCategoryCtrl.LiveCategory.EYE_SHADOW) {
            // The invalidate is posted through Globals with a 550 ms delay.
            Globals.postDelayed(new Runnable() {
                @Override
                public void run() {
                    invalidatePanel();
                }
            }, 550L);
        }
    }

    private void invalidatePanel() {
        if (panelContainer != null) {
            panelContainer.invalidate();
        }
    }

    private void clearIntercept() {
        setInterceptEnabled(false);
    }

    private void setInterceptEnabled(final boolean enableIntercept) {
        // Applied to every view that ViewUtils finds for the root and the live container, and it
        // acts only on InterceptableRelativeLayout instances among them.
        ViewUtils.VisibilityAction setInterceptEnabled = new ViewUtils.VisibilityAction() {
            @Override
            public void set(View view) {
                if (view instanceof InterceptableRelativeLayout) {
                    ((InterceptableRelativeLayout) view).setIntercepted(enableIntercept);
                }
            }
        };
        ViewUtils.findViews(rootView, liveContainer)
                .apply(setInterceptEnabled)
        ;
    }

    private void setupCameraView() {
        gpuCameraView.setKeepScreenOn(true);
        // Registering this controller as the holder callback is what drives surfaceCreated and
        // surfaceDestroyed, and through them the surfaceReady flag.
        gpuCameraView.getHolder().addCallback(this);
        // Touches on the focus area go to the motion dispatcher built on the camera helper and
        // zoom view.
        focusArea.setOnTouchListener(motionDispatcher);

        liveContainer.setOnTouchListener(touchListener);

        cameraHelper.setFocusListener(new CameraHelper.FocusListener() {
            @Override
            public void onFocusArea(PointF focusPoint) {
            }

            @Override
            public void onFocusStarted() {
                // Any focus start clears the global focusing flag.
                LiveMakeupCtrl.setFocusing(false);
            }

            @Override
            public void onFocusSucceeded() {
            }

            @Override
            public void onFocusFailed() {

            }
        });

        activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    private void registerScreenReceiver() {
        // Screen off clears screenOn, so an open is refused. Screen on sets both screenOn and
        // surfaceReady but does not open the camera itself. The receiver is unregistered in
        // onSurfaceDestroyed.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    screenOn.set(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    screenOn.set(true);
                    surfaceReady.set(true);
                }
                Log.e("isScreenOn", String.valueOf(screenOn.get()));
            }
        };
        activity.registerReceiver(screenReceiver, filter);
    }


    private void loadQuickLaunch() {
        // The location preference is read again here, replacing the value read in the constructor.
        isQuickLaunch = QuickLaunchPreferenceHelper.isLocationEnabled();

        onRecordStart();
    }

    @Override
    public void onRecordStart() {
        // Prepares benchmark data rather than the camera, and only when every required permission
        // is granted.
        if (!isPreviewing()) { // Avoid open camera before getting required permissions
            return;
        }

        // A stored benchmark only refreshes device capabilities. Otherwise a cloud result, if
        // present, becomes two estimates for the device's resolution and FPS, which are saved and
        // marked so later calls take the first branch; with no cloud result nothing is stored. A
        // 1080x1920 device gives an estimated resolution of 2073600.
        if (QuickLaunchStore.hasBenchmarkResult()) {
            DeviceCapabilities.updateBenchmarkResult();
        } else {
            CloudBenchmark.BenchmarkResult result = CloudBenchmark.getResult();
            if (result != null) {
                QuickLaunchStore.setSource(result.source);
                CloudBenchmark.DeviceModel device = result.device;
                Size size = new Size(device.res_width, device.res_height);
                float estimatedDeviceResolution = size.width * size.height;
                LiveMakeupBenchmark.Result result2P90 = CameraUtils.estimate(1, device.fps, estimatedDeviceResolution);
                LiveMakeupBenchmark.Result resultP2Q90 = CameraUtils.estimate(0, device.fps, estimatedDeviceResolution);
                saveBenchmarkResult(new GpuBenchmarkActivity.BenchmarkResult.Builder().setSize(size).setCpuFps(device.cpu_fps).setGpuFps(device.fps).setPrimaryResult(CameraUtils.toSettingString(result2P90)).setSecondaryResult(CameraUtils.toSettingString(resultP2Q90)).build());

                QuickLaunchStore.setDeviceSize(size);
                QuickLaunchStore.markBenchmarkSaved();
            }
        }
    }

    private void reopenCamera(float fps) {
        // Runs on the camera thread from checkReopen. The preview is hidden on the UI thread, and
        // the old camera is stopped and the makeup ctrl reset before the next open. fps is only
        // the size-selection target; the delivered frame rate still comes from previewFps.
        Log.e("CameraCtrl", "reopenCamera:" + fps);
        activity.runOnUiThread(() -> hidePreviewOnUi());
        onRecordStop();
        if (getCameraSettings().getLiveMakeupCtrl() != null)
            getCameraSettings().getLiveMakeupCtrl().resetCamera();
        openCamera(fps);
    }

    private void hidePreviewOnUi() {
        setPreviewAlpha(false);
    }

    void tryFocus() {
        // The compare-and-set acts as a guard: a second call while a switch is pending does
        // nothing until the flag is cleared, for example by notifyCameraReady after the new camera
        // opens.
        if (LiveMakeupCtrl.compareAndSetFocusing(false, true)) {
            cameraThread.postSwitchFacing();
        }
    }

    private void switchCameraFacing() {
        // Runs on the camera thread. The camera is fully stopped before the facing flag flips; the
        // flip and the new open are posted through Globals, and the open itself is queued back on
        // the camera thread.
        Log.e("CameraCtrl", "changeCameraFacing");
        activity.runOnUiThread(() -> hidePreviewOnUi());
        onRecordStop();
        if (getCameraSettings().getLiveMakeupCtrl() != null) {
            getCameraSettings().getLiveMakeupCtrl().resetCamera();
        }
        Globals.post(() -> toggleFacingAndRestart());
    }

    private void toggleFacingAndRestart() {
        this.isBackCamera = !this.isBackCamera;
        cameraThread.notifyCameraReady();
    }

    public static Collection<String> getRequiredPermissions() {
        // Returns a fresh mutable collection on each call, holding the camera, external storage
        // write and audio recording permissions.
        Collection<String> ra = new ArrayList<String>();

        ra.add(Manifest.permission.CAMERA);
        ra.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ra.add(Manifest.permission.RECORD_AUDIO);
        return ra;
    }

    @Override
    public boolean isPreviewing() {
        // Every required permission must be granted; onRecordStart uses this to skip its work
        // until then.
        return PermissionHelper.hasAll(activity, getRequiredPermissions());
    }

    public static Collection<String> getOptionalPermissions() {
        // The first branch has a side effect: it marks location as asked, so fine location is
        // requested that way only once, and afterwards only while quick-launch location is
        // enabled. With neither, the collection is empty.
        final Collection<String> perms = new ArrayList<>();
        if (PreferenceHelper.shouldAskLocationPermission()) {
            PreferenceHelper.setLocationPermissionAsked();
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (QuickLaunchPreferenceHelper.isLocationEnabled()) {
            perms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        return perms;
    }

    public static void onPermissionResult(Context context, PermissionHelper result) {
        // Acts only when fine location was part of the request. Granting it enables quick-launch
        // location, and any failure during the check is swallowed.
        if (!result.permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        try {
            if (PermissionHelper.has(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                QuickLaunchPreferenceHelper.setLocationEnabled(true);
            }
        } catch (Throwable t) {
        }
    }

    private static void saveBenchmarkResult(GpuBenchmarkActivity.BenchmarkResult r) {
        // Stores the size, CPU and GPU scores and both estimate strings, then refreshes device
        // capabilities from them.
        QuickLaunchStore.setBenchmark(r.size, r.cpuFps, r.gpuFps);
        QuickLaunchStore.setPrimaryResult(r.primaryResult);
        QuickLaunchStore.setSecondaryResult(r.secondaryResult);
        DeviceCapabilities.updateBenchmarkResult();
    }

    private void sendFpsMessage(float fps) {
        // Sent by the debounced frame-rate listener, and with -1 by onRecordStop.
        mainHandler.obtainMessage(STATS_FPS, fps).sendToTarget();
    }

    void requestCameraOpen() {
        cameraThread.notifyCameraReady();
    }

    private synchronized void openCamera(float fps) {
        // Synchronized with onRecordStop. Returns without doing anything when a camera is already
        // open or any gating flag is false, so repeated notifyCameraReady calls are harmless.
        boolean surfaceReady = this.surfaceReady.get();
        boolean screenOn = this.screenOn.get();
        boolean resumed = this.resumed.get();

        if (camera != null || !surfaceReady || !screenOn || !resumed) {
            return;
        }

        Log.e("CameraCtrl", "startCamera:" + fps);
        try {
            cameraId = CameraUtils.findCameraId(isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
            try {
                // An open failure ends the attempt: the field is cleared, a failure toast is
                // posted on the main thread, and the close callback is notified.
                camera = Camera.open(cameraId);
            } catch (Exception openException) {
                try {
                    if (camera != null) {
                        camera.release();
                    }
                } catch (Exception releaseException) {

                } finally {
                    camera = null;
                }

                if (PackageUtils.isInstalled(Globals.getAppContext(), "com.huawei.pmplus") || PackageUtils.isInstalled(Globals.getAppContext(), "com.lbe.security.miui") ||
                        "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.camera_opening_failed);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.camera_opening_failed);
                        }
                    });
                }
                notifyCloseCallback();
                return;
            }

            // isBackCamera is set from the opened camera's real facing.
            isBackCamera = CameraUtils.getCameraFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK;
            Log.debug("CameraCtrl", "isCameraFacingBack=" + String.valueOf(isBackCamera));

            // computePreviewSize commits size, format, FPS and focus, and stores previewBenchmark;
            // the size it returns drives the aspect flag.
            Camera.Size adjustedPreviewSize = computePreviewSize(fps);
            postAspectUpdate(adjustedPreviewSize);

            // Parameters are fetched again after computePreviewSize committed its own, so the
            // metering and focus settings below are layered on top of those values.
            final Camera.Parameters parameters = camera.getParameters();

            if (parameters.getMaxNumMeteringAreas() > 0) {
                // A null metering list asks the camera for its default areas; meteringSupported
                // records whether the camera offers any.
                parameters.setMeteringAreas(null);
                meteringSupported = true;
            } else {
                meteringSupported = false;
            }

            applyDisplayOrientation();

            // Only with the demo focus option: continuous picture focus wins over auto and
            // replaces the mode set in computePreviewSize, and on the back camera the focusing
            // flag then follows focus movement.
            if (LiveDemoConfigHelper.getInstance().isFocusEnabled()) {
                if (CameraUtils.supportsContinuousPicture(parameters)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    if (isBackCamera) {
                        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public void onAutoFocusMoving(boolean start, Camera camera) {
                                Log.e("onAutoFocusMoving", String.valueOf(start));
                                if (start)
                                    LiveMakeupCtrl.setFocusing(true);
                                else
                                    LiveMakeupCtrl.setFocusing(false);
                            }
                        });
                    }
                } else if (CameraUtils.supportsAutoFocus(parameters)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            camera.setParameters(parameters);

            // The frame callback gets the uncropped benchmark size, not the adjusted size returned
            // by computePreviewSize.
            int adjustedWidth = previewBenchmark.previewSize.width;
            int adjustedHeight = previewBenchmark.previewSize.height;
            camera.setPreviewCallback(new PreviewFrameCallback(adjustedWidth, adjustedHeight));
            getCameraSettings().getLiveMakeupCtrl().setCamera(camera, cameraId);

            // UI-side wiring is posted to the main thread, and the preview itself is started later
            // on the camera thread.
            setupPreviewAfterStart(adjustedWidth, adjustedHeight);
            // The pending task runs once per successful open and is then replaced by a no-op.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(pendingTask);
            pendingTask = Runnables.doNothing();
        } catch (Exception e) {
            // Any other failure releases the camera, then shows a long error toast on the UI
            // thread before notifying the close callback.
            Log.e("CameraCtrl", "startCamera", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            activity.runOnUiThread(() -> showCameraError());
        }
    }

    private void showCameraError() {
        new ToastUtils.Builder().longDuration().setText(AppContext.get().getResources().getText(R.string.cameraOpeningFailedAndExit)).show();
        notifyCloseCallback();
    }

    private void setupPreviewAfterStart(final int adjustedWidth, final int adjustedHeight) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order matters: the helpers and zoom view get the camera, filters are queued on
                // the preview, and the one-shot show subscription exists before startPreview is
                // posted, because frameSubject does not replay and an early frame would otherwise
                // be missed.
                try {
                    applyCameraToHelpers();
                    zoomView.setCamera(camera);

                    if (LiveDemoConfigHelper.getInstance().isEnabled()) {
                        zoomView.setZoomLevel(LiveDemoConfigHelper.getInstance().getZoomLevel());
                    }

                    applyOnPreview();
                    scheduleShowPreview();
                    hidePreview();
                    cameraThread.postStartPreview();
                } catch (Exception e) {
                    Log.e("CameraCtrl", "setupCameraParameters", e);
                }
            }

            private void scheduleShowPreview() {
                // Takes only the first drawn-frame signal, moves to the main thread and reveals
                // the preview; both consumers are empty, so errors are ignored.
                pendingSubscription = frameSubject
                        .take(1L)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnComplete(() -> showPreview())
                        .subscribe(
                                io.reactivex.internal.functions.Functions.emptyConsumer(),
                                io.reactivex.internal.functions.Functions.emptyConsumer());
            }

            private void showPreview() throws Exception {
                setPreviewAlpha(true);
            }

            private void hidePreview() {
                // Toggle the alpha once, then keep the preview hidden until a frame is drawn
                setPreviewAlpha(true);
                setPreviewAlpha(false);
            }
        });
    }

    private void applyDisplayOrientation() {
        // Needs display and the cameraId set by openCamera; the same degree value goes to the
        // camera and to cameraHelper so both agree.
        int degrees = CameraUtils.getDisplayOrientation(display.getRotation(), cameraId);

        camera.setDisplayOrientation(degrees);
        cameraHelper.setDisplayOrientation(degrees);
    }

    private void applyCameraToHelpers() {
        cameraHelper.setCamera(camera);
        cameraHelper.setBackCamera(isBackCamera);
    }

    public void stopCameraThreadTask() {
        cameraThread.stopAndHide();
    }

    @Override
    public synchronized void onRecordStop() {
        // Does nothing when no camera is open. Each step that touches the camera catches its own
        // exception, so release is still attempted after a failed stopPreview.
        if (camera == null) {
            return;
        }

        Log.e("CameraCtrl", "stopCamera");
        gpuCameraView.setRenderFrameRateListener(null);
        // -1 marks the FPS stat as stopped.
        sendFpsMessage(-1);

        cameraHelper.setCamera(null);
        try {
            camera.stopPreview();
        } catch (Exception e) {
            Log.e("CameraCtrl", "stopCamera", e);
        }
        getCameraSettings().getLiveMakeupCtrl().clearCamera();

        try {
            camera.release();
        } catch (Exception e) {
            Log.e("CameraCtrl", "stopCamera", e);
        }
        // Cleared so openCamera can open again.
        camera = null;
        zoomView.setCamera(null);
    }

    void requestFps(int fps) {
        // Queued on the camera thread so it is ordered with open and stop.
        cameraThread.postFps(fps);
    }

    io.reactivex.Completable createReopenCompletable(int expectWidth, int expectHeight) {
        return cameraThread.prepareReopen(expectWidth, expectHeight);
    }

    Single<Point> getPreviewSize() {
        // See CameraThread.getPreviewSizeObservable for when this Single succeeds.
        return cameraThread.getPreviewSizeObservable();
    }

    @Override
    public YMKLiveCamEvent.Mode getMode() {
        return YMKLiveCamEvent.Mode.NONE;
    }


    @Override
    public LiveCategoryCtrl.TabCategory getTabCategory2() {
        return selectedTabCategory;
    }

    @Override
    public CameraController getCameraSettings() {
        return cameraController;
    }


    @Override
    public ShoppingCartWidget getShoppingCartWidget() {
        return videoConsultUi.getShoppingCart();
    }

    private void applyProductResponse(@Nullable QueryProductBySkuResponse response) {
        // A missing product response leaves the shopping cart untouched.
        if (response != null) {
            getShoppingCartWidget().showProduct(response.productId);
        }
    }

    private void setCurrentPanel(final LiveMakeupBaseFragment fragment) {
        // currentPanel changes immediately, even when the activity is no longer alive and no
        // transaction follows; the fragment swap is posted through the host and then to the main
        // thread.
        currentPanel = fragment;
        if (!LifecycleChecker.of(activity).pass()) {
            ConsultationLog.logDebug("CameraCtrl", "[replaceCurrentPanel] activity die");
            return;
        }

        Runnable replace = () -> scheduleReplace(fragment);

        host.postToUi(replace);
    }

    private void scheduleReplace(final LiveMakeupBaseFragment fragment) {
        resetLookEffect();

        AppContext.postToMain(() -> replacePanel(fragment));
    }

    private void replacePanel(LiveMakeupBaseFragment fragment) {
        // The lifecycle is checked again because the activity may finish between posting and
        // running. commitAllowingStateLoss lets the replace go through after state has been saved.
        if (LifecycleChecker.of(activity).pass()) {
            final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.panelContainer, fragment);
            transaction.setCustomAnimations(0, 0, 0, 0);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commitAllowingStateLoss();
            ConsultationLog.logDebug("CameraCtrl", "[replaceCurrentPanel] fragment commit");
        } else {
            ConsultationLog.logDebug("CameraCtrl", "[replaceCurrentPanel] activity die after post");
        }
    }

    private void resetLookEffect() {
        // By the time this runs, currentPanel already refers to the fragment passed to
        // setCurrentPanel or a later one, so that panel is the one deactivated if it is a
        // LookEffectPanel.
        LiveMakeupBaseFragment currentPanel = this.currentPanel;
        if (currentPanel instanceof LookEffectPanel) {
            ((LookEffectPanel) currentPanel).setActive(false);
        }
    }


    private void animatePanel(PanelDisplayStatus status) {
        // NONE only records the state. A status equal to the current one skips animation and just
        // sets visibility, where an OPEN request changes nothing in demo mode.
        if (status == PanelDisplayStatus.NONE) {
            panelStatus = PanelDisplayStatus.NONE;
            return;
        }

        if (panelStatus == status) {
            switch (status) {
                case OPEN:
                    if (!LiveDemoConfigHelper.getInstance().isEnabled()) {
                        setPanelVisibility(true);
                    }
                    break;
                case CLOSE:
                default:
                    setPanelVisibility(false);
                    break;
            }
            return;
        }

        // On a change, OPEN shows the panel first and plays the enter animator, while CLOSE plays
        // the exit animator and hides the panel only when it ends. Each listener removes itself
        // when its animation ends.
        AnimatorListenerAdapter adapter;

        Animator animator;
        switch (status) {
            case OPEN:
                adapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        panelContainer.requestLayout();
                    }
                };
                setPanelVisibility(true);
                panelStatus = PanelDisplayStatus.OPEN;
                animator = AnimatorInflater.loadAnimator(activity, R.animator.panel_enter);

                animator.addListener(adapter);
                break;
            case CLOSE:
            default:
                adapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        panelContainer.requestLayout();
                        setPanelVisibility(false);
                    }

                };
                panelStatus = PanelDisplayStatus.CLOSE;
                animator = AnimatorInflater.loadAnimator(activity, R.animator.panel_exit);

                animator.addListener(adapter);
                break;
        }

        // Without a panel fragment view the animator is never started, so a CLOSE then leaves
        // visibility unchanged while panelStatus already reads CLOSE.
        View view = getPanelFragmentView();
        if (view != null) {
            animator.setTarget(view);
            animator.start();
        }
    }

    @Nullable
    private View getPanelFragmentView() {
        // A view is looked up only while the container is visible or no session is active;
        // otherwise the result is null and callers skip visibility and animation.
        View view = null;
        if (panelContainer.getVisibility() == View.VISIBLE || !videoConsultUi.isSessionActive()) {
            final LiveMakeupBaseFragment panelFragment = (LiveMakeupBaseFragment) activity
                    .getSupportFragmentManager().findFragmentById(panelContainerId);

            view = panelFragment != null ? panelFragment.getPanelView() : null;
        }
        return view;
    }

    /**
     * Sets panel visibility by both panel fragment view and container
     */
    private void setPanelVisibility(boolean isVisible) {
        // The fragment view and the container change together, and neither changes when no
        // fragment view is found; INVISIBLE keeps their layout space.
        View view = getPanelFragmentView();
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            panelContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void applyOnPreview() {
        // Runs on the preview through the controller, once for each camera open.
        cameraController.postToPreview(new Runnable() {
            @Override
            public void run() {
                Log.debug("CameraCtrl", "applyOnPreview");
                CLMakeupLiveFilter makeupLiveFilter = getCameraSettings().getLiveMakeupCtrl().getLiveFilter();

                if (LiveDemoConfigHelper.getInstance().isEnabled()) {
                    makeupLiveFilter.applyDemoSetting(LiveDemoConfigHelper.getInstance().getFilterSetting());
                }

                getCameraSettings().getLiveMakeupCtrl().resetFilters();
                getCameraSettings().getLiveMakeupCtrl().setBeautyEnabled(PreferenceHelper.getLiveBeautySetting());
                getCameraSettings().getLiveMakeupCtrl().setTextureFilterEnabled(useTextureFilter);
                // A new group is built only when none exists or the view carries a different
                // filter, so reopening the camera keeps the existing group. The makeup filter
                // comes first, then the UI renderer when the device supports the camera feature.
                if (cameraFilter == null || cameraFilter != gpuCameraView.getFilter()) {
                    cameraFilter = new CameraFilterGroup() {
                        @Override
                        public void onOutputSizeChanged(int width, int height) {
                            Log.debug("CameraCtrl", "onOutputSizeChanged width " + width + " height " + height);
                            super.onOutputSizeChanged(width, height);
                            // A 0x0 output reports false and a 720x1280 output reports true.
                            outputSizeValid = width > 0 && height > 0;
                        }
                    };
                    cameraFilter.addFilter(makeupLiveFilter);
                    if (DeviceCapabilities.canUseCameraFeature()) {
                        cameraFilter.addFilter(videoConsultUi.getRenderer());
                    }

                    gpuCameraView.setFilter(cameraFilter);
                }
            }
        });
    }

    @Override
    public void selectCategory(LiveCategoryCtrl.LiveCategory liveCategory) {
        showCategoryPanel(liveCategory, null);
    }

    @Override
    public List<LiveCategoryCtrl.LiveCategory> getCategories() {
        return liveCategoryCtrl.getLiveCategories();
    }

    @Override
    public LiveCategoryCtrl.LiveCategory getLiveCategory() {
        return selectedLiveCategory;
    }

    private Camera.Size computePreviewSize(float fps) {
        // Selects and commits preview parameters: the size from the benchmark selector at the
        // given FPS target, NV21 format, previewFps scaled by 1000, a picture size equal to the
        // preview when one is supported, and auto focus preferred over continuous picture.
        final Camera.Parameters parameters = camera.getParameters();
        final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

        final float ratio;
        ratio = QuickLaunchStore.getBenchmarkScore();
        Size deviceSize = QuickLaunchStore.getDeviceSize();
        float deviceResolution = deviceSize.width * deviceSize.height;
        previewBenchmark = LiveMakeupBenchmark.selectPreviewSize(sizes, ratio, deviceResolution, fps);
        int testWidth = TestConfigHelper.getInstance().getCameraPreviewWidth();
        int testHeight = TestConfigHelper.getInstance().getCameraPreviewHeight();
        // Here the test preview size applies only to the front camera.
        if (!isBackCamera && testWidth > 0 && testHeight > 0) {
            Log.debug("CameraCtrl", "Use testing preview size. width=" + testWidth + ", height=" + testHeight);
            previewBenchmark.previewSize.width = testWidth;
            previewBenchmark.previewSize.height = testHeight;
        }

        Camera.Size previewSize = camera.new Size(previewBenchmark.previewSize.width, previewBenchmark.previewSize.height);
        // The filter's frame size is set to the uncropped camera size before any frame arrives.
        cameraController.getLiveMakeupCtrl().getLiveFilter().setFrameSize(previewSize.width, previewSize.height);

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        CameraUtils.setPreviewFps(parameters, previewFps * 1000);
        // Benchmark figures go to the debug overlay from here.
        postBenchmarkInfo(previewBenchmark);

        // The picture size is set only when a supported picture size exactly equals the preview
        // size; otherwise the camera default stays.
        for (Camera.Size s : parameters.getSupportedPictureSizes()) {
            if (s.width == previewSize.width && s.height == previewSize.height) {
                parameters.setPictureSize(previewSize.width, previewSize.height);
            }
        }

        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parameters);

        // The camera parameters are already committed, so only the returned size is replaced by
        // getSize16To9's result. That adjusted size goes to the makeup ctrl and to the aspect
        // check, while previewBenchmark keeps the camera size.
        Size targetSize = getSize16To9(previewSize.width, previewSize.height);
        previewSize.width = targetSize.width;
        previewSize.height = targetSize.height;

        Log.info("CameraCtrl", "setupPreviewSize, video mode cropped previewSize "
                + "width: " + previewSize.width
                + ", height: " + previewSize.height);

        // Low-res mode is chosen below for a 640x480 camera size or when the FPS estimate is
        // negative.
        getCameraSettings().getLiveMakeupCtrl().setPreviewSize(previewSize);
        // low-res mode for 640x480 previews or when no FPS estimate is available
        useLowResPreview = (previewBenchmark.previewSize.width == 640 && previewBenchmark.previewSize.height == 480) || previewBenchmark.estimatedFps < 0.0f;
        return previewSize;
    }

    private void postBenchmarkInfo(LiveMakeupBenchmark.Result benchmark) {
        // Five stats messages, shown only when StatsHandlerCallback's debug flag is on.
        mainHandler.obtainMessage(STATS_PREVIEW_SIZE, benchmark.previewSize.width + "x" + benchmark.previewSize.height).sendToTarget();
        mainHandler.obtainMessage(STATS_ESTIMATED_FPS, benchmark.estimatedFps).sendToTarget();
        mainHandler.obtainMessage(STATS_BIT_RATE, benchmark.bitRate).sendToTarget();
        mainHandler.obtainMessage(STATS_CPU, QuickLaunchStore.getCpuBenchmark()).sendToTarget();
        mainHandler.obtainMessage(STATS_GPU, QuickLaunchStore.getGpuBenchmark()).sendToTarget();
    }

    @Override
    public boolean isSponsoredMode() {
        return false;
    }

    @Override
    public boolean isRecording() {
        // Reports whether the last preview size fell inside the aspect window checked in
        // updateAspectRatio.
        return isAspectMatched;
    }

    private void postAspectUpdate(final Camera.Size size) {
        // The update runs on the main thread inside a LifecycleChecker wrapper tied to the
        // activity.
        mainHandler.post(
                LifecycleChecker.wrap(
                        LifecycleChecker.of(activity),
                        (Runnable) () -> updateAspectRatio(size)));
    }

    private void updateAspectRatio(Camera.Size size) {
        // An open range, so the bounds themselves do not match. 1280x720 gives 1.7778, inside the
        // range, so isAspectMatched becomes true; 640x480 gives 1.3333, outside it.
        isAspectMatched = Range.open(1.6777777777777778f, 1.877777777777777778f).contains(size.width / (float) size.height);
    }

    public final void onApplyEffectStart() {
        applyingEffectCount++;
    }

    public final void onApplyEffectEnd() {
        applyingEffectCount--;
        // A count below zero is logged but not clamped, so later starts count up from the negative
        // value.
        if (applyingEffectCount < 0) {
            Log.e("CameraCtrl", "reduceApplyingEffectCount", new IllegalStateException("count < 0"));
        }
    }

    @Override
    public void applySku(SkuUnit2 skuItem, int adjustLevel) {
        videoConsultUi.onItemAction(skuItem, adjustLevel);
    }

    private static boolean handleTouch(View v, MotionEvent event) {
        // Consumes every touch on the live container.
        return true;
    }


    private void onConsultationModeChanged(int newMode) {
        // The panel receives the consultationMode field, while the category ctrl receives newMode;
        // onCameraResume sets the field to the same value just before calling.
        LiveMakeupBaseFragment panel = currentPanel;
        if (panel != null) {
            panel.setConsultationMode(consultationMode);
        }

        LiveCategoryCtrl categoryCtrl = liveCategoryCtrl;
        if (categoryCtrl != null) {
            categoryCtrl.setConsultationMode(newMode);
        }
    }

    @Override
    public final boolean isReady() {
        // Always false in this controller.
        return false;
    }

    public final void setTitle(Uri uri) {

    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setCameraEnabled(boolean enable) {
    }

    @Override
    public ListenableFuture<Void> send(BaseMessage message) {
        // Outgoing messages are handed to the consultation UI, and its future is returned
        // unchanged.
        return videoConsultUi.handleMessage2(message);
    }

    @Override
    public ListenableFuture<Void> sendAck(MessageHelper.Error error) {
        ConsultationLog.logInfo("CameraCtrl", "onSendAck");
        // Acknowledgements go through the same UI, carrying NONE for success or a specific error.
        return videoConsultUi.handleError(error);
    }

    @Override
    public boolean isTabVisible() {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void register(Class<? extends BaseMessage> cls, MessageHelper.MessageListener<? extends BaseMessage> listener) {
        // Listener tables live in the consultation UI, so registration works as soon as the
        // constructor has created it.
        videoConsultUi.registerMessageHandler(cls, listener);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void unregister(Class<? extends BaseMessage> cls, MessageHelper.MessageListener<? extends BaseMessage> listener) {
        videoConsultUi.unregisterMessageHandler(cls, listener);
    }

    @Override
    public boolean isSendReady() {
        // Sending is allowed whenever the consultation UI is not busy.
        return !videoConsultUi.isBusy();
    }

    @Override
    public boolean isNoNetwork() {
        return !YMKNetworkAPI.isNetworkAvailable();
    }

    @Override
    public void setApplyEffectResult(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future) {
        // Each apply is acknowledged once: NONE on success, GET_APPLY_CONFIGURATION_FAIL on
        // failure.
        FutureUtils.addCallback(future, new FutureCallback2() {
            @Override
            public void onSuccess(Object result) {
                onApplied((ApplyEffectCtrl.ApplyEffectResult) result);
            }

            public void onApplied(ApplyEffectCtrl.ApplyEffectResult result) {
                super.onSuccess(result);
                CameraCtrl.this.sendAck(MessageHelper.Error.NONE);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                CameraCtrl.this.sendAck(MessageHelper.Error.GET_APPLY_CONFIGURATION_FAIL);
            }
        });
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void openUri(Uri uri) {

    }

    @Override
    public void showImage(Uri uri) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setFlashMode(int mode) {

    }

    @Override
    public void setRecordingEnabled(boolean grant) {

    }

    @Override
    public void setFullscreen(boolean enable) {

    }

    @Override
    public boolean isConnected() {
        // Null-safe, returning false when the UI is absent.
        return videoConsultUi != null && videoConsultUi.isVideoConnected();
    }

    @Override
    public boolean isActive() {
        return videoConsultUi != null && videoConsultUi.isSessionActive();
    }

    public boolean hasBasePanel() {
        return currentPanel instanceof CameraBasePanel;
    }

    void resetAllPanels() {
        // Detaches the current panel once, then every other visible panel; the identity check
        // keeps the current panel from being detached twice when it is also visible.
        if (currentPanel instanceof PanelLifecycle) {
            ((PanelLifecycle) currentPanel).onPanelDetached();
        }

        for (PanelLifecycle panel : liveCategoryCtrl.getVisiblePanels()) {
            if (panel != currentPanel) {
                panel.onPanelDetached();
            }
        }
    }

    @Override
    public SkuItemActions getSkuItemActions() {
        return videoConsultUi;
    }

    @Override
    public VideoConsultBaseUI getUi() {
        return videoConsultUi;
    }


    @Override
    public ListenableFuture<FunStickerTemplate> loadStickerTemplate(FunStickerTemplate template) {
        // The template GUID goes to the debug overlay before the sticker is applied.
        mainHandler.obtainMessage(STATS_FUN_STICKER, template.getGuid()).sendToTarget();
        return cameraController.getLiveMakeupCtrl().applyFunSticker(template);
    }

    public interface CameraFailureListener {
        void onCameraFailure();
    }


    /**
     * Try-look handling happens in onAck, not onMessage: the look GUID and an apply flag are
     * written to the activity intent, onCameraPause enters the matching panel from that intent,
     * and LOOKS is selected in the category bar.
     */
    private final MessageHelper.MessageListener<GuidMessage> tryLookListener = new MessageHelper.MessageListener<GuidMessage>() {
        @Override
        public void onMessage(GuidMessage guidMessage) {
            ackTryLook(guidMessage);
        }

        @Override
        public void onAck(GuidMessage guidMessage) {
            processTryLook(guidMessage);
        }

        public void processTryLook(GuidMessage guidMessage) {
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "onMessageReceived try look start");
            applyProductResponse(VideoConsultationUtility.getCurrentInstance().getLookProduct(guidMessage.guid));
            // The intent is the hand-off point: onCameraPause reads its extras right after they
            // are written here.
            Intent intent = activity.getIntent();
            intent.putExtra("Guid", guidMessage.guid);
            intent.putExtra("IS_APPLY_EFFECT", true);
            activity.setIntent(intent);
            onCameraPause();
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "after onNewIntent");
            videoConsultUi.updateBottomBar();
            liveCategoryCtrl.selectCategory(LiveCategoryCtrl.LiveCategory.LOOKS);
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "onMessageReceived end");
        }

        public void ackTryLook(GuidMessage guidMessage) {
        }


    };

    /**
     * SKU messages are processed on ack. An empty makeup list is rejected with its own error ack;
     * otherwise only the first item is used.
     */
    private final MessageHelper.MessageListener<MakeupMessage> trySkuListener = new MessageHelper.MessageListener<MakeupMessage>() {
        @Override
        public void onMessage(MakeupMessage messages) {
            ackTrySku(messages);
        }

        @Override
        public void onAck(MakeupMessage makeupMessage) {
            processTrySku(makeupMessage);
        }

        public void processTrySku(MakeupMessage makeupMessage) {
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "onMessageReceived try sku start");
            if (CollectionUtils.isEmpty((Collection) makeupMessage.info.makeups)) {
                ConsultationLog.logError("CameraCtrl", "mTrySkuMessageListener " + "makeups is empty");

                sendAck(MessageHelper.Error.TRY_SKU_MAKEUP_LIST_IS_EMPTY);
                return;
            }

            MakeupMessage.MakeupItem makeupItem = makeupMessage.info.makeups.get(0);

            applyProductResponse(VideoConsultationUtility.getCurrentInstance().getSkuProduct(makeupItem.skuItemGuid));
            Intent intent = activity.getIntent();
            intent.putExtra("SkuType", makeupItem.type);
            intent.putExtra("SkuGuid", makeupItem.skuGuid);

            // An item with both skuItemGuid and patternGuid empty sets APPLY_NONE to true and
            // removes the two GUID extras; if either is set, both are written along with
            // subPalette.
            if (TextUtils.isEmpty(makeupItem.skuItemGuid) && TextUtils.isEmpty(makeupItem.patternGuid)) {
                intent.putExtra("APPLY_NONE", true);
                intent.removeExtra("SkuItemGuid");
                intent.removeExtra("PatternGuid");
            } else {
                intent.putExtra("APPLY_NONE", false);
                intent.putExtra("SkuItemGuid", makeupItem.skuItemGuid);
                intent.putExtra("PatternGuid", makeupItem.patternGuid);
                intent.putExtra("subPalette", makeupItem.subPalette);
            }

            // onCameraPause picks the panel from the SkuType and SkuGuid extras just written.
            onCameraPause();
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "after onNewIntent");
            videoConsultUi.updateBottomBar();
            liveCategoryCtrl.selectCategory(LiveCategoryCtrl.LiveCategory.fromFeatureType(makeupItem.type));
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "onMessageReceived try sku end");
        }

        public void ackTrySku(MakeupMessage messages) {
        }
    };
    /**
     * Skin care messages are processed on ack. An empty product id is rejected; otherwise the
     * product is stored on the camera session before the SKINCARE panel opens.
     */
    private final MessageHelper.MessageListener<ProductMessage> trySkinCareListener = new MessageHelper.MessageListener<ProductMessage>() {
        @Override
        public void onMessage(ProductMessage productMessage) {
            ackTrySkinCare(productMessage);
        }

        @Override
        public void onAck(ProductMessage productMessage) {
            processTrySkinCare(productMessage);
        }


        public void processTrySkinCare(ProductMessage productMessage) {
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "onMessageReceived try skin care start");
            if (TextUtils.isEmpty(productMessage.prodId)) {
                ConsultationLog.logError("CameraCtrl", "mTrySkinCareMessageListener " + "product id is empty");

                sendAck(MessageHelper.Error.TRY_SKIN_CARE_PRODUCT_IS_EMPTY);
                return;
            }

            QueryProductBySkuResponse productResponse = VideoConsultationUtility.getCurrentInstance().getSkinCareProduct(productMessage.prodId);
            applyProductResponse(productResponse);
            CameraSession.getInstance().setSkinCareProduct(productResponse.brandId, productResponse.productId);
            // When SKINCARE is already selected, showCategoryPanel refreshes the existing panel
            // instead of creating one, so the new product is picked up.
            showCategoryPanel(LiveCategoryCtrl.LiveCategory.SKINCARE, null);
            liveCategoryCtrl.selectCategory(LiveCategoryCtrl.LiveCategory.SKINCARE);
            if (VideoConsultationUtility.isInMeeting())
                Log.debug("YMK183912-0009", "onMessageReceived end");
        }

        public void ackTrySkinCare(ProductMessage productMessage) {
        }
    };
}
