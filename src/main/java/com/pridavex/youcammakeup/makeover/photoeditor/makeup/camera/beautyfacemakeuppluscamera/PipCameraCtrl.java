/*
 * Drives a live-makeup camera screen that can be shown full screen or as a draggable
 * picture-in-picture window. Lifecycle hooks, SurfaceHolder callbacks and three atomic flags
 * decide when a dedicated handler thread opens the legacy Camera. That thread also configures a
 * benchmark-chosen preview size and hands every NV21 preview frame to the live makeup controller.
 * Main-thread posts then lay out the preview, bind zoom and focus control, and only after that
 * start the preview back on the camera thread. Intent extras pick a makeup category whose panel
 * fragment is swapped into a container, and back presses are routed to that panel. Debug text
 * views get fps and benchmark figures through Handler messages, and the preview rectangle computed
 * at layout is replayed to the picture-in-picture resizing code.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableLiveView;
import com.cyberlink.beautycircle.view.widgetpool.common.draggablepanel.DraggableView;
import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.cyberlink.clgpuimage.GPUImage;
import com.cyberlink.clgpuimage.GPUImageFilterGroup;
import com.cyberlink.clgpuimage.render.FrameRateListener;
import com.google.common.collect.Iterables;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKMakeupStayTimeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.LiveDemoConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.gpu.GpuSettings;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.FeaturePreference;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.QuickLaunchStore;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CloudBenchmark;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntentExtras;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip.CameraPanelUIControl;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.android.location.LocationHelper;
import com.pf.common.concurrent.ThreadFactories;
import com.pf.common.debug.DebugDump;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureUtils;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.utility.ClickGuard;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ToastUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraController;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.EffectHost;
import com.pf.makeupcam.camera.FocusAreaView;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.camera.OrientationHelper;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.pfcamera.CameraSizes;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.template.FunStickerTemplate;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import w.Size;
import ui.dialogs.AlertDialog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

@SuppressWarnings("deprecation")
public final class PipCameraCtrl extends BaseCameraCtrl {
    /**
     * Generated once when the class is loaded, so it is the same for every instance in a process
     * and differs between processes.
     */
    public static final UUID ID = UUID.randomUUID();
    private final OnCloseListener closeListener;
    /**
     * Set on resume and cleared on pause. Together with previewEnabled and surfaceReady it gates
     * startCamera, which opens the camera only if all three are true at the moment it runs on the
     * camera thread, not when the open was posted.
     */
    private final AtomicBoolean activityResumed = new AtomicBoolean(false);
    private final AtomicBoolean previewEnabled = new AtomicBoolean(false);
    /**
     * Becomes true only in surfaceCreated, and only when the activity was already resumed with
     * preview enabled. It is cleared on pause and when the surface is destroyed, and
     * onCameraResume reads it to decide whether it can open the camera at once.
     */
    private final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * Written from the filter group's onOutputSizeChanged, which can run off the main thread,
     * hence volatile; it is true only when both output dimensions are positive.
     */
    private volatile boolean outputSizeValid;
    private boolean flashSupported;
    /**
     * Flipped, not set, by each applyFlashMode call through setNeedsRestart.
     */
    private boolean needsRestart;
    private final View rootView;
    private final FragmentActivity activity;
    private final ActivityHost host;
    private final EffectHost effectManager;
    /**
     * Set by configureParameters; the low-fps hint in frameRateListener fires only while this is
     * true.
     */
    private boolean lowResolution;
    /**
     * Every camera open, stop and reopen is posted to this thread's single looper, so they run one
     * at a time in the order they were posted.
     */
    private final CameraHandlerThread cameraThread;
    private Display display;
    private final LocationHelper locationHelper;
    /**
     * Starts from the stored preference; startCamera writes it back to the preference and then
     * replaces it with the facing of the camera that actually opened.
     */
    private boolean facingBack = PreferenceHelper.isFacingBack();
    private boolean benchmarkEnabled = PreferenceHelper.getBenchmarkMode() != 0;
    private boolean filterEnabled = PreferenceHelper.isFilterEnabled();
    private boolean quickLaunchEnabled = QuickLaunchPreferenceHelper.isQuickLaunchEnabled();
    /**
     * Set and cleared inside the synchronized startCamera and stopCamera on the camera thread;
     * startPreview also nulls it after releasing it when the preview fails to start.
     */
    private Camera camera;
    /**
     * Allows one delayed retry per controller instance. Nothing here resets it, so once one retry
     * has been used, any later open failure shows the error dialog instead.
     */
    private volatile boolean retriedOpen;
    private int cameraId;
    /**
     * Kept so applyFilterOnPreview can skip building a new group while this one is still the
     * surface view's filter.
     */
    private GPUImageFilterGroup filterGroup;
    private CameraController cameraController;
    /**
     * Completion of the stop posted by the pause work; the destroy work waits on it before
     * quitting the camera thread.
     */
    private io.reactivex.Completable stopCompletion;
    /**
     * Main-looper handler whose callback is BenchmarkMessageHandler; the code also uses it for
     * plain posts of UI work from the camera thread.
     */
    private final Handler mainHandler;
    private FocusAreaView focusAreaView;
    private CameraZoomView zoomView;
    private LiveMakeupBaseFragment levelPanel;
    private final GPUImageCameraView surfaceView;
    /**
     * When true on resume and the panel is a CameraBasePanel, the panel's enter action runs once
     * and the flag is cleared.
     */
    private boolean pendingEnter;
    private BroadcastReceiver cameraButtonReceiver;
    private final ClickGuard clickGuard;

    /**
     * Filled by configureParameters; startCamera reads its size for the frame dimensions it gives
     * the live makeup controller.
     */
    private LiveMakeupBenchmark.Result benchmarkResult;

    private long startTimestamp = -1L;
    private long stopTimestamp = -1L;

    /**
     * The fps is sent as a string so the debug label shows it verbatim; stopCamera posts -1 to
     * mark that no camera is running.
     */
    private void postFps(final float fps) {
        mainHandler.obtainMessage(MSG_FPS, String.valueOf(fps)).sendToTarget();
    }


    /**
     * The stay-time event is recorded with the back button as its trigger before the optional
     * listener is told to close the screen.
     */
    private void closeWithCallback() {
        new YMKMakeupStayTimeEvent(YMKMakeupStayTimeEvent.Button.BACK).send();

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Field order matters here: rootView must be assigned before mainHandler is built, because
     * BenchmarkMessageHandler looks up its TextViews through findView when it is constructed.
     */
    public PipCameraCtrl(FragmentActivity activity, final ActivityHost host, View rootView, GPUImageCameraView surfaceView, final OnCloseListener closeListener) {
        // Used as the callback for EventUnit.handleEventIntent. It sends a back press to the
        // look/effect panel, but only when permissions pass, that panel is current and the feature
        // preference is enabled.
        resumeCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (PermissionChecker.forActivity(PipCameraCtrl.this.activity).pass()
                        && levelPanel instanceof LookEffectPanel
                        && FeaturePreference.getInstance().isEnabled()) {
                    ((LookEffectPanel) levelPanel).handleBackPressed();
                }
            }
        };
        this.activity = activity;
        this.host = host;
        this.rootView = rootView;
        this.surfaceView = surfaceView;
        this.closeListener = closeListener;

        clickGuard = host.getClickGuard();
        mainHandler = new Handler(Looper.getMainLooper(), new BenchmarkMessageHandler());
        locationHelper = new LocationHelper(activity, null);
        categoryCtrl = new LiveCategoryCtrl(findView(R.id.livePanel_rvCategory), this, activity);
        // The constructor of CameraHandlerThread starts the thread immediately, so the handler is
        // usable as soon as this returns.
        cameraThread = new CameraHandlerThread(this);
        // Wraps every applyEffect so that, once the effect future succeeds, EffectApplyCallback
        // can refresh the panel that asked for it.
        effectManager = new EffectHost(surfaceView, GpuSettings.getDefault(), GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER) {
            @Override
            public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyEffect(Class<?> targetPanelClass, ApplyEffectCtrl.ApplyEffectResult baseEffectResult) {
                return FutureUtils.addCallback(super.applyEffect(targetPanelClass, baseEffectResult), new EffectApplyCallback(targetPanelClass));
            }
        };
        // Debug fps, orientation lock and engine config are pushed from the test configuration
        // once per controller; a null camera config passes a null engine config.
        effectManager.getLiveMakeupCtrl().setDebugFps(TestConfigHelper.getInstance().isDebugEnabled());
        effectManager.getLiveMakeupCtrl().setOrientation(TestConfigHelper.getInstance().isOrientationLocked());
        TestConfigHelper.CameraConfig cameraConfig = TestConfigHelper.getInstance().getCameraConfig();
        effectManager.getLiveMakeupCtrl().setEngineConfig(cameraConfig != null ? cameraConfig.toEngineConfig() : null);
    }

    @Override
    public void onCameraStart() {
        Log.d(TAG, "Create");
        YMKMakeupStayTimeEvent.enterNanos = System.nanoTime();
        // Cached for setDisplayOrientation, which turns its rotation into the camera's display
        // orientation.
        display = activity.getWindowManager().getDefaultDisplay();
        initGestureListener();
        initViews();
        setupListeners();
        registerCameraButton();

        Log.d(TAG, "setIntentFromCamera to false");
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setLiveCameraFlag(false);
        // Clears any items left pending from an earlier screen so the live session starts with
        // none.
        StatusManager.getInstance().setPendingItems((Collection) Collections.emptyList());

        LiveMakeupState.reset();
        restoreEffects();
        // Relies on initViews having created cameraController; calling it earlier would hand the
        // live makeup controller a null.
        getCameraSettings().getLiveMakeupCtrl().setCameraController(cameraController);
    }

    @Override
    public void onCameraStop() {
        Log.d(TAG, "Start");

        refreshSettings();

        EventUnit.handleEventIntent(activity.getIntent(), resumeCheckRunnable);

        focusAreaView.prepare();
    }

    @Override
    public void onCameraResume() {
        Log.d(TAG, "Resume");
        applyCloudBenchmark(activity);

        // Clears a focus-moving state left from before, which would otherwise make onKeyUp swallow
        // the back key.
        LiveMakeupCtrl.setFocusMoving(false);
        activityResumed.set(true);
        previewEnabled.set(true);
        getCameraSettings().getLiveMakeupCtrl().resume();
        // The camera opens here only if the surface already exists. Otherwise surfaceCreated opens
        // it, since it now sees both flags set above.
        if(surfaceReady.get()) {
            cameraThread.openCamera();
        } else {
            // The preview stays fully transparent until the preview callback has seen a second
            // frame, so no stale image shows while the camera opens.
            setPreviewAlpha(false);
            surfaceView.setVisibility(View.INVISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
        }
        // Location updates are enabled only while quick launch is on; the pause work turns them
        // off again.
        if(quickLaunchEnabled) {
            locationHelper.setEnabled(true);
        }

        // The flag is cleared before the click so that the enter action cannot run twice.
        if(pendingEnter && levelPanel instanceof CameraBasePanel) {
            pendingEnter = false;
            ((CameraBasePanel)levelPanel).clickEnterOrRun();
        }
        surfaceView.setKeepScreenOn(true);
    }

    // The names MakeupCamFragment uses for the camera hooks (matched by their log tags).
    public void onStart() {
        // onCameraStop holds the work done when the fragment starts.
        onCameraStop();
    }

    public void onPause() {
        // onSurfaceCreated holds the pause work: stopping the camera on its thread and clearing
        // the resume flags.
        onSurfaceCreated();
    }

    public void onStop() {
        // onSurfaceChanged holds the stop work, which releases the focus view.
        onSurfaceChanged();
    }

    public void onDestroy() {
        // onSurfaceDestroyed holds the destroy work, which quits the camera thread and unregisters
        // the camera-button receiver.
        onSurfaceDestroyed();
    }

    /** The activity's intent was replaced: its category is applied again. */
    public void reloadIntent() {
        // The intent handling itself lives in onCameraPause.
        onCameraPause();
    }

    @Override
    public void onCameraPause() {

        Bundle bundle = activity.getIntent().getExtras();
        BeautyMode beautyMode = BeautyMode.UNDEFINED;
        String guid = "";
        // Defaults to false, so an intent without extras always goes through the reset branch
        // below.
        boolean keepCurrentSetting = false;

        if (bundle != null) {
            String skuType = bundle.getString("SkuType", "");
            guid = bundle.getString("SkuGuid", "");
            beautyMode = BeautyMode.valueOfDeepLinkType(skuType);
            keepCurrentSetting = bundle.getBoolean("KEEP_CURRENT_SETTING", false);
        }

        if(!keepCurrentSetting) {
            Bundle args = new Bundle();
            // Marks the new panel's extras as coming from a replaced intent; switchCategory passes
            // them on to the panel's onExtras.
            args.putBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", true);
            LiveMakeupState.reset();
            // A camera panel is already showing, so the switch is routed through that panel's
            // enter action instead of replacing it directly.
            if(levelPanel instanceof CameraBasePanel) {
                // For example, a lipstick panel that receives an intent for a different mode
                // defers the switch. Its enter action then opens the new category and applies the
                // UI mode.
                if(levelPanel.getBeautyMode() != beautyMode) {
                    BeautyMode finalBeautyMode = beautyMode;
                    String finalGuid = guid;
                    ((CameraBasePanel)levelPanel).setOnEnterRunnable(() -> {
                        switchCategory(LiveCategoryCtrl.LiveCategory.fromIntent(finalBeautyMode, activity.getIntent(), IntentExtras.getStringExtra(activity, "subType", ""), finalGuid), args);
                        applyUIModeChange();
                    });
                    ((CameraBasePanel)levelPanel).clickEnterOrRun();
                } else {
                    levelPanel.show();
                    applyUIModeChange();
                }
                // Returning here skips the generic switch below, so each intent causes one
                // category change at most.
                return;
            }
            switchCategory(LiveCategoryCtrl.LiveCategory.fromIntent(beautyMode, activity.getIntent(), IntentExtras.getStringExtra(activity, "subType", ""), guid), args);

            // A look/effect panel is shown explicitly after the switch, because the camera-panel
            // path above, which shows it, did not run.
            if(levelPanel instanceof LookEffectPanel) levelPanel.show();
            applyUIModeChange();
        } else {
            // With the current setting kept, the category is switched only when the quick-launch
            // flag and the consultation brand are both enabled; no extras bundle is passed in this
            // case.
            if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isLaunchFlagSet() && ConsultationModeUnit.getCurrentBrand().isEnabled()) {
                switchCategory(LiveCategoryCtrl.LiveCategory.fromIntent(beautyMode, activity.getIntent(), IntentExtras.getStringExtra(activity, "subType", ""), guid), null);
            }
        }
    }

    /**
     * Shows the panel, remembers MAKEUP as the tab when the category belongs to it, and then
     * highlights the category in the list so the list and the panel agree.
     */
    private void switchCategory(LiveCategoryCtrl.LiveCategory category, Bundle args) {
        showCategory(category, args);
        if (category.getTabCategory() == LiveCategoryCtrl.TabCategory.MAKEUP) {
            tabCategory = LiveCategoryCtrl.TabCategory.MAKEUP;
        }
        categoryCtrl.selectCategory(category);
    }

    /**
     * The what codes of the debug messages that BenchmarkMessageHandler turns into label text.
     */
    private static final int MSG_FPS = 1, MSG_PREVIEW_SIZE = 2, MSG_ESTIMATED_FPS = 3,
              MSG_VIDEO_BIT_RATE = 4, MSG_CPU_BENCHMARK = 5, MSG_GPU_BENCHMARK = 6,
              MSG_FUN_STICKER_GUID = 8;
    public static final ExecutorService CAMERA_EXECUTOR = Executors.newSingleThreadExecutor(ThreadFactories.named("CameraCtrl"));
    /**
     * Static, so the performance dialog appears at most once per process, across all controller
     * instances.
     */
    private static final AtomicBoolean performanceHintShown = new AtomicBoolean(false);
    private boolean meteringSupported;

    /**
     * Static and set to false the first time the low-fps hint fires, so the frame-rate check
     * triggers the hint only once per process.
     */
    private static boolean lowFpsHintEnabled = true;
    private boolean keepCameraOn;

    @Override
    public void onSurfaceCreated() {
        Log.d(TAG, "Pause");
        // Releases the camera lock that openCamera acquired before posting the open.
        CameraUtils.releaseCameraLock(activity);

        locationHelper.setEnabled(false);

        stopCompletion = cameraThread.stopAndWait(this);
        // Clearing all three flags makes any open still queued on the camera thread return from
        // startCamera without opening anything.
        activityResumed.set(false);
        previewEnabled.set(false);
        surfaceReady.set(false);
        // Detaches the zoom view from the camera before stopCamera releases it on the camera
        // thread.
        zoomView.setCamera(null);
        setPreviewAlpha(false);

        // The live makeup controller is paused before it is stopped, in that order.
        getCameraSettings().getLiveMakeupCtrl().pause();
        getCameraSettings().getLiveMakeupCtrl().stop();
        surfaceView.setKeepScreenOn(false);
    }

    @Override
    public void onSurfaceChanged() {
        Log.d(TAG, "Stop");
        focusAreaView.release();
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.d(TAG, "Destroy");
        if (stopCompletion != null) {
            stopCompletion.subscribe(new io.reactivex.functions.Action() {
                @Override
                public void run() {
                    // PublishSubject delivers its completion even to observers that subscribe
                    // after it completed, so this runs whether or not the stop has already
                    // finished.
                    cameraThread.quit();
                }
            });
        } else {
            cameraThread.quit();
        }
        // Pairs with registerCameraButton in the creation work.
        activity.unregisterReceiver(cameraButtonReceiver);
        getCameraSettings().getLiveMakeupCtrl().destroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_BACK: {
                if (LiveMakeupCtrl.isFocusMoving()) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the press of the camera, enter and volume keys, matching the releases consumed
        // in onKeyUp.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;

        }
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isTabVisible() {
        return false;
    }

    @Override
    public boolean isRecording2() {
        if (levelPanel.isExitRequested()) {
            closeWithCallback();
            return true;
        }

        return !(levelPanel instanceof CameraBasePanel) || ((CameraBasePanel)levelPanel).handleBackPressed();
    }

    @Override
    public final boolean isSponsoredMode() {
        return false;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setFlashMode(int flashMode) {
    }

    @Override
    public void setRecordingEnabled(boolean enabled) {
    }

    @Override
    public void showToast(final String text) {
    }

    @Override
    public final void showImage(Uri uri) {
    }

    @Override
    public void openUri(Uri uri) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        if (activityResumed.get() && previewEnabled.get()) {
            surfaceReady.set(true);
            cameraThread.openCamera();
        }
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        surfaceReady.set(false);
        cameraThread.stopAndWait(this);
        setPreviewAlpha(false);
    }

    /**
     * Uses alpha rather than visibility, so the surface itself is not torn down while the preview
     * is hidden.
     */
    private void setPreviewAlpha(boolean set) {
        if(set) {
            surfaceView.setAlpha(1F);
        } else {
            surfaceView.setAlpha(0F);
        }
    }

    /**
     * Attached to every effect applied through effectManager. Only a success targeting the
     * look/effect panel does any work; failures are just logged.
     */
    private final class EffectApplyCallback extends FutureCallback2 {
        private final Class<?> targetPanelClass;

        EffectApplyCallback(Class<?> targetPanelClass) {
            this.targetPanelClass = targetPanelClass;
        }

        @Override
        public void onSuccess(Object result) {
            onApplied((ApplyEffectCtrl.ApplyEffectResult) result);
        }

        public void onApplied(ApplyEffectCtrl.ApplyEffectResult result) {
            refreshPanel();
        }

        private void refreshPanel() {
            // A look or effect changes the eye shadow data, so the eye shadow panel, if it is the
            // camera variant, rebuilds its barcode stub.
            if (targetPanelClass == LookEffectPanel.class) {
                com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupPanel liveEyeShadowPanel = categoryCtrl.getEyeShadowPanel();
                if (liveEyeShadowPanel instanceof CameraEyeShadowPanel) {
                    ((CameraEyeShadowPanel) liveEyeShadowPanel).initBarcodeStub();
                }
            }

        }

        @Override
        public void onFailure(Throwable t) {
            Log.d(TAG, "", t);
        }
    }

    /**
     * Passes flings to whichever panel is current; a fling before any panel is set is ignored.
     */
    private void initGestureListener() {
        flingListener = new FlingGestureListener() {
            @Override
            public void onFling(FlingGestureListener.Direction direction) {

                if (levelPanel != null) {
                    levelPanel.onFling(direction);
                }
            }
        };
    }

    private View previewContainer;

    private View fragmentContainer;
    private View categoryList;

    private static int savedIndex = -1;

    /**
     * Called with each measured render rate once the first preview frame has attached it. The rate
     * goes to the debug label only in debug or demo-fps mode.
     */
    private final FrameRateListener frameRateListener = new FrameRateListener() {
        @Override
        public void onFrameRate(float fps) {
            if (TestConfigHelper.getInstance().isDebugEnabled() || LiveDemoConfigHelper.getInstance().isDebugFps()) {
                PipCameraCtrl.this.postFps(fps);
            }
            // The hint fires only when the rate drops below 10 fps on a low-resolution preview.
            // The static flag is cleared before the UI post, so later frames cannot queue a second
            // hint.
            if(fps < 10F && lowResolution && !performanceHintShown.get() && lowFpsHintEnabled) {
                lowFpsHintEnabled = false;
                Globals.runOnUiThread(() -> showPerformanceHint(true));
            }
        }
    };

    /**
     * The static block below advances this endless 0, 3, 5, 10 cycle until it returns the stored
     * benchmark mode. The next call to next() then yields the following mode, for example 5 after
     * a stored 3.
     */
    private final static Iterator<Integer> benchmarkModeCycle = Iterables.cycle(0, 3, 5, 10).iterator();

    static {
        // Advance the cycle to the stored benchmark mode
        while (benchmarkModeCycle.next() != PreferenceHelper.getBenchmarkMode()) {
        }
    }

    /**
     * Builds a new mutable list on each call, so callers can add to it without affecting later
     * calls.
     */
    public static Collection<String> getRequiredPermissions() {
        Collection<String> permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");

        return permissions;
    }

    @Override
    public boolean isPreviewing() {
        return PermissionHelper.hasAllPermissions(activity, getRequiredPermissions());
    }

    /**
     * Ignores results that did not include fine location. A granted permission is remembered for
     * quick launch, and any failure while checking is swallowed.
     */
    public static void onPermissionsResult(Context context, PermissionHelper permissions) {
        if (!permissions.permissions.contains("android.permission.ACCESS_FINE_LOCATION")) {
            return;
        }
        try {
            if (PermissionHelper.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
                QuickLaunchPreferenceHelper.setLocationPermitted(true);
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Runs only once per device, and only while no benchmark is stored and the camera permission
     * is granted. A cloud result is then stored as a local benchmark and the method returns true.
     * Every other path returns false; the skip path only refreshes DeviceCapabilities from what is
     * already stored.
     */
    public static boolean applyCloudBenchmark(Context context) {
        if (!QuickLaunchStore.isBenchmarked() && PermissionHelper.hasPermission(context, "android.permission.CAMERA")) {
            CloudBenchmark.BenchmarkResult cloudResult = CloudBenchmark.getResult();
            if (cloudResult != null) {
                QuickLaunchStore.setSource(cloudResult.source);
                CloudBenchmark.DeviceModel spec = cloudResult.device;
                // For example, a device reported at 1280x720 gives an area of 921600, which is
                // used for both estimates below.
                Size size = new Size(spec.res_width, spec.res_height);
                float area = size.width * size.height;
                // The first argument selects the high (1) or low (0) estimate, and each estimate
                // is turned into a score for saving.
                LiveMakeupBenchmark.Result highResult = CameraUtils.estimateBenchmark(1, spec.fps, area);
                LiveMakeupBenchmark.Result lowResult = CameraUtils.estimateBenchmark(0, spec.fps, area);
                saveBenchmarkResult(new GpuBenchmarkActivity.BenchmarkConfig.Builder()
                        .setSize(size)
                        .setCpuFps(spec.cpu_fps)
                        .setFps(spec.fps)
                        .setHighFps(CameraUtils.toScore(highResult))
                        .setLowFps(CameraUtils.toScore(lowResult))
                        .build());
                // Storing the cloud resolution as the preview size means configureParameters later
                // aims at that area.
                QuickLaunchStore.setPreviewSize(size);
                QuickLaunchStore.markBenchmarked();
                return true;
            }
            return false;
        }
        DeviceCapabilities.updateBenchmarkResult();
        return false;
    }

    /**
     * Persists size, CPU fps and GPU fps, then the high and low scores, and refreshes
     * DeviceCapabilities last so it reads the new values.
     */
    public static void saveBenchmarkResult(GpuBenchmarkActivity.BenchmarkConfig c) {
        QuickLaunchStore.saveBenchmark(c.size, c.cpuFps, c.fps);
        QuickLaunchStore.setBenchmarkHigh(c.highFps);
        QuickLaunchStore.setBenchmarkLow(c.lowFps);
        DeviceCapabilities.updateBenchmarkResult();
    }

    @Override
    public void showCategory2(LiveCategoryCtrl.LiveCategory tab) {
        showCategory(tab, null);
    }

    @Override
    public List<LiveCategoryCtrl.LiveCategory> getCategories() {
        return categoryCtrl.getLiveCategories();
    }

    /**
     * Built in the constructor because it has to reach levelPanel and activity through this
     * instance.
     */
    private final Runnable resumeCheckRunnable;
    private FlingGestureListener flingListener;

    private View activityRoot;

    private final int fragmentContainerId = R.id.livePanelView_fragmentContainer;

    private final LiveCategoryCtrl categoryCtrl;
    /**
     * Runs once after the camera opens successfully in startCamera and is then replaced by a
     * no-op, so a queued action never repeats.
     */
    private Runnable pendingAction = Runnables.doNothing();
    private MotionEventDispatcher touchListener;

    /**
     * Looks only inside rootView, so any id outside that hierarchy yields null.
     */
    private <V extends View> V findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Its static block runs before defaultFlashMode is initialised, because static initialisers
     * run in textual order; loadInitialFlashMode can therefore use the cycle.
     */
    private static final Iterator<Pair<String, Integer>> flashModeCycle;

    static {
        // Flash light mode cycle
        flashModeCycle = Iterables.cycle(
                Pair.create(Camera.Parameters.FLASH_MODE_AUTO, R.drawable.ic_mu_preview_flash_mode_auto_o),
                Pair.create(Camera.Parameters.FLASH_MODE_ON, R.drawable.ic_mu_preview_flash_mode_on_o),
                Pair.create(Camera.Parameters.FLASH_MODE_OFF, R.drawable.ic_mu_preview_flash_mode_off_o),
                Pair.create(Camera.Parameters.FLASH_MODE_TORCH, R.drawable.ic_mu_preview_flash_mode_torch_on_o)
        ).iterator();
    }

    private final static Pair<String, Integer> defaultFlashMode = loadInitialFlashMode();
    /**
     * Static, so the chosen flash mode outlives one controller; applyFlashMode updates it and
     * persists its name.
     */
    private static Pair<String, Integer> currentFlashMode = defaultFlashMode;

    /**
     * Advances the endless auto/on/off/torch cycle until it reaches the stored mode name and pairs
     * that name with the matching icon. For a stored "off" the cycle ends just after off, so the
     * next call would return torch.
     */
    private static Pair<String, Integer> loadInitialFlashMode() {
        String m = PreferenceHelper.getFlashMode();
        Pair<String, Integer> p;
        do {
            p = flashModeCycle.next();
        } while (!m.equals(p.first));
        return Pair.create(m, p.second);
    }

    /**
     * Shows the dialog only if the device counts as low performance or the low-fps callback asked
     * for it, and the user has not dismissed it for good. The atomic flag admits one caller per
     * process; the lock serialises the check.
     */
    private synchronized void showPerformanceHint(boolean isCallback) {
        boolean hasShown = PreferenceHelper.getBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", false);
        if ((DeviceCapabilities.isLowPerformance() || isCallback) && !hasShown) {
            if (performanceHintShown.getAndSet(true)) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setDismissible()
                    .setMessage(R.string.live_makeup_perf_hint)
                    .setTitle(R.string.live_makeup_perf_title)
                    .setPositiveButtonWithCheck(R.string.general_ok, (dialog, which, checked) -> {
                        // The stored preference is set only when the checkbox was ticked, so an
                        // unticked OK lets the hint appear again in a later process.
                        if (checked) {
                            PreferenceHelper.putBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", true);
                        }
                    }).show();
        }
    }

    /**
     * A single looper thread for camera work. Posts run in order, so stop, open and reopen never
     * overlap on this thread.
     */
    private static class CameraHandlerThread extends HandlerThread {
        private final Handler handler;
        private final WeakReference<PipCameraCtrl> ctrlRef;

        CameraHandlerThread(PipCameraCtrl ctrl) {
            super("CameraHandlerThread");
            // The thread has to run before getLooper, which waits for the thread's looper to be
            // ready.
            start();

            handler = new Handler(getLooper());
            // Held weakly so that messages still queued on this thread do not keep the controller
            // alive.
            ctrlRef = new WeakReference<>(ctrl);
        }

        /**
         * Runs on the camera thread after the main-thread setup in setupCameraParameters. If
         * startPreview throws, the camera is released and cleared, and the next open starts from
         * scratch.
         */
        void startPreview() {
            handler.post(() -> {
                PipCameraCtrl ctrl = ctrlRef.get();
                if (ctrl == null || ctrl.camera == null) {
                    return;
                }
                try {
                    ctrl.camera.startPreview();
                } catch (Exception e) {
                    try {
                        ctrl.camera.release();
                    } catch (Exception ignore) {
                        // Ignored
                    }
                    ctrl.camera = null;
                }
            });
        }

        /**
         * The camera lock is taken on the calling thread before the open is posted; the pause work
         * releases it.
         */
        void openCamera() {
            final PipCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            CameraUtils.acquireCameraLock(ctrl.activity);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ctrl.startCamera();
                    // After each open attempt, successful or not, the focus-moving flag is cleared
                    // on the main thread.
                    scheduleLiveMakeupOff();
                }

                private void scheduleLiveMakeupOff() {
                    ctrl.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LiveMakeupCtrl.setFocusMoving(false);
                        }
                    });
                }
            });
        }

        /**
         * Posts the controller's own reopenCamera to this thread; the open-failure retry in
         * startCamera reaches it after a one-second delay.
         */
        void reopenCamera() {
            PipCameraCtrl ctrl = ctrlRef.get();
            if (ctrl == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ctrl.reopenCamera();
                }
            });
        }

        /**
         * Posts stopCamera and returns a Completable that completes once it has run. With a null
         * controller it completes at once.
         */
        io.reactivex.Completable stopAndWait(final PipCameraCtrl ctrl) {
            if (ctrl == null) {
                return io.reactivex.Completable.complete();
            }
            // Only its completion matters, so ignoreElements turns it into a Completable.
            final PublishSubject done = PublishSubject.create();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ctrl.stopCamera();
                    done.onComplete();
                }
            });
            return done.ignoreElements();
        }
    }

    public enum UIMode {
        FULL_SCREEN, PIP;
    }

    /**
     * The requested mode and scale; applyUIModeChange compares them with the applied pair to avoid
     * redoing the layout.
     */
    private UIMode uiMode = UIMode.FULL_SCREEN;
    private float pipScale = 1F;

    /**
     * Runs on the camera thread right after Camera.open. It picks the preview size from the stored
     * target fps and stored preview area, with a fixed benchmark fps of 15, and sets NV21 frames.
     * The result is reported to the debug labels and the live makeup controller.
     */
    private CameraSizes.Size configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> cameraSizes = parameters.getSupportedPreviewSizes();
        float fps = QuickLaunchStore.getTargetFps();
        Size size = QuickLaunchStore.getPreviewSize();

        benchmarkResult = LiveMakeupBenchmark.selectPreviewSize(cameraSizes, fps, size.width * size.height, getBenchmarkFps());

        CameraSizes.Size selectedSize = benchmarkResult.size;
        parameters.setPreviewSize(selectedSize.width, selectedSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        postBenchmarkInfo(benchmarkResult);

        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        // A picture size is set only when the camera lists one with exactly the chosen preview
        // dimensions; otherwise the camera keeps its own.
        for (Camera.Size pictureSize : pictureSizes) {
            if (pictureSize.width == selectedSize.width && pictureSize.height == selectedSize.height) {
                parameters.setPictureSize(selectedSize.width, selectedSize.height);
            }
        }
        List<String> supported = parameters.getSupportedFocusModes();
        // Auto focus is preferred over continuous-picture focus here; startCamera may later switch
        // to continuous focus when the demo config turns on auto focus.
        if (supported.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (supported.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        getCameraSettings().getLiveMakeupCtrl().setPreviewSize(selectedSize);

        // For example, a 640x480 pick or a negative fps estimate counts as low resolution and arms
        // the low-fps hint.
        lowResolution = benchmarkResult.size.width == 640 && benchmarkResult.size.height == 480 || benchmarkResult.fps < 0F;

        return selectedSize;
    }

    /**
     * Posts five debug messages to the main thread, so the camera thread never touches the
     * TextViews.
     */
    private void postBenchmarkInfo(LiveMakeupBenchmark.Result m) {
        mainHandler.obtainMessage(MSG_PREVIEW_SIZE, m.size.width + "x" + m.size.height).sendToTarget();
        mainHandler.obtainMessage(MSG_ESTIMATED_FPS, m.fps).sendToTarget();
        mainHandler.obtainMessage(MSG_VIDEO_BIT_RATE, m.bitRate).sendToTarget();
        mainHandler.obtainMessage(MSG_CPU_BENCHMARK, QuickLaunchStore.getCpuBenchmark()).sendToTarget();
        mainHandler.obtainMessage(MSG_GPU_BENCHMARK, QuickLaunchStore.getGpuBenchmark()).sendToTarget();
    }

    /**
     * Lives on the main looper. Each message code writes its obj into one label, and a code it
     * does not know returns false so the message goes unhandled.
     */
    private class BenchmarkMessageHandler implements Handler.Callback {
        private final TextView fpsText = findView(R.id.cameraControlPanelView_tvFps);
        private final TextView previewSizeText = findView(R.id.cameraControlPanelView_tvPreviewSize);
        private final TextView estimatedFpsText = findView(R.id.cameraControlPanelView_tvEstimatedFps);
        private final TextView bitRateText = findView(R.id.cameraControlPanelView_tvVideoBitRate);
        private final TextView cpuBenchmarkText = findView(R.id.cameraControlPanelView_tvCpuBenchmark);
        private final TextView gpuBenchmarkText = findView(R.id.cameraControlPanelView_tvGpuBenchmark);
        private final TextView funStickerText = findView(R.id.cameraControlPanelView_tvFunSticker);

        @Override
        @SuppressLint("SetTextI18n")
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FPS:
                    fpsText.setText("FPS : " + msg.obj);
                    break;
                case MSG_PREVIEW_SIZE:
                    previewSizeText.setText("Preview Size : " + msg.obj);
                    break;
                case MSG_ESTIMATED_FPS:
                    estimatedFpsText.setText("Estimated FPS : " + msg.obj);
                    break;
                case MSG_VIDEO_BIT_RATE:
                    bitRateText.setText("Video Bit Rate : " + msg.obj);
                    break;
                case MSG_CPU_BENCHMARK:
                    cpuBenchmarkText.setText("CPU Benchmark : " + msg.obj);
                    break;
                case MSG_GPU_BENCHMARK:
                    gpuBenchmarkText.setText("GPU Benchmark : " + msg.obj);
                    break;
                case MSG_FUN_STICKER_GUID:
                    funStickerText.setText("Fun Sticker GUID : " + msg.obj);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    private static final String TAG = "CameraCtrl";

    /**
     * Reloads the quick-launch flag that onCameraResume reads to turn location updates on.
     */
    private void refreshSettings() {
        cameraController.setBenchmarkEnabled(benchmarkEnabled);
        quickLaunchEnabled = QuickLaunchPreferenceHelper.isQuickLaunchEnabled();

    }

    /**
     * Synchronized with stopCamera, so the camera field is never opened and released at the same
     * time. It returns without work if a camera is already open or any of the three flags is off.
     */
    private synchronized void startCamera() {
        Log.d(TAG, "startCamera");
        boolean started = surfaceReady.get() && activityResumed.get() && previewEnabled.get();
        if (camera == null && started) {
            Log.d(TAG, "startCamera start");


            try {
                // The stored preference is updated to the requested facing before the lookup,
                // whatever camera is found.
                int id = facingBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
                PreferenceHelper.setFacingBack(facingBack);
                cameraId = CameraUtils.findCameraId(id);
                try {
                    camera = Camera.open(cameraId);
                } catch (Exception e_ori) {
                    Log.e(TAG, "", e_ori);

                    if (camera != null) {
                        try {
                            camera.release();
                        } catch(Exception releaseException) {
                            // Ignored
                        }
                    }
                    camera = null;

                    // When either of two packages is installed or the manufacturer matches one of
                    // two names, a toast asks the user not to use other apps, and no retry
                    // follows.
                    if (PackageUtils.isPackageInstalled(Globals.getContext(), "com.huawei.pmplus") ||
                            PackageUtils.isPackageInstalled(Globals.getContext(), "com.lbe.security.miui") ||
                            Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") ||
                            Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                        mainHandler.post(() -> ToastUtils.show((CharSequence) activity.getString(R.string.live_makeup_dont_use_other_app)));
                    }
                    else if (!retriedOpen) {
                        retriedOpen = true;
                        mainHandler.postDelayed(() -> cameraThread.reopenCamera(), 1000L);
                    }
                    else {
                        showCameraErrorDialog();
                    }
                    // Returning here skips all configuration, leaving camera null so a later open
                    // can try again.
                    return;
                }
                configureParameters();
                // The facing is read back from the opened camera, so facingBack reflects the
                // device even if the lookup returned a different one.
                id = CameraUtils.getFacing(cameraId);
                facingBack = (id == Camera.CameraInfo.CAMERA_FACING_BACK);
                Log.d("FacingBack", String.valueOf(facingBack));
                Camera.Parameters parameters = camera.getParameters();
                flashSupported = CameraUtils.supportsFlash(facingBack, parameters);
                if (flashSupported) {
                    // The flash icon is updated on the main thread, and only if the activity still
                    // passes its permission check when the post runs.
                    mainHandler.post(PermissionChecker.guard(PermissionChecker.forActivity(activity), () -> applyFlashMode(currentFlashMode)));
                    parameters.setFlashMode(currentFlashMode.first);
                    Pair<String, Integer> p;
                    // Moves the shared flash cycle until it has just passed the current mode, so
                    // the next step of the cycle follows it.
                    do {
                        p = flashModeCycle.next();
                    } while (p.first == null || !p.first.equals(currentFlashMode.first));

                }
                // Metering is marked as supported only when the camera reports at least one
                // metering area; the areas are reset to null.
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(null);
                    meteringSupported = true;
                } else {
                    meteringSupported = false;
                }

                setDisplayOrientation();

                // This overrides the focus mode from configureParameters only when the demo config
                // enables auto focus; focus-moving callbacks are registered for the back camera
                // only.
                if (LiveDemoConfigHelper.getInstance().isAutoFocusEnabled()) {
                    if (CameraUtils.supportsContinuousFocus(parameters)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        // Moving callback for UI indication
                        if (facingBack) camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public void onAutoFocusMoving(boolean start, Camera camera) {
                                Log.d("onAutoFocusMoving", String.valueOf(start));
                                if (start) {
                                    LiveMakeupCtrl.setFocusMoving(true);
                                } else {
                                    LiveMakeupCtrl.setFocusMoving(false);
                                }
                            }
                        });
                    } else if (CameraUtils.supportsAutoFocus(parameters)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }
                camera.setParameters(parameters);

                // Captured once per open, so every frame is labelled with the selected preview
                // size.
                final int width = benchmarkResult.size.width;
                final int height = benchmarkResult.size.height;

                // Called on each preview frame. The first frame attaches the fps listener; every
                // later frame queues a draw hook that makes the preview opaque, so it appears only
                // after a second frame is rendered.
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    private boolean firstFrame = true;
                    private final DebugDump dump = DebugDump.create(TestConfigHelper.getInstance().isDebugEnabled(), "cropNV21");

                    @Override
                    public void onPreviewFrame(byte[] data, final Camera camera) {
                        // Frames with a null buffer are skipped without clearing firstFrame.
                        if (data == null) {
                            return;
                        }

                        try {
                            if (firstFrame) {
                                surfaceView.setRenderFrameRateListener(frameRateListener);
                            }

                            final LiveMakeupCtrl.Frame frame = new LiveMakeupCtrl.Frame();
                            frame.data = data;
                            frame.width = width;
                            frame.height = height;
                            frame.firstFrame = firstFrame;
                            if (!firstFrame) {
                                getCameraSettings().getCameraView().getGPUImage().runOnDraw(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                setPreviewAlpha(true);
                                            }
                                        });
                                    }
                                });
                            }
                            getCameraSettings().getLiveMakeupCtrl().submitFrame(frame);
                        } finally {
                            // In finally, so firstFrame is cleared even if building or submitting
                            // the first frame throws.
                            firstFrame = false;
                        }
                    }
                });

                // The live makeup controller gets the camera only after the preview callback is
                // set.
                getCameraSettings().getLiveMakeupCtrl().openCamera(camera, cameraId);
                int finalWidth = width;
                int finalHeight = height;
                // Layout, zoom, filter and the actual startPreview continue on the main thread and
                // then back on the camera thread.
                setupCameraParameters(finalWidth, finalHeight);

                // Runs any action queued for a camera that is now open, then clears it so it
                // cannot run twice.
                pendingAction.run();
                pendingAction = Runnables.doNothing();
            } catch (Exception e) {
                // Any failure during configuration releases the half-opened camera, then shows a
                // no-camera toast and closes the screen on the UI thread.
                Log.e(TAG, "startCamera", e);
                if (camera != null) {
                    camera.release();
                    camera = null;
                }

                activity.runOnUiThread(() -> {
                    new ToastUtils.Builder()
                            .build()
                            .setText(AppContext.getContext().getResources().getText(R.string.NoCameraDialogMessage))
                            .show();
                    closeWithCallback();
                });
            }
        }
    }

    /**
     * Runs on the main thread because it touches views. Layout comes first so the preview
     * rectangle is published; the filter comes before startPreview so the first frames are
     * filtered. Errors are logged and the preview is not started.
     */
    private void setupCameraParameters(int width, int height) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    layoutPreview(width, height);
                    bindCameraToController();
                    zoomView.setCamera(camera);

                    if (LiveDemoConfigHelper.getInstance().isZoomEnabled()) {
                        zoomView.setZoomLevel(LiveDemoConfigHelper.getInstance().getZoomLevel());
                    }

                    applyFilterOnPreview();
                    // Goes back to the camera thread, where it queues behind any open or stop
                    // posted in the meantime.
                    cameraThread.startPreview();
                } catch (Exception e) {
                    Log.e(TAG, "setupCameraParameters", e);
                }
            }
        });
    }

    /**
     * The same degrees go to the camera and to cameraController, so touch and focus mapping match
     * the rotated preview.
     */
    private void setDisplayOrientation() {
        int degrees = CameraUtils.getDisplayOrientation(display.getRotation(), cameraId);
        camera.setDisplayOrientation(degrees);
        cameraController.setDisplayOrientation(degrees);
    }

    private void bindCameraToController() {
        cameraController.setCamera(camera);
        cameraController.setFacingBack(facingBack);
    }

    /**
     * Runs on the camera thread from the delayed retry, and directly on the thread that handled a
     * click when the error dialog's buttons are used. It hides the preview, stops, pauses the live
     * controller and then runs the full open path again.
     */
    private void reopenCamera() {
        Log.d(TAG, "reopenCamera");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPreviewAlpha(false);
            }
        });
        stopCamera();
        if (getCameraSettings().getLiveMakeupCtrl() != null) {
            getCameraSettings().getLiveMakeupCtrl().pause();
        }
        startCamera();
    }

    @Override
    public synchronized void stopCamera() {
        if (camera == null) {
            return;
        }

        Log.d(TAG, "stopCamera");
        surfaceView.setRenderFrameRateListener(null);
        // Posting -1 lets the debug fps label show that no camera is running.
        postFps(-1f);

        // The controller drops its camera reference before the preview stops and the camera is
        // released.
        cameraController.setCamera((Camera) null);
        try {
            camera.stopPreview();
        } catch (Exception e_ori) {
            Log.e(TAG, "stopCamera", e_ori);
        }
        // The live makeup controller closes its side before the Camera object is released.
        getCameraSettings().getLiveMakeupCtrl().closeCamera();
        try {
            camera.release();
        } catch (Exception e_ori) {
            Log.e(TAG, "stopCamera", e_ori);
        }
        camera = null;
        zoomView.setCamera(null);
    }

    /**
     * The receiver only checks the action and takes no action; it is registered here and
     * unregistered in the destroy work.
     */
    private void registerCameraButton() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CAMERA_BUTTON);

        cameraButtonReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (Intent.ACTION_CAMERA_BUTTON.equals(action)) {
                    //Nothing to do here
                }

            }

        };
        activity.registerReceiver(cameraButtonReceiver, intentFilter);
    }

    private void setNeedsRestart(boolean restart) {
        needsRestart = restart;
    }

    /**
     * Stores and persists the chosen flash mode for every controller in the process, then flips
     * needsRestart.
     */
    private void applyFlashMode(Pair<String, Integer> flash) {
        PipCameraCtrl.currentFlashMode = flash;
        PreferenceHelper.setFlashMode(currentFlashMode.first);
        boolean supported = flashSupported;

        setNeedsRestart(!needsRestart);
    }

    @Override
    public void setTorchEnabled(boolean enable) {
    }

    private float getBenchmarkFps() {
        return 15F;
    }

    @Override
    public EffectHost getCameraSettings() {
        return effectManager;
    }

    /**
     * The panel becomes current at once, even without permission, so back presses and flings reach
     * it. The fragment replace happens on a later UI turn, and only if the permission check still
     * passes then.
     */
    private void setPanel(final LiveMakeupBaseFragment panel) {
        levelPanel = panel;
        if (!PermissionChecker.forActivity(activity).pass()) {
            return;
        }
        Globals.runOnUiThread(() -> {
            checkWidgetPanel();
            Globals.postOnUiThread(() -> {
                if (PermissionChecker.forActivity(activity).pass()) {
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(fragmentContainerId, panel);
                    transaction.setCustomAnimations(0, 0, 0, 0);
                    transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // has saved its state.
                    transaction.commitAllowingStateLoss();
                }
            });
        });
    }

    /**
     * The last selected tab. showCategory compares it with a category's tab to skip redundant
     * panel creation.
     */
    private LiveCategoryCtrl.TabCategory tabCategory;
    private LiveCategoryCtrl.LiveCategory liveCategory;

    /**
     * MAKEUP installs the empty panel directly without changing liveCategory. EFFECTS logs an
     * analytics event only when the user clicked. The tab is recorded last, so showCategory still
     * sees the previous tab while it runs.
     */
    private void onTabSelected(LiveCategoryCtrl.TabCategory tab, boolean clicked) {
        switch (tab) {
            case MAKEUP:
                setPanel(categoryCtrl.getEmptyPanel());
                setTorchEnabled(false);
                break;
            case EFFECTS:
                if(clicked) {
                    new YMKLiveCamEvent(YMKLiveCamEvent.Operation.EFFECT, getMode(), getTabCategory2()).send();
                }
                showCategory(LiveCategoryCtrl.LiveCategory.EFFECTS, null);
                break;
            case LOOKS:
                showCategory(LiveCategoryCtrl.LiveCategory.LOOKS, null);
                break;

        }
        tabCategory = tab;
    }

    /**
     * Skips the work when the category and its tab match the current ones. Otherwise it creates a
     * new panel, gives it the extras (possibly null), and makes camera panels return to the makeup
     * tab when entered.
     */
    private void showCategory(LiveCategoryCtrl.LiveCategory category_, Bundle args) {
        if (category_.getTabCategory() == tabCategory && category_ == liveCategory) {
            return;
        }
        liveCategory = category_;
        LiveMakeupBaseFragment panel = (LiveMakeupBaseFragment) categoryCtrl.createPanel(liveCategory, false);
        panel.onExtras(args);
        if (panel instanceof CameraBasePanel) {
            ((CameraBasePanel)panel).setOnEnterRunnable(this::resetToMakeupTab);
        }
        setPanel(panel);
        if (!(panel instanceof LookEffectPanel)) {
            setTorchEnabled(false);
        }
        // For eye shadow, the container is redrawn 550 ms after the switch; the null check covers
        // views that are gone by then.
        if (liveCategory == LiveCategoryCtrl.LiveCategory.EYE_SHADOW) {
            Globals.postOnUiThreadDelayed(() -> {
                // Make sure the UI is still alive.
                if (fragmentContainer != null) {
                    fragmentContainer.invalidate();
                }
            }, 550L);
        }
    }

    /**
     * Resetting liveCategory to NONE means that selecting the same category again later is not
     * skipped by showCategory's equality check.
     */
    private void resetToMakeupTab() {
        // Deselect secondary-level categories
        liveCategory = LiveCategoryCtrl.LiveCategory.NONE;
        onTabSelected(LiveCategoryCtrl.TabCategory.MAKEUP, false);
    }

    private void checkWidgetPanel() {
        if (!(levelPanel instanceof LookEffectPanel)) {
            return;
        }

        LookEffectPanel level = (LookEffectPanel) levelPanel;
    }

    /**
     * Looks up the views and builds cameraController and the touch dispatcher. It then opens the
     * category from the intent, or NONE when there is neither a deep-link mode nor a GUID. The
     * same category is selected in the list so panel and list agree.
     */
    private void initViews() {
        focusAreaView = (FocusAreaView) findView(R.id.mup_camera_center_gridline);
        previewContainer = findView(android.support.mediacompat.R.layout.notification_template_big_media_narrow_custom);
        categoryList = findView(R.id.livePanel_rvCategory);
        zoomView = (CameraZoomView) findView(R.id.liveMakeupMenuView_zoomView);

        cameraController = new CameraController(new OrientationHelper(activity), focusAreaView);
        // Uses flingListener, which initGestureListener must have created before this runs.
        touchListener = new MotionEventDispatcher(activity, cameraController, zoomView, flingListener);

        categoryCtrl.setCategoryListener(new LiveCategoryCtrl.CategoryListener() {
            @Override
            public void onTabCategorySelected(LiveCategoryCtrl.TabCategory tab) {
                PipCameraCtrl.this.onTabSelected(tab, true);
            }

            @Override
            public void onLiveCategorySelected(LiveCategoryCtrl.LiveCategory kind) {
                showCategory(kind, null);
            }
        });

        fragmentContainer = findView(R.id.livePanelView_fragmentContainer);

        BeautyMode beautyMode = BeautyMode.UNDEFINED;
        String guid = "";
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            String skuType = bundle.getString("SkuType", "");
            guid = bundle.getString("SkuGuid", "");
            beautyMode = BeautyMode.valueOfDeepLinkType(skuType);
        }
        // Reset the entry view to reentry
        ShopItemManager.setSourceTag("");
        ConsultationLookHowToUnit.setSourceTag("");
        // For example, extras with no SkuType and an empty SkuGuid give UNDEFINED and an empty
        // GUID, so NONE is shown.
        showCategory(beautyMode == BeautyMode.UNDEFINED && TextUtils.isEmpty(guid) ? LiveCategoryCtrl.LiveCategory.NONE : LiveCategoryCtrl.LiveCategory.fromIntent(beautyMode, activity.getIntent(), IntentExtras.getStringExtra(activity, "subType", ""), guid), null);
        categoryCtrl.selectCategory(beautyMode == BeautyMode.UNDEFINED && TextUtils.isEmpty(guid) ? LiveCategoryCtrl.LiveCategory.NONE : LiveCategoryCtrl.LiveCategory.fromIntent(beautyMode, activity.getIntent(), IntentExtras.getStringExtra(activity, "subType", ""), guid));

        if (TestConfigHelper.getInstance().isDebugEnabled()) {
            View benchmarkTip = findView(R.id.cameraControlPanelView_benchmarkTip);
            benchmarkTip.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        // Registers this controller as the surface callback; its surfaceCreated then drives the
        // camera open.
        surfaceView.getHolder().addCallback(this);

        focusAreaView.setOnTouchListener(touchListener);
        cameraController.setFocusListener(new CameraController.FocusCallback() {
            @Override
            public void onFocusStart() {
            }

            @Override
            public void onFocused(PointF point) {
            }

            @Override
            public void onFocusFailed() {
            }

            @Override
            public void onFocusCleared() {
            }
        });
    }

    /**
     * Both buttons clear the focus-moving flag and reopen the camera, so dismissing the dialog
     * either way triggers another attempt. It is posted to the main thread and shown only if the
     * permission check passes at that time.
     */
    private void showCameraErrorDialog() {
        mainHandler.post(PermissionChecker.guard(PermissionChecker.forActivity(activity), () -> new AlertDialog.Builder(activity)
                .setCancelable()
                .setPositiveButton(R.string.general_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveMakeupCtrl.setFocusMoving(false);
                        reopenCamera();
                    }
                })
                .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LiveMakeupCtrl.setFocusMoving(false);
                        reopenCamera();
                    }
                }).setMessage(R.string.camera_failed).show()));
    }

    @Override
    public void applySku(SkuUnit2 sku, int categoryId) {
    }

    @Override
    public LiveCategoryCtrl.TabCategory getTabCategory2() {
        return tabCategory;
    }

    @Override
    public LiveCategoryCtrl.LiveCategory getLiveCategory() {
        return liveCategory;
    }

    @Override
    public YMKLiveCamEvent.Mode getMode() {
        return YMKLiveCamEvent.Mode.CAMERA;
    }

    @Override
    public ShoppingCartWidget getShoppingCartWidget() {
        return null;
    }

    @Override
    public void setCameraEnabled(boolean keepCameraOn) {
        this.keepCameraOn = keepCameraOn;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * The mode and scale last laid out; they start as full screen at scale 1, which matches the
     * requested defaults, so a first call with the defaults does nothing.
     */
    private UIMode appliedUIMode = UIMode.FULL_SCREEN;
    private float appliedScaleRatio = 1F;

    /**
     * Records the requested mode and scale; the layout changes only when applyNow is set or when a
     * later applyUIModeChange call runs.
     */
    public void setUIMode(UIMode uiMode, float ratio, boolean applyNow) {
        this.uiMode = uiMode;
        this.pipScale = ratio;

        if (applyNow) {
            applyUIModeChange();
        }
    }

    /**
     * Does nothing when the requested mode and scale equal the applied ones; the scale is compared
     * exactly with Float.compare. Otherwise it resets any draggable parent, sets the background
     * and runs the matching animation.
     */
    private void applyUIModeChange() {
        if (uiMode == appliedUIMode &&
                Float.compare(pipScale, appliedScaleRatio) == 0) {
            return;
        }

        appliedUIMode = uiMode;
        appliedScaleRatio = pipScale;

        Log.d(TAG, "applyUIModeChange appliedUIMode=" + appliedUIMode
                + ", appliedScaleRatio=" + appliedScaleRatio
                + ", identity=" + System.identityHashCode(this));

        DraggableView widget = findDraggableParent(rootView);
        if (widget instanceof DraggableLiveView) {
            ((DraggableLiveView)widget).resetPosition();
        }

        // The close button is looked up once and then reused.
        if (closeButton == null) {
            closeButton = findView(R.id.livePanel_btnClose);
        }

        setTorchEnabled(false);
        // Full screen makes the close button, panel container and category list visible. PIP hides
        // only the close button and leaves the other two as they were.
        switch (uiMode) {
            case FULL_SCREEN:
                Log.d(TAG, "applyUIModeChange:FULL_SCREEN");
                rootView.setBackgroundResource(R.drawable.main_bg);
                animateFullScreen();
                closeButton.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.VISIBLE);
                break;
            case PIP:
                Log.d(TAG, "applyUIModeChange:PIP");
                rootView.setBackgroundResource(R.drawable.live_group_pip_bg);
                animatePip();
                closeButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Runs an action once, after the first draw that follows start. Removing an OnDrawListener
     * from inside onDraw is not allowed, so the removal and the action are posted to a later UI
     * turn.
     */
    private static final class DrawOnceListener implements ViewTreeObserver.OnDrawListener {
        private final View view;
        private final Runnable onDrawAction;
        private boolean drawn;

        DrawOnceListener(View view, Runnable onDrawAction) {
            this.view = view;
            this.onDrawAction = onDrawAction;
        }

        /**
         * If the observer is no longer alive the listener is never added, and the action never
         * runs.
         */
        void start() {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnDrawListener(this);
            }
        }

        @Override
        public void onDraw() {
            // Further draws before the posted removal are ignored, so the action runs once.
            if (drawn) {
                return;
            }
            drawn = true;
            Globals.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewTreeObserver observer = DrawOnceListener.this.view.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnDrawListener(DrawOnceListener.this);
                    }
                    onDrawAction.run();
                }
            });
        }
    }

    /**
     * Hides the root until it has drawn once, then makes it visible and resizes it to the
     * draggable parent.
     */
    private void animateFullScreen() {
        rootView.setAlpha(0F);
        DrawOnceListener listener = new DrawOnceListener(rootView, new Runnable() {
            @Override
            public void run() {
                rootView.setAlpha(1F);
                adjustFullScreenLayout();
            }
        });
        listener.start();
    }

    private void adjustFullScreenLayout() {
        // Uses the padding recorded by layoutPreview in full-screen mode; before any camera layout
        // it is null and no padding is set.
        Rect padding = fullScreenPadding;
        if (padding != null) {
            previewContainer.setPadding(padding.left, fullScreenPadding.top, fullScreenPadding.right, fullScreenPadding.bottom);
        }

        // set size to draggable view's
        DraggableView draggableView = findDraggableParent(rootView);
        // Without a draggable parent only the padding is applied and the size is left alone.
        if (draggableView != null) {
            ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
            rootLayoutParams.width = draggableView.getWidth();
            rootLayoutParams.height = draggableView.getHeight();
            rootView.setLayoutParams(rootLayoutParams);
            Log.d(TAG, "adjustFullScreenLayoutSizeImpl rootView:(" + rootLayoutParams.width + "," + rootLayoutParams.height + ")");

            View parent = (View)rootView.getParent();
            if (parent == null) {
                Log.d(TAG, "adjustFullScreenLayoutSizeImpl::parent is null");
                return;
            }
            // The parent is hidden and laid out again; after that layout pass the draggable is
            // maximised.
            parent.setAlpha(0F);
            parent.requestLayout();

            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    maximizeDraggable(rootView);
                }
            });
        } else {
            Log.d(TAG, "adjustFullScreenLayoutSizeImpl::draggableView is null");
        }
    }

    /**
     * Makes the draggable's top view as tall as the display before maximising it.
     */
    private void maximizeDraggable(View view) {
        DraggableView draggableView = findDraggableParent(view);
        if (draggableView != null) {
            Log.d(TAG, "draggableView.maximize()");
            draggableView.setTopViewResize(true);
            draggableView.setTopViewHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
            draggableView.maximize();
        }
    }

    /**
     * Hides the root until it has drawn once and then waits for one preview rectangle. rectSubject
     * replays its latest value, so the resize happens at once if layoutPreview has already
     * published one.
     */
    private void animatePip() {
        rootView.setAlpha(0F);
        DrawOnceListener listener = new DrawOnceListener(rootView, new Runnable() {
            @Override
            public void run() {
                rectSubject.take(1L).subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object rect) throws Exception {
                        onRect((Rect) rect);
                    }

                    public void onRect(Rect rect) {
                        rootView.setAlpha(1F);
                        adjustPipLayout(rect);
                    }
                });
            }
        });
        listener.start();
    }

    private void adjustPipLayout(Rect rect) { // rect from rectSubject
        // Reset padding
        previewContainer.setPadding(0, 0, 0, 0);
        // set rootView size
        ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
        // For example, a 1080x1920 preview rectangle at scale 0.3 gives 576, already a multiple of
        // 16. The width is then round(576 * 1080 / 1920) = 324, which keeps the preview's aspect
        // ratio.
        rootLayoutParams.height = roundToMultiple(16, (int)(rect.height() * pipScale));
        rootLayoutParams.width = Math.round((float) rootLayoutParams.height * rect.width() / rect.height());
        rootView.setLayoutParams(rootLayoutParams);
        Log.d(TAG, "adjustPipLayoutSizeImpl rootView:(" + rootLayoutParams.width + "," + rootLayoutParams.height + ")");
        // set parent size
        final int viewHeight = rect.height();
        View parent = (View)rootView.getParent();
        // The parent takes the full preview rectangle while the root shrinks to the scaled window
        // inside it.
        ViewGroup.LayoutParams parentLayoutParams = parent.getLayoutParams();
        parentLayoutParams.width = rect.width();
        parentLayoutParams.height = viewHeight;
        parent.setLayoutParams(parentLayoutParams);
        Log.d(TAG, "adjustPipLayoutSizeImpl parent:(" + parentLayoutParams.width + "," + parentLayoutParams.height + ")");

        // reset size from draggable view's
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout, so the draggable is minimised
                // once per resize.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                minimizeDraggable(rootView, viewHeight);
            }
        });
    }

    /**
     * Rounds to the nearest multiple, with ties going up. For example, with multiple 16, 250 lies
     * between 240 and 256; the distances are 10 and 6, so it returns 256. 8 is a tie between 0 and
     * 16 and returns 16. Exact multiples are returned unchanged.
     */
    private int roundToMultiple(int multiple, int length) {
        if (length % multiple != 0) {
            int lower = length / multiple;
            int upper = lower + 1;

            int ceil = upper * multiple;
            int floor = lower * multiple;

            if (ceil - length <= length - floor) {
                return ceil;
            } else {
                return floor;
            }
        }
        return length;
    }

    /**
     * Sets the top view's height to the preview rectangle's height and its bottom margin from the
     * PIP panel settings, then minimises it.
     */
    private static void minimizeDraggable(View view, final int viewHeight) {
        DraggableView draggableView = findDraggableParent(view);
        if (draggableView != null) {
            Log.d(TAG, "draggableView.minimize()");
            draggableView.setTopViewResize(true);
            draggableView.setTopViewHeight(viewHeight);
            draggableView.setTopViewMarginBottom(CameraPanelUIControl.getPipBottomMargin());
            draggableView.minimize();
        }
    }

    /**
     * Walks up the parent chain and returns the nearest DraggableView, or null if there is none.
     */
    private static DraggableView findDraggableParent(View view) {
        ViewParent tmpView = view.getParent();
        while(tmpView != null) {
            if (tmpView instanceof DraggableView) {
                return (DraggableView)tmpView;
            }
            tmpView = tmpView.getParent();
        }
        return null;
    }

    /**
     * Keeps only the latest preview rectangle, so a subscriber that arrives later still gets the
     * current one.
     */
    private final ReplaySubject<Rect> rectSubject = ReplaySubject.createWithSize(1);

    /**
     * Configures the live filter inside the effect host's preview hook on each camera start. A new
     * filter group is attached only when none exists or the surface view now has a different
     * filter.
     */
    private void applyFilterOnPreview() {
        effectManager.applyOnPreview(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "applyOnPreview");
                CLMakeupLiveFilter filter = getCameraSettings().getLiveMakeupCtrl().getLiveFilter();
                if (LiveDemoConfigHelper.getInstance().isZoomEnabled()) {
                    filter.setStrength(LiveDemoConfigHelper.getInstance().getFilterStrength());
                }
                // Refresh, live-effect flag and orientation are applied on every call, even when
                // the filter group below is reused.
                getCameraSettings().getLiveMakeupCtrl().refreshFilter();
                getCameraSettings().getLiveMakeupCtrl().setLiveEffectEnabled(PreferenceHelper.isLiveEffectEnabled());
                getCameraSettings().getLiveMakeupCtrl().setOrientation(filterEnabled);
                if (filterGroup != null && filterGroup == surfaceView.getFilter()) {
                    return;
                }
                filterGroup = new GPUImageFilterGroup() {
                    @Override
                    public void onOutputSizeChanged(int width, int height) {
                        Log.d(TAG, "onOutputSizeChanged width " + width + " height " + height);
                        super.onOutputSizeChanged(width, height);
                        outputSizeValid = width > 0 && height > 0;
                    }
                };
                filterGroup.addFilter(filter);
                surfaceView.setFilter(filterGroup);
            }
        });
    }

    /**
     * Runs on the main thread from setupCameraParameters. Camera preview sizes are given long side
     * first, so the sides are swapped to make width the short side in portrait; for example
     * 1280x720 becomes 720x1280.
     */
    private void layoutPreview(int previewWidth, int previewHeight) {
        if (activityRoot == null) {
            activityRoot = activity.findViewById(R.id.activityRoot);
        }
        int width = activityRoot.getWidth();
        int height = activityRoot.getHeight();
        if (previewWidth > previewHeight) {
            int tmp = previewHeight;
            previewHeight = previewWidth;
            previewWidth = tmp;
        }
        // The rectangle is published in both modes; only full-screen mode stores the padding for
        // adjustFullScreenLayout and applies it here.
        Rect padding = computePadding(previewWidth, previewHeight, width, height);
        publishPreviewRect(previewWidth, previewHeight, width, height);
        if (uiMode == UIMode.FULL_SCREEN) {
            fullScreenPadding = padding;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewContainer != null && uiMode == UIMode.FULL_SCREEN) {
                    previewContainer.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
            }
        });
    }

    // Padding that fits the preview into the view; previews close to 16:9 are cropped vertically instead
    private Rect computePadding(int shortSide, int longSide, int viewWidth, int viewHeight) {
        // The long side scaled to the view's full width: a 720x1280 preview in a 1080-wide view
        // gives 1280 * 1080 / 720 = 1920.
        int scaledHeight = longSide * viewWidth / shortSide;
        int limit;
        if (uiMode == UIMode.PIP) {
            limit = scaledHeight;
        } else {
            limit = categoryList.getTop();
        }
        int right = 0;
        int top;
        int bottom;
        int left;
        int extraRight;
        // In full screen the limit is the top of the category list. If it lies below the scaled
        // preview, for example 2000 against 1920, the preview ends at the list with 80 on top and
        // the rest of the view underneath.
        if (limit >= scaledHeight) {
            top = limit - scaledHeight;
            bottom = viewHeight - limit;
            left = 0;
            extraRight = 0;
        } else if (viewHeight >= scaledHeight) {
            bottom = viewHeight - scaledHeight;
            top = 0;
            left = 0;
            extraRight = 0;
        } else {
            int extra = viewWidth - shortSide * viewHeight / longSide;
            left = extra / 2;
            extraRight = extra - left;
            top = 0;
            bottom = 0;
        }
        // When the aspect ratio is within 0.1 of 1.7777778 and side padding was needed, vertical
        // padding is used instead. For a 720x1280 preview in a 1080x1800 view, left is 34, so top
        // = (1800 - 1800 * 1080 / 1012) / 2 = -60, and bottom is -60 too.
        if (Math.abs((float) longSide / shortSide - 1.7777778F) <= 0.1 && left > 0) {
            top = (viewHeight - viewHeight * viewWidth / (viewWidth - left * 2)) / 2;
            bottom = top;
            left = 0;
        } else {
            right = extraRight;
        }
        return new Rect(left, top, right, bottom);
    }

    private void publishPreviewRect(int shortSide, int longSide, int viewWidth, int viewHeight) {
        int scaledHeight = longSide * viewWidth / shortSide;
        // The preview is no taller than the view when scaled to full width, so only the height is
        // set to the scaled height.
        if (viewHeight >= scaledHeight) {
            // For example, 720x1280 in a 1080x2000 view publishes 1080x1920.
            viewHeight = scaledHeight;
        } else if (viewHeight < scaledHeight) {
            // The preview is too tall, so the height stays and the width shrinks: 720x1280 in a
            // 1080x1800 view gives 720 * 1800 / 1280 = 1012, published as 1012x1800.
            viewWidth = shortSide * viewHeight / longSide;
        } else {
            viewWidth = 0;
            viewHeight = 0;
        }
        // The rectangle always starts at 0,0; animatePip reads only its width and height.
        rectSubject.onNext(new Rect(0, 0, viewWidth, viewHeight));
    }

    /**
     * Restores the stored face reshaper and eye enlarger levels into the camera session before
     * every effect mode is applied from it.
     */
    private void restoreEffects() {
        CameraSession.getInstance().setLevel(BeautyMode.FACE_RESHAPER, PreferenceHelper.getFaceReshaperLevel());
        CameraSession.getInstance().setLevel(BeautyMode.EYE_ENLARGER, PreferenceHelper.getEyeEnlargerLevel());
        applyAllEffects();
    }

    /**
     * Applies each mode in ApplyEffectCtrl.MODES at the level the camera session holds for it.
     */
    private void applyAllEffects() {
        for (BeautyMode mode : ApplyEffectCtrl.MODES) {
            applyEffect(mode, CameraSession.getInstance().getLevel(mode));
        }
    }

    /**
     * Each effect goes through effectManager.addEffect; the applyEffect override, which attaches
     * EffectApplyCallback, is not used here.
     */
    private void applyEffect(BeautyMode mode, int level) {
        ApplyEffectCtrl.ApplyEffectResult result = getCameraSettings().newEffectBuilder()
                .setMode(mode)
                .setLevel(level)
                .build();
        effectManager.addEffect(result);
    }

    /**
     * Static, so the last full-screen padding is shared by every controller in the process and
     * survives a new controller until its own layout runs.
     */
    private static Rect fullScreenPadding;
    private View closeButton;

    @Override
    public ListenableFuture<FunStickerTemplate> loadStickerTemplate(FunStickerTemplate template) {
        mainHandler.obtainMessage(MSG_FUN_STICKER_GUID, template.getGuid()).sendToTarget();
        return effectManager.getLiveMakeupCtrl().loadSticker(template);
    }

}
