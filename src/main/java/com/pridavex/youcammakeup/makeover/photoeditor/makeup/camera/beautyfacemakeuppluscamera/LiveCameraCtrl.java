/*
 * Runs the live makeup camera screen: it opens the legacy android.hardware.Camera, sizes the
 * preview from stored benchmark data and feeds every NV21 preview frame into the live makeup
 * engine behind the EffectController. Frames are first cropped to the renderer's aspect ratio. It
 * also shows the makeup category panels as fragments with enter and exit animators. SKU or look
 * requests arriving in the launching intent or a broadcast go through an RxJava chain that
 * downloads a look, applies it, replays earlier makeup and opens the matching panel. Three atomic
 * flags (screenOn, resumed, surfaceReady) gate camera start. The camera field is shared between
 * the UI thread and the preview executor, where the synchronized startCamera and onRecordStop open
 * and release it. The activity callbacks near the end must arrive in lifecycle order, because
 * onCameraStart binds the views and lists that the later hooks use.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyberlink.beautycircle.BeautyCircleSettings;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.clgpuimage.CLMakeupLiveFilter;
import com.cyberlink.clgpuimage.CLMakeupLiveLeftRightFlipFilter;
import com.cyberlink.clgpuimage.FilterGroup;
import com.cyberlink.clgpuimage.GPUImage;
import com.cyberlink.clgpuimage.Rotation;
import com.cyberlink.clgpuimage.render.FrameRateListener;
import com.google.common.base.Function;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Runnables;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.FpsEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKMakeupStayTimeEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKTryoutEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.LiveDemoConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.TestConfigHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.livecam.LiveCamConfig;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.DownloadMakeupHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.UserPreferences;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.Result;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.SkuTemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.TemplateUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CloudBenchmark;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.Session;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ViewSession;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.shop.ShopItemManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.IntentExtras;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ModelRefresher;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PerfectColorProductHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraBasePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraEyeShadowPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.CameraPatternPalettePanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.ColorEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationLookHowToUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.perfectcorp.model.Model;
import com.pf.common.AppContext;
import com.pf.common.android.PackageUtils;
import com.pf.common.android.location.LocationHelper;
import com.pf.common.debug.Profiler;
import com.pf.common.futures.FutureCallback2;
import com.pf.common.futures.FutureChain;
import com.pf.common.futures.FutureUtils;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.CollectionUtils;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.ToastUtils;
import com.pf.common.utility.ViewUtils;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.DisplayHelper;
import com.pf.makeupcam.camera.EffectController;
import com.pf.makeupcam.camera.FocusAreaView;
import com.pf.makeupcam.camera.FocusController;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.makeupcam.utility.CameraUtils;
import com.pf.makeupcam.utility.LiveMakeupBenchmark;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.ymk.template.EmptyTemplate;
import com.pf.ymk.template.FunStickerTemplate;
import com.pf.ymk.template.TemplateConsts;

import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import w.InterceptableRelativeLayout;
import w.Size;
import ui.dialogs.AlertDialog;
import ui.dialogs.OnBackPressedListener;

import ycl.socket.msg.HostMessage;

/**
 * Implements the camera hooks of BaseCameraCtrl. Several hooks near the end of the class are
 * no-ops or return constants, so callers that rely on them get default behaviour.
 */
public class LiveCameraCtrl extends BaseCameraCtrl {

    final FragmentActivity activity;
    private final ActivityHost host;
    private View rootLayout;

    private final GPUImageCameraView cameraView;
    private final CameraCtrl.CameraExitListener exitListener;
    private Display display;

    /**
     * startCamera proceeds only when screenOn, resumed and surfaceReady are all true.
     * onCameraPause clears all three, so a start task still queued on the preview executor after a
     * pause returns without opening the camera.
     */
    private final AtomicBoolean screenOn = new AtomicBoolean(false);
    private final AtomicBoolean resumed = new AtomicBoolean(false);
    private final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    private BroadcastReceiver screenReceiver;
    /**
     * Null means no camera is open. Only startCamera and onRecordStop open and release it under
     * the object lock, though a failed startPreview also releases it and sets it back to null.
     * startCamera returns early while this is non-null, so a second start request does nothing.
     */
    private Camera camera;
    private int cameraId;
    private int lastCameraIndex = -1;
    private int orientation = 0;
    /**
     * Read from the launching intent in onCameraStart. Both flags choose the target aspect ratio
     * in PreviewFrameCallback, and isSkuIntent also decides whether handleSkuIntent does anything
     * at all.
     */
    boolean isCameraLaunch;
    boolean isSkuIntent;
    boolean outputSizeValid;
    /**
     * When set, the next onCameraResume clears it and returns before touching the camera, the
     * flags or the intent.
     */
    private boolean skipNextResume;
    /**
     * These three are read from preferences once, when the object is built. isBackCamera is
     * overwritten from the opened camera's real facing in startCamera and written back before each
     * open.
     */
    private boolean isBackCamera = PreferenceHelper.isCameraFacingBack();
    private boolean faceMeshEnabled = PreferenceHelper.isFaceMeshEnabled();
    private boolean quickLaunchEnabled = QuickLaunchPreferenceHelper.isLocationEnabled();

    // Flag to indicate the camera ability. To prevent opening the camera.
    private volatile boolean cameraEnabled = true;

    /**
     * Static, so it is generated once per class load and shared by every LiveCameraCtrl instance
     * in the process.
     */
    public static final UUID instanceId = UUID.randomUUID();

    /**
     * Holds the busy session started in setupViews. It is closed once the first preview is
     * revealed in layoutPreview, or when the controller is destroyed.
     */
    private final Session.SessionHolder cameraSession = new Session.SessionHolder();
    /**
     * Holds the view session opened by showExitDialog while a look is being fetched. The doFinally
     * step of the SKU intent chain closes it whether the chain succeeds or fails.
     */
    private final Session.SessionHolder dialogSession = new Session.SessionHolder();

    /**
     * currentTab starts at LOOKS and is updated only after onTabSelected has sent its analytics
     * events. Those events therefore report the tab that was active before the switch.
     */
    private LiveCategoryCtrl.TabCategory currentTab = LiveCategoryCtrl.TabCategory.LOOKS;
    private LiveCategoryCtrl.LiveCategory currentCategory;
    /**
     * Set as soon as showPanel accepts a panel, before the fragment transaction actually runs on
     * the UI thread. For a short time it can differ from the fragment in the container, which is
     * what currentPanelView reads.
     */
    private LiveMakeupBaseFragment currentPanel;
    /**
     * Compared by animatePanel to decide between running an animator and only toggling visibility.
     */
    private PanelDisplayStatus panelStatus;

    /**
     * Averages a fixed number of render frame rates and sends them once as an fps event. The
     * builder also carries the resolution and facing set in startCamera. Samples are recorded only
     * while sampling is set and done is not, and after publish the sampler ignores every further
     * call.
     */
    private static final class FpsSampler {

        /**
         * The number of samples to collect.
         */
        private final int capacity;

        /**
         * Collected samples.
         */
        private final float[] samples;

        /**
         * The number of samples collected.
         */
        private int filled;

        /**
         * Number of samples to skip from now.
         */
        private int skipCount;

        /**
         * Lock for synchronizing.
         */
        private final Object lock = new Object();

        /**
         * Whether the sample collection completed.
         */
        private boolean done;

        /**
         * Whether the sampler is sampling.
         */
        private boolean sampling;

        /**
         * Incremented each time the sampler is stopped.
         */
        volatile int generation;

        /**
         * The builder of the fps event.
         */
        final FpsEvent.FpsEventBuilder builder = new FpsEvent.FpsEventBuilder();

        /**
         * The samples array has exactly capacity slots, so publish divides by capacity.
         */
        FpsSampler(int capacity) {
            this.capacity = capacity;
            samples = new float[this.capacity];
        }

        /**
         * Mark this sampler as stopped.
         */
        void stop() {
            // The unlocked check is a fast exit once the event has been sent. It is repeated under
            // the lock because publish may set done on another thread between the two checks.
            if (done) {
                return;
            }
            // Bumping generation lets code that holds an older generation value see that this
            // sampler was stopped in the meantime.
            synchronized (lock) {
                if (done) {
                    return;
                }
                sampling = false;
                ++generation;
            }
        }

        /**
         * Collect a sample.
         */
        void sample(float fps) {
            // Cheap unlocked exits keep the per-frame cost low on the render thread. The same
            // conditions are checked again inside the lock before the shared array is written.
            if (done || !sampling) {
                return;
            }
            // Once all slots are full, further frames are dropped even if publish has not yet
            // marked the sampler done.
            if (filled == capacity) {
                return;
            }
            synchronized (lock) {
                if (done || !sampling) {
                    return;
                }
                if (filled == capacity) {
                    return;
                }
                // The first skipCount eligible frames are discarded before any value is stored.
                if (skipCount > 0) {
                    --skipCount;
                    return;
                }
                // Stores the sample and advances filled. The call that fills the last slot
                // publishes while still holding the lock, so only one thread ever sends the event.
                samples[filled++] = fps;
                if (filled == capacity) {
                    publish();
                }
            }
        }

        /**
         * Called only with the lock held and only when every slot is filled. For example, with
         * capacity 5 and samples 30, 28, 32, 30, 30 the sum is 150 and the event carries 30.
         */
        private void publish() {
            float sum = 0;
            for (float f : samples) {
                sum += f;
            }
            // Sending before setting done is safe here because every reader that writes the array
            // checks done under the same lock.
            builder.withFps(sum / samples.length).send();
            done = true;
        }

    }

    /**
     * Five render frame-rate samples make up one fps event.
     */
    private final FpsSampler fpsSampler = new FpsSampler(5);

    /**
     * skuSourceMode takes one of these values. handleSkuIntent chooses MODE_SKU when the intent
     * has no extra_sku_guid and MODE_LOOK otherwise. lastSkuSourceMode starts at 0 (MODE_NONE)
     * until commitIntentState first copies the current mode into it.
     */
    private final int MODE_NONE = 0;
    private final int MODE_SKU = 1;
    private final int MODE_LOOK = 2;


    private final String TAG = "LiveCameraCtrl";

    /**
     * A snapshot of the previous intent, copied by commitIntentState. showSkuWarning compares the
     * next intent against these values to choose a toast.
     */
    private String lastSkuGuid;
    private String lastPatternGuid;
    private String intentSkuGuid;
    private String intentPatternGuid;
    private String intentSkuType;
    private String intentSkuItemGuid;
    private String intentSubPalette;
    /**
     * Compared with lastSkuSourceMode in the intent chain and in triggerPanel to decide which
     * toasts to show and when to commit the intent state.
     */
    private int skuSourceMode;
    private int lastSkuSourceMode = 0;
    /**
     * Each handleSkuIntent disposes the previous chain first, so an older look download cannot
     * finish and apply its look over a newer request.
     */
    private io.reactivex.disposables.Disposable lookDisposable = io.reactivex.disposables.Disposables.empty();
    /**
     * Stays empty. The chain returns it when no SKU guids are preserved, and rememberPalettes and
     * loadSkuAsync then return at once because the list is empty.
     */
    private final List<Result<String>> emptyLooks = new ArrayList<>();
    /**
     * Loaded by refreshQuickLaunch and written back by saveQuickLaunch with the same pairing of
     * helper methods. Both lists must be loaded before handleSkuIntent runs, because
     * rememberSkuGuid and rememberPalettes append to them without a null check.
     */
    private List<String> recentSkuGuids;
    private List<String> recentPaletteGuids;
    private String historySkuList;
    private String lookGuid;
    private String lookDownloadUrl;
    private BroadcastReceiver intentReceiver;
    /**
     * handleSkuIntent sets this flag and reset() clears it. onCameraResume handles the activity's
     * intent only while it is false, so each intent is applied once and not again on every resume.
     */
    private AtomicBoolean intentHandled = new AtomicBoolean(false);

    /**
     * Both flags are static and shared across instances for the life of the process.
     * performanceHintShown stops the dialog from showing a second time, and performanceHintArmed
     * lets the render listener request it at most once.
     */
    private static volatile boolean performanceHintShown;
    private static boolean performanceHintArmed = true;

    /**
     * The order of these keys must match the values array in saveLookState, which pairs them by
     * index.
     */
    private final String[] PREFERENCE_KEYS = new String[]{
            "PREF_SKU_GUID",
            "PREF_SKU_PATTERN_GUID",
            "PREF_SKU_TYPE",
            "PREF_SKU_ITEM_GUID",
            "PREF_HISTORY_SKU_INFO",
            "PREF_LOOK_GUID",
            "PREF_LOOK_DOWNLOAD_URL"
    };

    /**
     * Only layoutCameraView reads it: FLOATING_WINDOW uses the scaled camera height as the top
     * adjustment, while FULL_SCREEN uses the top of the category bar.
     */
    private UIMode uiMode = UIMode.FULL_SCREEN;

    private TextView topHintView;
    private TextView bottomHintView;

    private View layoutTarget;
    private View panelContainer;
    private int panelContainerId;
    private View categoryRoot;
    private ShoppingCartWidget shoppingCart;
    private View shoppingCartContainer;
    private TextView shoppingCartCountView;
    private CameraZoomView zoomView;
    FocusAreaView focusArea;
    private FocusController focusController;
    private DisplayHelper displayHelper;
    private final LiveCategoryCtrl categoryCtrl;

    /**
     * Assignment order matters here. rootLayout must be set before the handler is built, because
     * PerfStatsCallback's field initializers look up views through findView. categoryRoot must be
     * found before LiveCategoryCtrl is built from it.
     */
    public LiveCameraCtrl(FragmentActivity activity,
                          ActivityHost host,
                          View rootLayout,
                          GPUImageCameraView cameraView,
                          CameraCtrl.CameraExitListener exitListener) {
        this.activity = activity;
        this.host = host;
        this.rootLayout = rootLayout;
        this.cameraView = cameraView;
        this.exitListener = exitListener;
        this.panelContainerId = R.id.liveMakeupPanelContainer;

        // The handler runs on the main looper, so every debug overlay update and layout task
        // posted through uiHandler executes on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper(), new PerfStatsCallback());

        LiveMakeupCtrl.Engine fallbackEngine = null;

        locationHelper = new LocationHelper(activity, null);
        categoryRoot = findView(R.id.categoryRoot);
        categoryCtrl = new LiveCategoryCtrl(categoryRoot, this, activity);
        previewStarter = new PreviewStarter(this);

        // Every applyFrom future gets an ApplyEffectCallback, which refreshes the eye-shadow
        // palettes after a look is applied.
        effectController = new EffectController(cameraView, LiveCamConfig.getInstance(),
                GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER) {
            @Override
            public ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> applyFrom(
                    Class<?> targetClass, ApplyEffectCtrl.ApplyEffectResult result) {
                return FutureUtils.addCallback(super.applyFrom(targetClass, result),
                        new ApplyEffectCallback(targetClass));
            }

            // The task only prepares the result and returns the same object. It runs on whichever
            // executor EffectController submits it to.
            @Override
            public Callable<ApplyEffectCtrl.ApplyEffectResult> createApplyTask(
                    final ApplyEffectCtrl.ApplyEffectResult result) {
                return new Callable<ApplyEffectCtrl.ApplyEffectResult>() {
                    @Override
                    public ApplyEffectCtrl.ApplyEffectResult call() throws Exception {
                        result.prepare();
                        return result;
                    }
                };
            }
        };
        // An engine type from the test config wins whenever it is not -1. Otherwise consultation
        // mode forces engine type 0, and outside it the engine type is left unchanged.
        effectController.getLiveMakeupCtrl().setDebugMode(TestConfigHelper.getInstance().isDebugEnabled());
        if (TestConfigHelper.getInstance().getEngineType() != -1) {
            effectController.getLiveMakeupCtrl().setEngineType(TestConfigHelper.getInstance().getEngineType());
        } else {
            if (ConsultationModeUnit.getInstance().isConsultationMode()) {
                effectController.getLiveMakeupCtrl().setEngineType(0);
            }
        }
        // Without a test camera config the engine is set to fallbackEngine, which is null here.
        TestConfigHelper.CameraConfig cameraConfig = TestConfigHelper.getInstance().getCameraConfig();
        effectController.getLiveMakeupCtrl().setEngine((cameraConfig != null) ?
                cameraConfig.getEngine() : fallbackEngine);
    }

    <V extends View> V findView(int viewId) {
        return rootLayout.findViewById(viewId);
    }

    /**
     * The stay-time event is sent before the listener finishes the activity, so it goes out even
     * when no listener is set.
     */
    private void exitCamera() {
        new YMKMakeupStayTimeEvent(YMKMakeupStayTimeEvent.Button.BACK).send();
        if (exitListener != null) {
            exitListener.goBackAndFinish();
        }
    }

    /**
     * Steps run in a fixed order. displayHelper must exist before bindViews, which builds the
     * FocusController from it. bindViews must come before setupPreviewSurface, which reads the
     * shopping cart views it binds. The focus controller is handed to the engine only after
     * bindViews has created it.
     */
    @Override
    public void onCameraStart() {
        Log.e(TAG, "Create");
        // The entry time in nanoseconds is kept statically for the stay-time event sent later by
        // exitCamera.
        YMKMakeupStayTimeEvent.enterNanos = System.nanoTime();

        // display is needed later by PreviewFrameCallback, both for the screen aspect ratio and
        // for the rotation on each frame.
        display = activity.getWindowManager().getDefaultDisplay();
        ModelRefresher.refresh();

        if (!QuickLaunchPreferenceHelper.QuickLaunchFlags.isLiteMode()) {
            PerfectColorProductHelper.getInstance().preload();
        }

        // Released in onSurfaceDestroyed.
        displayHelper = new DisplayHelper(activity);

        final Intent intent = activity.getIntent();
        isCameraLaunch = CameraCtrl.isCameraLaunch(intent);
        isSkuIntent = CameraCtrl.isSkuIntent(intent);
        bindViews();
        setupPreviewSurface();
        registerScreenReceiver();
        refreshQuickLaunchFlags();

        CameraUtils.init(this.activity);

        // Set intent from camera flag
        Log.d(TAG, "setIntentFromCamera to false");
        // These global status values are reset on every start, so state left by an earlier camera
        // session or the editor does not leak into this one.
        StatusManager.getInstance().setIntentFromCamera(false);
        StatusManager.getInstance().setFromLiveCamera(false);
        // The raw Collection cast lets an empty list be passed where a typed list is expected.
        StatusManager.getInstance().setLookGuids((Collection) Collections.emptyList());
        LiveMakeupState.reset();
        setupFilters();
        initSkuSettings();

        getEffectController().getLiveMakeupCtrl().setFocusController(focusController);
        // All four feature flags start disabled. Looks and effects applied later switch on the
        // parts they need.
        getEffectController().getLiveMakeupCtrl().setFeatureFlags(false, false, false, false);

        setupViews();
        // With the camera disabled, no broadcast receiver is registered, and onSurfaceDestroyed
        // skips unregistering it because intentReceiver stays null.
        if (isCameraEnabled()) {
            registerMessageReceiver();
        }
        refreshQuickLaunch();

        // The container stays hidden until setPanelVisible, onNewIntent or enterPanel makes it
        // visible again.
        panelContainer.setVisibility(View.GONE);
    }

    /**
     * Binds the overlay views and picks the first category from the intent extras. Without extras
     * the mode is UNDEFINED and the SKU guid is an empty string, so LiveCategory.fromIntent
     * chooses a default.
     */
    private void bindViews() {
        layoutTarget = findView(android.support.mediacompat.R.layout.notification_template_big_media_narrow_custom);
        focusArea = findView(R.id.focus_area);
        zoomView = findView(R.id.zoomView);
        shoppingCartContainer = findView(R.id.shoppingCartContainer);
        shoppingCartCountView = findView(R.id.shoppingCartCount);
        // Tab clicks go through onTabSelected, which sends analytics and handles MAKEUP on its
        // own. Category clicks open the category's panel directly.
        categoryCtrl.setCategoryListener(new LiveCategoryCtrl.CategoryListener() {
            @Override
            public void onTabCategorySelected(LiveCategoryCtrl.TabCategory category) {
                onTabSelected(category);
            }

            @Override
            public void onLiveCategorySelected(LiveCategoryCtrl.LiveCategory category) {
                showCategory(category, null);
            }
        });
        panelContainer = findView(R.id.liveMakeupPanelContainer);
        focusController = new FocusController(displayHelper, focusArea);
        // SkuType comes from a deep link and is turned into a BeautyMode through
        // valueOfDeepLinkType.
        final Bundle extras = activity.getIntent().getExtras();
        BeautyMode beautyMode = BeautyMode.UNDEFINED;
        String skuGuid = "";
        if (extras != null) {
            String skuType = extras.getString("SkuType", "");
            skuGuid = extras.getString("SkuGuid", "");
            //skuType is from deeplink
            beautyMode = BeautyMode.valueOfDeepLinkType(skuType);
        }
        // Both values are cleared before the first panel is created, so a source tag or how-to
        // look from an earlier session does not carry over.
        ShopItemManager.setSourceTag("");
        ConsultationLookHowToUnit.setLookGuid("");
        // fromIntent is evaluated twice with the same arguments: first to create and show the
        // panel, then to highlight the same category in the category bar.
        showCategory(LiveCategoryCtrl.LiveCategory.fromIntent(
                beautyMode,
                activity.getIntent(),
                IntentExtras.getString(activity, "subType", ""),
                skuGuid), null);
        categoryCtrl.selectCategory(LiveCategoryCtrl.LiveCategory.fromIntent(
                beautyMode,
                activity.getIntent(),
                IntentExtras.getString(activity, "subType", ""),
                skuGuid));
        // This view becomes visible only when debug is enabled in the test config.
        if (TestConfigHelper.getInstance().isDebugEnabled()) {
            findView(R.id.live_camera_ctrl_view_3).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the look stored under "default_original_looks" and applies it together with an
     * original color effect in one CompositeResult. The color effect comes first in the list, so
     * the look is listed after it. The subclass makes getLookData report the look's data rather
     * than the composite's.
     */
    public void applyDefaultOriginalLook() {

        YMKPrimitiveData.LookData defaultLook = PanelDataCenter.getLook(
                "default_original_looks");

        // The callback casts the untyped result, so buildLookEffect must resolve to an
        // ApplyEffectResult. A failure is dropped silently and nothing is applied.
        FutureUtils.addCallback(LookEffectPanel.buildLookEffect(getEffectController().newEffectBuilder(), defaultLook),
                new FutureCallback2() {
                    @Override
                    public void onSuccess(Object result) {
                        onLookApplied((ApplyEffectCtrl.ApplyEffectResult) result);
                    }

                    // The color effect is created from the current makeup filter when the look
                    // finishes building, not when this method is called.
                    public void onLookApplied(final ApplyEffectCtrl.ApplyEffectResult lookResult) {
                        ApplyEffectCtrl.ApplyEffectResult colorEffect = ColorEffectPanel.createOriginalTask(
                                getEffectController().getLiveMakeupCtrl().getMakeupFilter());

                        effectController.applyEffect(
                                new ApplyEffectCtrl.CompositeResult(Arrays.asList(
                                        new ApplyEffectCtrl.ApplyEffectResult[]{colorEffect, lookResult})) {
                                    @Override
                                    public YMKPrimitiveData.LookData getLookData() {
                                        return lookResult.getLookData();
                                    }
                                }
                        );
                    }

                    @Override
                    public void onFailure(Throwable t) {}
                }
        );
    }

    /**
     * Maps a tab to the panel it opens and records the tab. Unlike the other tabs, MAKEUP shows
     * the category controller's empty panel rather than a category, and then collapses the panel
     * and hides the record button.
     */
    private void onTabSelected(LiveCategoryCtrl.TabCategory tabCategory) {
        switch (tabCategory) {
            case EFFECTS:
                new YMKLiveCamEvent(
                        YMKLiveCamEvent.Operation.EFFECT, getMode(), getTabCategory()).send();
                showCategory(LiveCategoryCtrl.LiveCategory.EFFECTS, null);
                break;
            case LOOKS:
                new YMKLiveCamEvent(
                        YMKLiveCamEvent.Operation.LOOKS, getMode(), getTabCategory()).send();
                showCategory(LiveCategoryCtrl.LiveCategory.LOOKS, null);
                break;
            case MAKEUP:
                // Logs a stack trace when the current tab is NONE, but still goes on to open the
                // makeup tab.
                if (LiveCategoryCtrl.TabCategory.NONE == getTabCategory()) {
                    Log.w(TAG, "getTabCategory() is NONE",
                            new IllegalStateException());
                }

                new YMKLiveCamEvent(
                        YMKLiveCamEvent.Operation.MAKEUP, getMode(), getTabCategory()).send();
                // A direct showPanel call leaves currentCategory unchanged. selectMakeupTab sets
                // it to NONE beforehand, so the next category click is never mistaken for the one
                // already shown.
                showPanel(categoryCtrl.getEmptyPanel());
                panelStatus = PanelDisplayStatus.OPEN;
                animatePanel(panelStatus);
                setPanelExpanded(false);
                setRecordButtonVisible(false);
                break;
            case HAIR:
                showCategory(LiveCategoryCtrl.LiveCategory.HAIR, null);
                break;
            case FAVORITE_LOOKS:
                showCategory(LiveCategoryCtrl.LiveCategory.FAVORITE_LOOKS, null);
                break;
            case PREMIUM:
                showCategory(LiveCategoryCtrl.LiveCategory.PREMIUM_LOOKS, null);
                break;
            default:
                break;
        }
        // Recorded after the switch. A tab value with no case still becomes the current tab, even
        // though no panel changes.
        currentTab = tabCategory;
    }

    @Override
    public void showCategory(LiveCategoryCtrl.LiveCategory liveCategory) {
        showCategory(liveCategory, null);
    }

    /**
     * Calling again with the category and tab already shown reuses currentPanel and only passes
     * the new extras. Otherwise a new panel is created, which also means currentPanel must be
     * non-null whenever currentCategory matches. On the first call currentCategory is null, so a
     * panel is always created.
     */
    private void showCategory(LiveCategoryCtrl.LiveCategory liveCategory, Bundle extras) {
        // Check if panel need to be changed
        if (liveCategory.getTabCategory() == currentTab && liveCategory == currentCategory) {
            currentPanel.onExtras(extras);
            return;
        }
        currentCategory = liveCategory;
        // The false argument is passed through to createPanel as given; its meaning lies in
        // LiveCategoryCtrl.
        final LiveMakeupBaseFragment panel = (LiveMakeupBaseFragment) categoryCtrl.createPanel(currentCategory, false);
        panel.onExtras(extras);
        // When a camera panel closes, touch interception is removed and the makeup tab is shown
        // again, so closing a category always returns to the makeup panel.
        if (panel instanceof CameraBasePanel) {
            ((CameraBasePanel) panel).setOnClosedListener(new Runnable() {
                @Override
                public void run() {
                    LiveCameraCtrl.this.clearIntercept();
                    selectMakeupTab();
                }
            });
        }
        // Interception is turned on before the panel appears. clearIntercept in the close listener
        // turns it off again.
        maybeShowBlur();
        showPanel(panel);
        panelStatus = PanelDisplayStatus.OPEN;
        animatePanel(panelStatus);
        // For eye shadow, the container is redrawn 550 ms after the panel opens. The null check
        // covers a controller whose views were never bound.
        if (currentCategory == LiveCategoryCtrl.LiveCategory.EYE_SHADOW) {
            Globals.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LiveCameraCtrl.this.panelContainer != null) {
                        LiveCameraCtrl.this.panelContainer.invalidate();
                    }
                }
            }, 550L);
        }
    }

    /**
     * NONE only records the status. A status equal to the current one only toggles visibility,
     * with no animator. Any other status loads panel_enter or panel_exit. Both callers in this
     * class assign panelStatus = OPEN just before calling, so they take the visibility-only
     * branch.
     */
    private void animatePanel(PanelDisplayStatus status) {
        // Nothing is hidden or shown for NONE.
        if (status == PanelDisplayStatus.NONE) {
            panelStatus = PanelDisplayStatus.NONE;
            return;
        }
        // For OPEN in demo mode the panel is left as it is. For any other repeated status it is
        // hidden at once.
        if (panelStatus == status) {
            switch (status) {
                case OPEN:
                    if (!LiveDemoConfigHelper.getInstance().isDemoMode()) {
                        setPanelVisible(true);
                    }
                    break;
                default:
                    setPanelVisible(false);
                    break;
            }
            return;
        }
        // The enter animator makes the panel visible before it starts. The exit animator hides it
        // in onAnimationEnd, so it stays visible while it slides out. Each listener removes
        // itself, so a reused animator does not run it twice.
        Animator animator;
        switch (status) {
            case OPEN:
                AnimatorListenerAdapter enterAnimatorListener =
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animation.removeListener(this);
                                panelContainer.requestLayout();
                            }
                        };
                setPanelVisible(true);
                panelStatus = PanelDisplayStatus.OPEN;
                animator = AnimatorInflater.loadAnimator(
                        activity,
                        R.animator.panel_enter);
                animator.addListener(enterAnimatorListener);
                break;
            default:
                AnimatorListenerAdapter exitAnimatorListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animation.removeListener(this);
                        panelContainer.requestLayout();
                        setPanelVisible(false);
                    }
                };
                panelStatus = PanelDisplayStatus.CLOSE;
                animator =
                        AnimatorInflater.loadAnimator(activity, R.animator.panel_exit);
                animator.addListener(exitAnimatorListener);
                break;
        }
        // Without a fragment view, no animator starts. On the exit path setPanelVisible(false)
        // then never runs, although panelStatus has already been set to CLOSE.
        View view = currentPanelView();
        if (view != null) {
            animator.setTarget(view);
            animator.start();
        }
    }

    /**
     * Looks up the fragment that is really in the container. Because showPanel commits its
     * transaction later, this can still be the previous panel for a moment after currentPanel has
     * changed.
     */
    private View currentPanelView() {
        final LiveMakeupBaseFragment panelFragment = (LiveMakeupBaseFragment)
                activity.getSupportFragmentManager().findFragmentById(panelContainerId);
        return panelFragment != null ? panelFragment.getPanelView() : null;
    }

    /**
     * INVISIBLE keeps the panel's space in the layout. With no fragment view, neither the panel
     * nor the container is changed.
     */
    public void setPanelVisible(boolean visible) {
        View view = currentPanelView();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            panelContainer.setVisibility(visible
                    ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    /**
     * Returns without doing anything when the permission check fails or the panel is already
     * current. Otherwise currentPanel is set at once, while the fragment replace waits two UI
     * posts: host.postToUi, then Globals.postToUiThread.
     */
    private void showPanel(final LiveMakeupBaseFragment panel) {
        if (!PermissionChecker.check(activity).pass() || currentPanel == panel) {
            return;
        }
        currentPanel = panel;
        // Both selection flags are reset whenever a new panel is shown.
        YMKTryoutEvent.setSelectionFlags(false, false);
        // notifyPanelAttached runs in the first post, before the transaction, so a look panel
        // already knows the preview mode when it is attached.
        Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                notifyPanelAttached();

                Globals.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Permission and isAdded are checked again at run time, because either can
                        // change while the posts wait. commitAllowingStateLoss lets the replace go
                        // through even after the activity has saved its state.
                        if (PermissionChecker.check(activity).pass() && !panel.isAdded()) {
                            FragmentTransaction transaction = activity.getSupportFragmentManager()
                                    .beginTransaction();
                            transaction.replace(panelContainerId, panel);
                            // Fragment animations are switched off because animatePanel controls
                            // the panel's entrance.
                            transaction.setCustomAnimations(0, 0, 0, 0);
                            transaction.setTransition(0);
                            transaction.commitAllowingStateLoss();
                        }
                    }
                });
            }
        };
        host.postToUi(showRunnable);
    }

    /**
     * Only a LookEffectPanel is told whether the preview type is PHOTO. Every other panel type is
     * ignored.
     */
    private void notifyPanelAttached() {
        if (!(currentPanel instanceof LookEffectPanel)) {
            return;
        }
        ((LookEffectPanel) currentPanel).setPhotoMode(previewType.isPhoto());
    }

    /**
     * Only ever turns interception on. clearIntercept, called from the panel close listeners,
     * turns it off again.
     */
    private void maybeShowBlur() {
        if (needsIntercept(currentCategory)) {
            setInterceptEnabled(true);
        }
    }

    private void clearIntercept() {
        setInterceptEnabled(false);
    }

    /**
     * The action is applied to categoryRoot as found under rootLayout, and it takes effect only
     * when that view is an InterceptableRelativeLayout.
     */
    private void setInterceptEnabled(final boolean enabled) {
        ViewUtils.VisibilityAction setIntercept =
                new ViewUtils.VisibilityAction() {
                    @Override
                    public void set(View view) {
                        if (view instanceof InterceptableRelativeLayout) {
                            ((InterceptableRelativeLayout) view)
                                    .setIntercepted(enabled);
                        }
                    }
                };
        ViewUtils.findViews(rootLayout, new Object[]{categoryRoot})
                .apply(new ViewUtils.VisibilityAction[]{setIntercept});
    }

    /**
     * In lite mode no category intercepts touches. Otherwise EFFECTS and LOOKS do not, and every
     * other category does.
     */
    private static boolean needsIntercept(LiveCategoryCtrl.LiveCategory category) {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isLiteMode()
                || category == LiveCategoryCtrl.LiveCategory.EFFECTS) {
            return false;
        }
        if (category == LiveCategoryCtrl.LiveCategory.LOOKS) {
            return false;
        }
        return true;
    }

    /**
     * Setting the category to NONE first means the next showCategory for any real category is
     * never treated as the panel already shown.
     */
    private void selectMakeupTab() {
        currentCategory = LiveCategoryCtrl.LiveCategory.NONE;
        onTabSelected(LiveCategoryCtrl.TabCategory.MAKEUP);
    }

    /**
     * Hands eventCheckTask to EventUnit along with the current intent. The task shows an event
     * popup only when the permission check passes, a look panel is current and the user has event
     * popups enabled.
     */
    @Override
    public void onCameraStop() {
        Log.e(TAG, "Start");
        EventUnit.handleEventIntent(activity.getIntent(), eventCheckTask);
    }

    /**
     * The look-guid list feeds recentSkuGuids and the sku-guid list feeds recentPaletteGuids.
     * saveQuickLaunch writes them back with the same pairing, so each list round-trips to its own
     * key.
     */
    private void refreshQuickLaunch() {
        recentSkuGuids = QuickLaunchPreferenceHelper.getRecentLookGuids();
        recentPaletteGuids = QuickLaunchPreferenceHelper.getRecentSkuGuids();
    }

    /**
     * Marks the screen on and the controller resumed, resumes the engine, then starts the camera
     * only when the surface already exists. Otherwise surfaceCreated starts it later.
     */
    @Override
    public void onCameraResume() {

        Log.e(TAG, "Resume");

        // Returns before any flag is set, so a skipped resume leaves the camera closed until the
        // next resume or surface callback.
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        LiveMakeupCtrl.setFocusing(false);
        screenOn.set(true);
        resumed.set(true);

        getEffectController().getLiveMakeupCtrl().onResume();

        // startCamera runs on the preview executor and checks all three flags again before opening
        // the camera.
        if (surfaceReady.get()) {
            previewStarter.startCamera();
        } else {
            // The preview is made transparent so stale content does not show. The view is then
            // hidden and shown again, and with screenOn and resumed already true, surfaceCreated
            // can start the camera when the surface comes back.
            setPreviewAlpha(false);
            cameraView.setVisibility(View.INVISIBLE);
            cameraView.setVisibility(View.VISIBLE);
        }

        if (quickLaunchEnabled) {
            locationHelper.setEnabled(true);
        }
        orientation = ConsultationModeUnit.getInstance().getOrientation();
        setOrientation(orientation);

        if (!intentHandled.get() && isCameraEnabled()) {
            handleSkuIntent(activity.getIntent());
        }
        setHintVisibility(isSkuIntent && skuSourceMode == MODE_SKU ? View.VISIBLE : View.GONE);
    }

    /**
     * Releases the camera through the executor and clears every gating flag. A start task that
     * runs after this pause finds the flags false and does nothing.
     */
    @Override
    public void onCameraPause() {

        Log.e(TAG, "Pause");
        locationHelper.setEnabled(false);
        // The stop is queued on the preview executor, so the release happens there and not on the
        // UI thread.
        previewStarter.stopCamera();
        screenOn.set(false);
        resumed.set(false);
        // surfaceReady is cleared too, so on resume the camera waits for surfaceCreated, unless
        // the surface still exists and the screen receiver marks it ready again.
        surfaceReady.set(false);
        zoomView.setCamera(null);

        setPreviewAlpha(false);
        getEffectController().getLiveMakeupCtrl().onPause();
        getEffectController().getLiveMakeupCtrl().onStop();
        // Cancels a pending preview reveal, so a late layout or frame signal cannot set the alpha
        // back to 1 while paused.
        previewDisposable.dispose();
    }

    /**
     * Does nothing unless the launching intent was a SKU intent. It reads the SKU extras into
     * fields, builds the list of SKU guids to keep, and starts an Rx chain that resolves the look,
     * applies it, fetches the SKUs and finally opens the matching panel.
     */
    void handleSkuIntent(Intent intent) {
        if (!isSkuIntent) {
            return;
        }
        intentHandled.set(true);
        // Stops any earlier chain before the fields it reads are overwritten with the new extras.
        lookDisposable.dispose();
        intentSkuGuid = intent.getStringExtra("extra_sku_guid");
        intentPatternGuid = intent.getStringExtra("extra_sku_pattern_guid");
        intentSkuType = intent.getStringExtra("extra_sku_type");
        intentSkuItemGuid = intent.getStringExtra("extra_sku_item_guid");
        // An empty or missing extra_sku_guid gives MODE_SKU; any non-empty value gives MODE_LOOK.
        skuSourceMode = TextUtils.isEmpty(intentSkuGuid) ? MODE_SKU : MODE_LOOK;
        intentSubPalette = intent.getStringExtra("extra_sku_sub_palette");

        // preserved history skus
        final ArrayList<String> preservedSkuGuids = new ArrayList<>();
        // The history extra is parsed into HostMessage.Info when present, and each makeup's
        // skuGuid is collected. The intent's own guid is added at the end if it is not already
        // there. For example, history guids A and B with intent guid C give [A, B, C]; with intent
        // guid B they give [A, B].
        historySkuList = intent.getStringExtra("extra_history_sku_list");
        HostMessage.Info info = historySkuList != null ?
                Model.parse(HostMessage.Info.class, historySkuList) : null;
        if (info != null && info.makeups != null) {
            for (HostMessage.Makeup makeup : info.makeups) {
                preservedSkuGuids.add(makeup.skuGuid);
            }
        }
        if (intentSkuGuid != null && !preservedSkuGuids.contains(intentSkuGuid)) {
            preservedSkuGuids.add(intentSkuGuid);
        }

        final HostMessage.Info saveInfo = info;
        // Shows the exit dialog at subscription and closes it in doFinally. It then maps the look
        // guid to look data on the io scheduler and applies it on the main thread, fetches the
        // kept SKUs, applies the makeup history, and calls triggerPanel on success or on error, so
        // a panel opens either way.
        lookDisposable = downloadLookTask(intent)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable ignore) throws Exception {
                        showExitDialog();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dialogSession.close();
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap((io.reactivex.functions.Function) new io.reactivex.functions.Function<String, SingleSource>() {
                    @Override
                    public SingleSource apply(String lookGuid) throws Exception {
                        // "empty" is the sentinel that downloadLookTask returns when the intent
                        // names no look. It maps to EMPTY_LOOK, whose guid is also "empty".
                        return !"empty".equals(lookGuid)
                                ? Single.just(PanelDataCenter.getLook(lookGuid))
                                : Single.just(EMPTY_LOOK);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap((io.reactivex.functions.Function) new io.reactivex.functions.Function<YMKPrimitiveData.LookData, SingleSource>() {
                    @Override
                    public SingleSource apply(YMKPrimitiveData.LookData lookData) throws Exception {
                        // For a real look, the guid is added to the recent list and the look is
                        // applied. In SKU mode the look's name is also shown as status text and
                        // the intent state is committed here; after an earlier look-mode intent a
                        // tip toast is shown first. The empty look instead resets the live makeup
                        // state and hides the hints.
                        if (!"empty".equals(lookData.getGuid())) {
                            rememberSkuGuid(lookData.getGuid());
                            showLookInfo(lookData, skuSourceMode == MODE_SKU);
                            if (skuSourceMode == MODE_SKU) {
                                if (lastSkuSourceMode == MODE_LOOK) {
                                    ToastUtils.show((CharSequence) ResourceUtils.getString(R.string.look_sku_tip));
                                }
                                commitIntentState();
                            }
                        } else {
                            LiveMakeupState.reset();
                            setHintVisibility(View.GONE);
                        }
                        // With no SKU guids to fetch, the shared empty list is passed on, and the
                        // next step does nothing with it.
                        if (CollectionUtils.isEmpty((Collection) preservedSkuGuids)) {
                            return Single.just((Object) emptyLooks);
                        }
                        return SkuManager3.getInstance()
                                .fetchSkus((Collection) preservedSkuGuids)
                                .toList();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap((io.reactivex.functions.Function) new io.reactivex.functions.Function<List, SingleSource>() {
                    @Override
                    public SingleSource apply(List list) throws Exception {
                        // Runs on the main thread. The fetched results are added to the recent
                        // palette list, and loadSkuAsync moves the history replay to a background
                        // executor.
                        rememberPalettes(list);
                        loadSkuAsync(saveInfo, list);
                        return Single.just((Object) list);
                    }
                })
                .subscribe(new io.reactivex.functions.Consumer<List>() {
                    @Override
                    public void accept(List ignore) throws Exception {
                        triggerPanel();
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are logged and the panel is still opened from whatever intent
                        // fields were set.
                        Log.d(TAG, "error:" + throwable.getMessage());
                        triggerPanel();
                    }
                });
    }

    /**
     * Replaces the activity's intent with one built from the SKU fields, so later code such as
     * onNewIntent and showSkuWarning reads these values. It then opens the matching panel.
     */
    private void triggerPanel() {

        Log.d(TAG,
                "triggerPanel()"
                        + " skuType:" + intentSkuType
                        + ", skuGuid:" + intentSkuGuid
                        + ", skuItemGuid:" + intentSkuItemGuid
                        + "skuPatternGuid:" + intentPatternGuid
                        + ", SkuSubPalette:" + intentSubPalette
        );

        // The version extra is computed with TemplateConsts.parseVersion from the literal "38.0".
        Intent targetIntent = new Intent();
        targetIntent.putExtra("LiveCameraMode", true)
                .putExtra(ResourceUtils.getString(R.string.beautycircle_live_makeup_intent_from_camera), true)
                .putExtra("version", String.valueOf(TemplateConsts.parseVersion("38.0")))
                .putExtra("SkuGuid", intentSkuGuid)
                .putExtra("SkuType", intentSkuType)
                .putExtra("SkuItemGuid", intentSkuItemGuid)
                .putExtra("PatternGuid", intentPatternGuid)
                .putExtra("subPalette", intentSubPalette);
        // SkuSubitemGuid is added only for beauty modes that SkuTemplateUtils does not report as
        // wearable.
        if (!SkuTemplateUtils.isWearable(SkuTemplateUtils.getBeautyModeForSku(intentSkuType))) {
            targetIntent.putExtra("SkuSubitemGuid", intentPatternGuid);
        }
        // Must happen before enterPanel, because enterCategory reads the activity's intent when it
        // resolves the category.
        activity.setIntent(targetIntent);
        enterPanel(targetIntent);
        // SKU mode already committed in the Rx chain, so only LOOK mode commits here. A warning
        // toast is shown first if any earlier intent was committed.
        if (skuSourceMode == MODE_LOOK) {
            if (lastSkuSourceMode != MODE_NONE) {
                showSkuWarning();
            }
            commitIntentState();
        }
    }

    /**
     * Reads the deep-link SkuType and SkuGuid from the activity's current intent. If the open
     * panel already has that beauty mode it is only refreshed. An open camera panel of another
     * mode is closed first, and the new category opens from its close listener. In any other case
     * the category opens at once.
     */
    @Override
    public void onNewIntent() {
        Bundle extras = activity.getIntent().getExtras();
        BeautyMode beautyMode = BeautyMode.UNDEFINED;
        String skuGuid = "";
        if (extras != null) {
            String skuType = extras.getString("SkuType", "");
            skuGuid = extras.getString("SkuGuid", "");
            //skuType is from deeplink
            beautyMode = BeautyMode.valueOfDeepLinkType(skuType);
        }
        // The BUNDLE_KEY_CALL_ON_NEW_INTENT flag travels to the panel's onExtras, so the panel can
        // tell this entry apart from a first open.
        final Bundle callOnNewIntent = new Bundle();
        callOnNewIntent.putBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", true);
        panelContainer.setVisibility(View.VISIBLE);
        // currentPanel can be null here; the null check then sends control to the final branch,
        // which opens the category directly.
        if (currentPanel != null && currentPanel.getBeautyMode() == beautyMode) {
            currentPanel.refresh();
        } else if (currentPanel instanceof CameraBasePanel) {
            final BeautyMode finalBeautyMode = beautyMode;
            final String finalSkuGuid = skuGuid;
            ((CameraBasePanel) currentPanel).setOnClosedListener(
                    () -> clearAndEnterPanel(finalBeautyMode, finalSkuGuid, callOnNewIntent));
            ((CameraBasePanel) currentPanel).closePanel();
        } else {
            enterCategory(beautyMode, skuGuid, callOnNewIntent);
        }
    }

    /**
     * Interception is cleared before the new category is shown, because maybeShowBlur turns it on
     * only for categories that need it.
     */
    private void clearAndEnterPanel(BeautyMode beautyMode, String skuGuid, Bundle extras) {
        clearIntercept();
        enterCategory(beautyMode, skuGuid, extras);
    }

    /**
     * Resolves the category from the mode, the activity's intent, its subType extra and the SKU
     * guid, then highlights it and shows its panel with the given extras.
     */
    private void enterCategory(BeautyMode beautyMode, String skuGuid, Bundle extras) {
        LiveCategoryCtrl.LiveCategory liveCategory = LiveCategoryCtrl.LiveCategory.fromIntent(
                beautyMode,
                activity.getIntent(),
                IntentExtras.getString(activity, "subType", ""),
                skuGuid);
        categoryCtrl.selectCategory(liveCategory);
        // showCategory may change the original selected tab, so we need to update tab after it
        showCategory(liveCategory, extras);
        // For a MAKEUP category the tab is forced afterwards, even when showCategory took its
        // reuse path and did not change it.
        if (liveCategory.getTabCategory() == LiveCategoryCtrl.TabCategory.MAKEUP) {
            currentTab = LiveCategoryCtrl.TabCategory.MAKEUP;
        }
    }

    /**
     * Only the first matching case shows a toast. A previous SKU-mode intent gives the override
     * toast. A different previous SKU guid gives the same toast. A different previous pattern guid
     * gives the pattern toast. Anything else shows nothing. The SKU name comes from the text id of
     * the category resolved for the intent.
     */
    private void showSkuWarning() {
        final int skuNameId = LiveCategoryCtrl.LiveCategory.fromIntent(
                SkuTemplateUtils.getBeautyModeForSku(intentSkuType),
                activity.getIntent(),
                IntentExtras.getString(activity, "subType", ""),
                intentSkuGuid).getTextId();
        if (lastSkuSourceMode == MODE_SKU) {
            ToastUtils.show(
                    (CharSequence) ResourceUtils.getFormattedString(R.string.sku_id_overrided,
                            new Object[]{ResourceUtils.getString(skuNameId)}));
        } else if (lastSkuGuid != null && !intentSkuGuid.equals(lastSkuGuid)) {
            ToastUtils.show(
                    (CharSequence) ResourceUtils.getFormattedString(R.string.sku_id_overrided,
                            new Object[]{ResourceUtils.getString(skuNameId)}));
        } else if (lastPatternGuid != null && !lastPatternGuid.equals(intentPatternGuid)) {
            ToastUtils.show(
                    (CharSequence) ResourceUtils.getString(R.string.sku_pattern_overrided));
        }
    }


    /**
     * Appends only guids not already in the list, so each guid is kept once, in first-seen order.
     */
    private void rememberSkuGuid(String newGuid) {
        if (!recentSkuGuids.contains(newGuid)) {
            recentSkuGuids.add(newGuid);
        }
    }

    /**
     * Appends the value of each fetched result whether or not the result is present, skipping
     * values already in the list.
     */
    private void rememberPalettes(List<Result<String>> looks) {
        if (CollectionUtils.isEmpty((Collection) looks)) {
            return;
        }
        for (int i = 0; i < looks.size(); ++i) {
            if (!recentPaletteGuids.contains(looks.get(i).getValue())) {
                recentPaletteGuids.add(looks.get(i).getValue());
            }
        }
    }

    /**
     * Copies the current mode and guids into the last-seen fields. showSkuWarning and the SKU-mode
     * toast compare the next intent against them.
     */
    private void commitIntentState() {
        lastSkuSourceMode = skuSourceMode;
        lastSkuGuid = intentSkuGuid;
        lastPatternGuid = intentPatternGuid;
    }

    /**
     * Returns when there is no parsed history or no fetched results. Otherwise the replay runs on
     * the shared background executor, because it makes one data lookup after another for each
     * makeup.
     */
    private void loadSkuAsync(final HostMessage.Info info,
                              final List<Result<String>> includedSkuResults) {
        if (info == null || CollectionUtils.isEmpty((Collection) includedSkuResults)) {
            return;
        }
        Runnable preloadPngsTask = new Runnable() {
            @Override
            public void run() {
                applyMakeupHistory(info, includedSkuResults);
            }
        };
        // The task holds the info and the result list until it runs. Both are passed in, so later
        // intents that change the fields do not affect it.
        EffectController.BACKGROUND_EXECUTOR.execute(preloadPngsTask);
    }

    /**
     * Re-applies each earlier makeup from the host's history. An entry with a type is skipped when
     * that type is the history's current type or when its SKU was not fetched. An entry without a
     * type passes both checks.
     */
    private void applyMakeupHistory(final HostMessage.Info info,
                                    final List<Result<String>> includedSkuResults) {
        if (info.makeups == null) {
            return;
        }

        for (HostMessage.Makeup makeup : info.makeups) {
            // Skipping currentType leaves that makeup to the intent's own panel and SKU, so it is
            // not applied twice.
            if (makeup.type != null) {
                if (makeup.type.equals(info.currentType)) {
                    continue;
                }
                if (!isSkuInList(makeup, includedSkuResults)) {
                    continue;
                }
            }
            // Wearable modes use the pattern guid as the palette guid. Every other mode uses the
            // SKU item guid.
            BeautyMode mode = SkuTemplateUtils.getBeautyModeForSku(makeup.type);
            String makeupPatternGuid = SkuTemplateUtils.isWearable(mode)
                    ? makeup.patternGuid
                    : makeup.skuItemGuid;
            YMKPrimitiveData.ColorCountInfo colorCountInfo =
                    PanelDataCenter.getColorCountInfo(makeupPatternGuid);
            // Incomplete entries are skipped before any color or setting is built, so they leave
            // no setting saved.
            if (isIncomplete(mode, makeup.patternGuid, makeupPatternGuid)) {
                continue;
            }
            List<YMKPrimitiveData.PrimitiveColor> colors = PanelDataCenter.getColors(colorCountInfo);

            // The default intensity for the mode is the base value. When both guids exist,
            // applyIntensity uses the query from buildMakeupSettings; otherwise
            // applyDefaultIntensity applies the default to every color.
            int intensity = CameraSession.getDefaultIntensity(mode);
            SkuUnit2.PaletteQuery settings = new SkuUnit2.PaletteQuery.Builder()
                    .setIntensity(intensity)
                    .build();
            if (!TextUtils.isEmpty(makeup.patternGuid)
                    && !TextUtils.isEmpty(makeupPatternGuid)) {
                TemplateConsts.IntensityUtils.applyIntensity(colors,
                        buildMakeupSettings(makeup.patternGuid, makeupPatternGuid, settings).getValue(), intensity);
            } else {
                TemplateConsts.IntensityUtils.applyDefaultIntensity(colors, intensity);
            }
            if (!colors.isEmpty()) {
                Log.d(TAG, "applyUsedSkus->"
                        + "  beautyMode:" + mode
                        + " ,skuGuid:" + makeup.skuGuid
                        + " ,patternGuid:" + makeup.patternGuid
                        + " ,paletteGuid:" + makeup.patternGuid
                        + " ,intensity:" + colors.get(0).getIntensity());
            }
            ApplyEffectCtrl.EffectBuilder builder =
                    getEffectController().newEffectBuilder()
                            .setBeautyMode(mode)
                            .setPatternGuid(makeup.patternGuid)
                            .setPaletteGuid(makeupPatternGuid)
                            .setColors(colors);
            // The setting is saved before the effect is applied, so a panel opened later reads the
            // same values that are on screen.
            PanelDataCenter.saveSetting(mode, builder.buildSetting(0));
            ApplyEffectCtrl.ApplyEffectResult makeupResult = builder.build();
            getEffectController().applyEffect(makeupResult);
        }
    }

    /**
     * Builds a palette query whose intensity slot holds the first palette index, or, when there
     * are none, the first color's intensity. A finish or finish mode of -1 falls back to the
     * default query's value.
     */
    public SkuUnit2.PaletteQuery buildMakeupSettings(String skuGuid,
                                                     String patternGuid,
                                                     SkuUnit2.PaletteQuery defaultSettings) {
        // For example, indexes [3, 5] give 3. An empty list leaves -1 and falls through to the
        // color lookup below.
        List<Integer> indexRange =
                PanelDataCenter.getPaletteIndexes(skuGuid, patternGuid);
        int paletteId;
        if (!indexRange.isEmpty()) {
            paletteId = indexRange.get(0);
        } else {
            paletteId = -1;
        }

        YMKPrimitiveData.ColorCountInfo colorCountInfo =
                PanelDataCenter.getColorCountInfo(patternGuid);
        // With no index, the first color's intensity is used. For instance, colors whose first
        // intensity is 60 give 60. With no colors the value stays -1.
        if (paletteId == -1) {
            List<YMKPrimitiveData.PrimitiveColor> colors =
                    PanelDataCenter.getColors(colorCountInfo);
            if (!CollectionUtils.isEmpty((Collection) colors)) {
                paletteId = colors.get(0).getIntensity();
            } else {
                paletteId = -1;
            }
        }
        // -1 from PanelDataCenter means no stored value, so the defaults passed in by the caller
        // are used.
        int finish = PanelDataCenter.getFinish(skuGuid, patternGuid);
        finish = finish == -1 ? defaultSettings.getFinish() : finish;

        int finishMode = PanelDataCenter.getFinishMode(skuGuid, patternGuid);
        finishMode = finishMode == -1 ? defaultSettings.getFinishMode() : finishMode;
        return new SkuUnit2.PaletteQuery.Builder()
                .setIntensity(paletteId)
                .setFinish(finish)
                .setFinishMode(finishMode)
                .build();
    }

    /**
     * Skin toner needs only a palette guid. Every other mode needs both a pattern guid and a
     * palette guid, and an empty string counts as missing.
     */
    private boolean isIncomplete(BeautyMode beautyMode, String patternGuid, String paletteGuid) {
        if (beautyMode == BeautyMode.SKIN_TONER) {
            return TextUtils.isEmpty(paletteGuid);
        }
        return TextUtils.isEmpty(patternGuid) || TextUtils.isEmpty(paletteGuid);
    }

    /**
     * The first result whose value equals the makeup's skuGuid decides, through isPresent. When no
     * result matches, the answer is false.
     */
    private boolean isSkuInList(HostMessage.Makeup makeup,
                                List<Result<String>> includedSkuResults) {
        // Find "look" containing this "makeup"
        for (int i = 0; i < includedSkuResults.size(); ++i) {
            if (!includedSkuResults.get(i).getValue().equals(makeup.skuGuid)) {
                continue;
            }
            return includedSkuResults.get(i).isPresent();
        }
        return false;
    }

    /**
     * Stores the look guid and URL in fields that saveLookState persists later. Returns "empty"
     * when both are empty, the guid at once when the look is already downloaded, and otherwise a
     * download by URL when one is given or by guid when not.
     */
    private Single<String> downloadLookTask(Intent intent) {
        lookGuid = intent.getStringExtra("extra_look_guid");
        lookDownloadUrl = intent.getStringExtra("extra_download_url");
        Log.d(TAG, "getDownloadLookTask(),"
                + " lookGuid:" + lookGuid
                + " ,lookDownloadUrl:" + lookDownloadUrl
        );
        // An intent with neither a look guid nor a URL is treated as carrying no look, and the
        // chain takes the EMPTY_LOOK path.
        if (TextUtils.isEmpty(lookGuid) && TextUtils.isEmpty(lookDownloadUrl)) {
            return Single.just("empty");
        }
        if (PanelDataCenter.isLookDownloaded(lookGuid)) {
            return Single.just(lookGuid);
        }
        // The download chooses its source by whether a URL is present. The true argument is passed
        // through to download unchanged.
        return (TextUtils.isEmpty(lookDownloadUrl)
                ? DownloadMakeupHelper.DownloadSpecBuilder
                .fromGuids(Collections.singletonList(lookGuid))
                : DownloadMakeupHelper.DownloadSpecBuilder.fromUrl(
                lookDownloadUrl,
                lookGuid))
                .build()
                .download(true);
    }


    /**
     * Opens or updates the panel for the SKU fields set by handleSkuIntent. The beauty mode comes
     * from intentSkuType, not from the intent's extras; the extras only supply
     * KEEP_CURRENT_SETTING. When that flag is true, only the container's visibility changes.
     */
    private void enterPanel(Intent intent) {
        Bundle extras = intent.getExtras();
        BeautyMode beautyMode = BeautyMode.UNDEFINED;
        boolean keepCurrent;
        if (extras != null) {
            // With no extras the mode stays UNDEFINED and keepCurrent is false, so the category is
            // still resolved and shown.
            beautyMode = BeautyMode.valueOfDeepLinkType(intentSkuType);
            keepCurrent = extras.getBoolean("KEEP_CURRENT_SETTING", false);
        } else {
            keepCurrent = false;
        }

        // The container is hidden when no SKU guid was given.
        panelContainer.setVisibility(TextUtils.isEmpty(intentSkuGuid) ? View.GONE : View.VISIBLE);
        // An open camera panel of another mode is closed and the category opens from its close
        // listener. A pattern-palette panel of the same mode is moved to the requested pattern and
        // palette. Any other non-camera panel leads straight to enterCategory. A camera panel of
        // the same mode that is not a pattern-palette panel is left unchanged.
        if (!keepCurrent) {
            final Bundle callOnNewIntent = new Bundle();
            callOnNewIntent.putBoolean("BUNDLE_KEY_CALL_ON_NEW_INTENT", true);

            if (currentPanel instanceof CameraBasePanel) {
                // Both guids are captured in finals, so a later intent that changes the fields
                // does not change what the close listener opens.
                if (currentPanel.getBeautyMode() != beautyMode) {
                    final String finalSkuGuid = intentSkuGuid;
                    final BeautyMode finalBeautyMode = beautyMode;
                    ((CameraBasePanel) currentPanel).setOnClosedListener(
                            () -> clearAndEnterCategory(finalBeautyMode, finalSkuGuid, callOnNewIntent));
                    ((CameraBasePanel) currentPanel).closePanel();
                } else if (currentPanel instanceof CameraPatternPalettePanel) {
                    int patternIndex;
                    int paletteIndex;
                    // The guid roles swap with the mode. Wearables look up the pattern by pattern
                    // guid and the palette by item guid; other modes do the opposite.
                    if (SkuTemplateUtils.isWearable(beautyMode)) {
                        patternIndex = ((CameraPatternPalettePanel) currentPanel)
                                .indexOfPattern(intentPatternGuid);
                        paletteIndex = ((CameraPatternPalettePanel) currentPanel)
                                .indexOfPalette(intentSkuItemGuid);
                    } else {
                        patternIndex = ((CameraPatternPalettePanel) currentPanel)
                                .indexOfPattern(intentSkuItemGuid);
                        paletteIndex = ((CameraPatternPalettePanel) currentPanel)
                                .indexOfPalette(intentPatternGuid);
                    }
                    // When neither index is found the panel is only refreshed. Otherwise each
                    // index that was found is selected, pattern before palette.
                    if (patternIndex < 0 && paletteIndex < 0) {
                        currentPanel.refresh();
                    } else {
                        if (patternIndex >= 0) {
                            ((CameraPatternPalettePanel) currentPanel)
                                    .selectPattern(patternIndex);
                        }
                        if (paletteIndex >= 0) {
                            ((CameraPatternPalettePanel) currentPanel)
                                    .selectPalette(paletteIndex);
                        }
                    }
                }
            } else {
                Log.d(TAG, "enterPanel() " + intentSkuGuid);
                enterCategory(beautyMode, intentSkuGuid, callOnNewIntent);
            }
        }
    }

    private void clearAndEnterCategory(BeautyMode beautyMode, String skuGuid, Bundle extras) {
        clearIntercept();
        enterCategory(beautyMode, skuGuid, extras);
    }

    /**
     * Writes the seven look-state values under PREFERENCE_KEYS, pairing them by index. Null fields
     * are passed to the settings store as they are.
     */
    private void saveLookState() {
        final int length = PREFERENCE_KEYS.length;
        final String[] values = new String[7];
        values[0] = intentSkuGuid;
        values[1] = intentPatternGuid;
        values[2] = intentSkuType;
        values[3] = intentSkuItemGuid;
        values[4] = historySkuList;
        values[5] = lookGuid;
        values[6] = lookDownloadUrl;
        for (int i = 0; i < length; ++i) {
            BeautyCircleSettings.getInstance().put(PREFERENCE_KEYS[i], values[i]);
        }
    }

    /**
     * When a camera panel is open, the text appears only after the panel has closed, and only if
     * the permission check passes; without permission nothing is shown. With any other panel the
     * text is set at once.
     */
    private void showStatusText(final String str) {
        if (currentPanel instanceof CameraBasePanel) {
            if (PermissionChecker.check(activity).pass()) {
                ((CameraBasePanel) currentPanel).setOnClosedListener(
                        () -> showStatusTextNow(str));
                ((CameraBasePanel) currentPanel).closePanel();
            }
        } else {
            setStatusText(str);
        }
    }

    private void showStatusTextNow(final String str) {
        setStatusText(str);
    }

    private void setStatusText(String status) {
        bottomHintView.setText(status);
        setHintVisibility(View.VISIBLE);
    }

    /**
     * Always posts to the UI thread, because startCamera calls this from the preview executor and
     * view changes must run on the UI thread.
     */
    private void setHintVisibility(final int visibility) {
        if (activity != null) {
            activity.runOnUiThread(() -> applyHintVisibility(visibility));
        }
    }

    private void applyHintVisibility(int visibility) {
        if (topHintView != null) {
            topHintView.setVisibility(visibility);
        }
        if (bottomHintView != null) {
            bottomHintView.setVisibility(visibility);
        }
    }

    /**
     * In SKU mode the look's name is shown as status text, which first closes an open camera
     * panel. In other modes the hints are hidden. The look is applied in both cases.
     */
    private void showLookInfo(YMKPrimitiveData.LookData lookData, boolean needPopLookInfo) {
        Log.d(TAG, "needPopLookInfo = " + needPopLookInfo);
        if (needPopLookInfo) {
            showStatusText(lookData.getName());
        } else {
            setHintVisibility(View.GONE);
        }
        applyLook(lookData);
    }

    /**
     * beginApplying and endApplying bracket the work, and endApplying runs from onComplete to
     * balance applyingEffectCount. The look effect is built and then applied through
     * effectController.
     */
    private void applyLook(YMKPrimitiveData.LookData lookData) {
        beginApplying();
        FutureChain.from(LookEffectPanel.buildLookEffect(getEffectController().newEffectBuilder(), lookData))
                .transform(new Function<ApplyEffectCtrl.ApplyEffectResult, ListenableFuture>() {
                    @Override
                    public ListenableFuture apply(ApplyEffectCtrl.ApplyEffectResult result) {
                        return applyEffect(result);
                    }
                })
                .addCallback(new FutureCallback2() {
                    @Override
                    public void onSuccess(Object result) {
                        onApplied((ListenableFuture) result);
                    }

                    @Override
                    public void onComplete() {
                        endApplying();
                    }

                    public void onApplied(ListenableFuture<ApplyEffectCtrl.ApplyEffectResult> future) {
                    }

                    @Override
                    public void onFailure(Throwable t) {
                    }
                });
    }

    /**
     * A null input throws here, which fails the chain instead of passing null to the effect
     * controller.
     */
    private ListenableFuture applyEffect(ApplyEffectCtrl.ApplyEffectResult input) {
        return getEffectController().applyEffect(Objects.requireNonNull(input));
    }

    /**
     * The surface is marked ready only while the screen is on and the controller is resumed. A
     * surface created at any other time stays not ready until the screen receiver or a later
     * surfaceCreated marks it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        Log.e(TAG, "surfaceCreated");

        if (screenOn.get() && resumed.get()) {
            surfaceReady.set(true);
            previewStarter.startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged");
    }

    /**
     * Clearing surfaceReady first keeps any queued start from reopening the camera onto a surface
     * that is gone.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed");

        surfaceReady.set(false);
        previewStarter.stopCamera();
        setPreviewAlpha(false);
    }

    /**
     * Alpha hides the preview while leaving the view and its surface in place, which visibility
     * changes would not.
     */
    private void setPreviewAlpha(boolean alphaVisible) {
        if (alphaVisible) {
            cameraView.setAlpha(1f);
        } else {
            cameraView.setAlpha(0f);
        }
    }

    /**
     * Both actions go to handleSkuIntent. That method checks the isSkuIntent flag taken from the
     * launching intent, so broadcasts have no effect unless the screen was opened with a SKU
     * intent.
     */
    private void registerMessageReceiver() {
        intentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleSkuIntent(intent);
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("live_event_message_change_sku");
        filter.addAction("live_event_message_change_look");
        // Only the app can deliver these events: from Android 13 the receiver is not exported,
        // before it a sender needs the app's signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(intentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(intentReceiver, filter, activity.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Called from onStop. It saves the recent guid lists and the last look and SKU request so they
     * can be restored later.
     */
    @Override
    public void onSurfaceChanged() {
        Log.e(TAG, "Stop");
        saveQuickLaunch();
        saveLookState();
    }

    /**
     * Called from onDestroy. The screen receiver is always registered in onCameraStart, so it is
     * unregistered unconditionally.
     */
    @Override
    public void onSurfaceDestroyed() {

        Log.e(TAG, "Destroy");

        activity.unregisterReceiver(screenReceiver);
        getEffectController().getLiveMakeupCtrl().release();
        displayHelper.release();
        cameraSession.close();
        // The message receiver exists only when the camera was enabled at start. Setting the field
        // to null keeps a second call from unregistering it twice.
        if (intentReceiver != null) {
            activity.unregisterReceiver(intentReceiver);
            intentReceiver = null;
        }
    }

    private void saveQuickLaunch() {
        QuickLaunchPreferenceHelper.saveRecentLookGuids(recentSkuGuids);
        QuickLaunchPreferenceHelper.saveRecentSkuGuids(recentPaletteGuids);
    }

    /**
     * Adding this object as the holder's callback is what makes surfaceCreated and
     * surfaceDestroyed above run for the camera view.
     */
    private void setupPreviewSurface() {
        cameraView.setKeepScreenOn(true);
        cameraView.getHolder().addCallback(this);
        topHintView = findView(R.id.beauty_remind_top);
        bottomHintView = findView(R.id.beauty_remind_bottom);
        // The category bar swallows every touch, so none pass through to the camera view under it.
        categoryRoot.setOnTouchListener(consumeTouch);
        activity.getWindowManager().getDefaultDisplay().getRotation();
        if (shoppingCartContainer != null && shoppingCartCountView != null) {
            // The cart widget is built only when both the container and the count view exist in
            // the layout.
            shoppingCart = new ShoppingCartWidget.Builder(
                    activity, shoppingCartContainer)
                    .setCountView(shoppingCartCountView)
                    .setSourceType(ShoppingCartWidget.SourceType.SHOPCART_CAM)
                    .build();
        }
    }

    /**
     * Returning true claims every touch sequence, including the ACTION_DOWN.
     */
    private final View.OnTouchListener consumeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Screen off clears screenOn. Screen on sets both screenOn and surfaceReady. The camera-button
     * action only reaches the log line.
     */
    private void registerScreenReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CAMERA_BUTTON);
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    screenOn.set(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // Setting surfaceReady here lets a start after the screen comes back go ahead
                    // without waiting for a new surfaceCreated.
                    screenOn.set(true);
                    surfaceReady.set(true);
                }
                Log.e("isScreenOn", String.valueOf(screenOn.get()));
            }
        };

        activity.registerReceiver(screenReceiver, filter);
    }

    /**
     * Reloads the location flag that onCameraResume checks, then runs the benchmark bookkeeping in
     * onRecordStart.
     */
    private void refreshQuickLaunchFlags() {
        quickLaunchEnabled = QuickLaunchPreferenceHelper.isLocationEnabled();
        onRecordStart();
    }

    /**
     * Without the required permissions nothing happens. A stored benchmark only refreshes
     * DeviceCapabilities. Otherwise a cloud benchmark result, when there is one, is turned into
     * estimated scores and stored; with no result nothing is stored.
     */
    @Override
    public void onRecordStart() {
        if (!isPreviewing()) {
            return;
        }
        // hasBenchmark is checked first, so a stored local benchmark wins over the cloud data.
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmark()) {
            DeviceCapabilities.updateBenchmarkResult();
            return;
        }

        CloudBenchmark.BenchmarkResult result = CloudBenchmark.getResult();

        if (result != null) {
            QuickLaunchPreferenceHelper.QuickLaunchStore.setSource(result.source);
            final CloudBenchmark.DeviceModel device = result.device;
            Size previewSize = new Size(device.res_width, device.res_height);
            // actualMegaPixels holds width times height; for example, 1280 by 720 gives 921600.
            float actualMegaPixels = previewSize.width * previewSize.height;
            LiveMakeupBenchmark.Result cpuBenchmark =
                    CameraUtils.estimateBenchmark(1, device.fps, actualMegaPixels);
            LiveMakeupBenchmark.Result gpuBenchmark =
                    CameraUtils.estimateBenchmark(0, device.fps, actualMegaPixels);
            applyBenchmark(
                    new GpuBenchmarkActivity.BenchmarkResult.Builder()
                            .setPreviewSize(previewSize)
                            .setCpuFps(device.cpu_fps)
                            .setGpuFps(device.fps)
                            .setCpuScore(CameraUtils.toScore(cpuBenchmark))
                            .setGpuScore(CameraUtils.toScore(gpuBenchmark))
                            .build());
            QuickLaunchPreferenceHelper.QuickLaunchStore.setPreviewSize(previewSize);
            QuickLaunchPreferenceHelper.QuickLaunchStore.markUpdated();
        }
    }

    // Start the camera if the conditions are right.
    private synchronized void startCamera() {

        // The method is synchronized with onRecordStop, so opening and releasing the camera never
        // overlap. It runs on the preview executor through PreviewStarter, and it returns early
        // when the camera is disabled, already open, or not all three flags are set.
        if (!cameraEnabled) {
            return;
        }

        // The flags are read again here because they may have changed while this task waited on
        // the executor.
        boolean isSurfaceValid = surfaceReady.get() && screenOn.get() && resumed.get();

        if (camera != null || !isSurfaceValid) {
            return;
        }
        setHintVisibility(isSkuIntent && skuSourceMode == MODE_SKU
                ? View.VISIBLE : View.GONE);

        Log.e(TAG, "startCamera");
        try {

            // The facing saved from the last run is written back before the camera is opened.
            PreferenceHelper.setCameraFacingBack(isBackCamera);
            // The id comes from a front-facing lookup. isBackCamera is then set from the facing of
            // the camera that was actually opened.
            cameraId = CameraUtils.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);

            // If open fails, any partly opened camera is released, a failure toast is posted
            // through the UI handler and the screen exits.
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                if (camera != null) {
                    try {
                        camera.release();
                    } catch (Exception e2) {
                        // Ignore
                    }
                }
                camera = null;

                // Both branches post the same failure toast, so the result does not depend on
                // which packages or manufacturer are present.
                if (!PackageUtils.isInstalled(Globals.getAppContext(), "com.huawei.pmplus")
                        && !PackageUtils.isInstalled(Globals.getAppContext(), "com.lbe.security.miui")
                        && !"Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                        && !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(R.string.open_camera_failed);
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showResource(R.string.open_camera_failed);
                        }
                    });
                }
                exitCamera();
                return;
            }

            // Every later facing-dependent choice uses this value: the autofocus callback, the
            // crop rotation and the test preview size.
            isBackCamera = CameraUtils.getFacing(cameraId) == Camera.CameraInfo.CAMERA_FACING_BACK;
            Log.d(TAG, "isCameraFacingBack=" + String.valueOf(isBackCamera));
            // configurePreviewSize must run first. It sets previewBenchmark, which is read just
            // below for the frame callback size.
            updatePreviewLayout(configurePreviewSize());
            // The parameters are read again after configurePreviewSize applied its own, so the
            // preview size and format chosen there are kept.
            Camera.Parameters params = camera.getParameters();

            setDisplayOrientation();
            // When the focus override is enabled, continuous-picture focus is preferred, with auto
            // focus as the fallback. This is the reverse of the order in configurePreviewSize. The
            // focus-move callback is set only on a back camera, and it drives the global focusing
            // flag that onKeyUp checks.
            if (LiveDemoConfigHelper.getInstance().isFocusOverrideEnabled()) {
                if (CameraUtils.isContinuousPictureSupported(params)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    if (isBackCamera) {
                        camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                            @Override
                            public void onAutoFocusMoving(boolean start, Camera camera) {
                                Log.e("onAutoFocusMoving", String.valueOf(start));
                                if (start) {
                                    LiveMakeupCtrl.setFocusing(true);
                                } else {
                                    LiveMakeupCtrl.setFocusing(false);
                                }
                            }
                        });
                    }
                } else if (CameraUtils.isAutoFocusSupported(params)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            // Applies the display orientation and any focus override in one parameter update.
            camera.setParameters(params);

            int width = previewBenchmark.size.width;
            int height = previewBenchmark.size.height;
            // A new callback is created for every camera open, so its ratio range and frame flags
            // start fresh for the new preview size.
            camera.setPreviewCallback(new PreviewFrameCallback(width, height));

            getEffectController().getLiveMakeupCtrl().setCamera(camera, cameraId);
            // layoutPreview posts the view layout and the preview start to the UI thread. The
            // preview itself then starts on the executor after the reveal sequence is armed.
            layoutPreview(width, height);
            fpsSampler.builder.withResolution(width, height).withFacing(isBackCamera);
            // The pending task runs once on the thread pool and is then replaced with a no-op, so
            // it never runs again for a later open.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(pendingStartTask);
            pendingStartTask = Runnables.doNothing();

            // Restore zoom after the camera is opened.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    restoreZoom();
                }
            });
        } catch (Exception e) {
            Log.e("LiveCameraCtrl", "startCamera", e);
            // On any other failure the camera is released, and the UI thread shows a long toast
            // before exiting.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ToastUtils.Builder().longDuration().text(AppContext.get()
                            .getResources().getText(R.string.camera_start_exception)).show();
                    exitCamera();
                }
            });
        }
    }

    /**
     * A one-shot task run by the next successful startCamera. It starts as a no-op.
     */
    private Runnable pendingStartTask = Runnables.doNothing();

    /**
     * Only queues the start. startCamera itself still checks the enabled flag and all three state
     * flags.
     */
    public void startPreviewAsync() {
        previewStarter.startCamera();
    }

    /**
     * Releases the camera in a fixed order: detach the render fps listener and the focus
     * controller, tell the engine it is stopping, stop the preview, report the release, then
     * release. Each camera call catches its own exception, so the release is still attempted after
     * a failed stopPreview.
     */
    @Override
    public synchronized void onRecordStop() {
        if (camera == null) {
            return;
        }
        setHintVisibility(View.GONE);
        fpsSampler.stop();
        Log.e(TAG, "stopCamera");
        cameraView.setRenderFrameRateListener(null);
        // Sends -1 to the debug fps overlay so it shows that rendering stopped.
        postFps(-1f);
        focusController.setCamera((Camera) null);
        // The engine hears that the camera is stopping before stopPreview, and onCameraReleased
        // comes between stopPreview and release.
        effectController.getLiveMakeupCtrl().onCameraStopping();

        try {
            camera.stopPreview();
        } catch (Exception e) {
            Log.e(TAG, "stopCamera", e);
        }
        getEffectController().getLiveMakeupCtrl().onCameraReleased();

        try {
            camera.release();
        } catch (Exception e) {
            Log.e(TAG, "stopCamera", e);
        }
        camera = null;
        zoomView.setCamera(null);
    }

    /**
     * Shows a warning dialog at most once per process. It needs the permission check to pass, and
     * either a low-performance device or a low frame rate reported by the render listener (arrived
     * true). It is skipped for good once the user has ticked the box and chosen remind-me-later.
     */
    private void maybeShowPerformanceHint(boolean arrived) {
        if (performanceHintShown || !PermissionChecker.check(activity).pass()) {
            return;
        }
        if (!DeviceCapabilities.isLowPerformance() && !arrived) {
            return;
        }
        if (PreferenceHelper.getBoolean("HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", false)) {
            return;
        }
        performanceHintShown = true;
        // Only the negative button writes the preference, and only when its checkbox is ticked.
        // Dismissing the dialog any other way leaves the hint eligible on a later launch.
        new AlertDialog.Builder(activity)
                .withCheckBox()
                .setMessage(R.string.unrecommended_device_message)
                .setTitle(R.string.dialog_title_warning)
                .setNegativeButton(R.string.dialog_remind_me_later, new AlertDialog.OnCheckedClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            PreferenceHelper.setBoolean(
                                    "HAS_SHOWN_LIVE_MAKEUP_PERFORMANCE_HINT", true);
                        }
                    }
                })
                .show();
    }

    /**
     * Sets the renderer to stretch the YUV buffer to the view, hides the listed overlay views, and
     * wires the back button to exitCamera.
     */
    private void setupViews() {
        cameraView.getGPUImage().setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER);
        ViewUtils.findViews(rootLayout, categoryRoot, R.id.live_camera_ctrl_view_2, R.id.live_camera_ctrl_view, R.id.live_camera_ctrl_view_6,
                R.id.live_camera_ctrl_view_7, R.id.live_camera_ctrl_view_4, R.id.live_camera_ctrl_view_5).hide();
        View backButton = findView(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> exitCamera());
        if (isCameraEnabled()) {
            // The busy session is started only when the camera is enabled. Otherwise cameraSession
            // stays empty and closing it later has nothing to end.
            cameraSession.setSession(host.startBusy(0L, 0));
        }
    }

    void clearPadding(View view, Rect rect) {
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * Rotation 1 turns the zoom view by 90°, rotation 3 by 270°, and any other value leaves it at
     * 0°. The panel receives the orientation field rather than the argument; onCameraResume sets
     * that field just before the call, so the two are equal there.
     */
    void setOrientation(int rotation) {
        float degrees = rotation != 1 ? rotation != 3 ? 0.0F : 270.0F : 90.0F;
        if (currentPanel != null) {
            currentPanel.setOrientation(orientation);
        }
        if (categoryCtrl != null) {
            categoryCtrl.setOrientation(rotation);
        }
        if (zoomView != null) {
            zoomView.setRotation(degrees);
        }
    }

    /**
     * Shows debug values on the overlay. Each message's what code picks the text view to update.
     * When debug is off it returns false for every message and fpsFormat stays null, so the
     * messages sent by postFps and postBenchmark are not handled.
     */
    private class PerfStatsCallback implements Handler.Callback {

        /**
         * Read once when the handler is built, so turning debug on later does not enable the
         * overlay for this controller.
         */
        private final boolean enabled = TestConfigHelper.getInstance().isDebugEnabled();

        private final TextView fpsView = findView(R.id.fps);
        private final TextView sizeView = findView(R.id.previewSize);
        private final TextView estimatedFpsView = findView(R.id.estimatedFps);
        private final TextView bitrateView = findView(R.id.bitRate);
        private final TextView cpuView = findView(R.id.cpuBenchmark);
        private final TextView gpuView = findView(R.id.gpuBenchmark);
        private final TextView stickerView = findView(R.id.packId);

        /**
         * {@link DecimalFormat} is not thread-safe.
         */
        private final DecimalFormat fpsFormat = enabled
                ? new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US))
                : null;

        PerfStatsCallback() {
        }

        @Override
        @SuppressLint("SetTextI18n")
        public boolean handleMessage(Message msg) {
            // Returning false leaves the message to the handler's default handling.
            if (!enabled) {
                return false;
            }
            switch (msg.what) {
                case 1:
                    fpsView.setText("FPS : " + fpsFormat.format(msg.obj));
                    return true;
                case 2:
                    sizeView.setText("Preview Size : " + msg.obj);
                    return true;
                case 3:
                    estimatedFpsView.setText("Estimated FPS : " + fpsFormat.format(msg.obj));
                    return true;
                case 4:
                    bitrateView.setText("Video Bit Rate : " + msg.obj);
                    return true;
                case 5:
                    cpuView.setText("CPU Benchmark : " + msg.obj);
                    return true;
                case 6:
                    gpuView.setText("GPU Benchmark : " + msg.obj);
                    return true;
                case 8:
                    stickerView.setText("Fun Sticker GUID : " + msg.obj);
                    return true;
                default:
            }
            return false;
        }

    }

    /**
     * Receives render frame rates. Each rate feeds the fps sampler. When logging is on, rates are
     * debounced to the last value in each 500 ms quiet period before going to the overlay. A rate
     * below 10 at low resolution requests the performance hint once per process.
     */
    private final FrameRateListener renderFpsListener =
            new FrameRateListener() {

                private final boolean logFps = TestConfigHelper.getInstance().isDebugEnabled()
                        || LiveDemoConfigHelper.getInstance().isFpsLogEnabled();

                private final PublishSubject<Float> fpsSubject = PublishSubject.create();

                // The subscription is made when the listener is built and sends values through
                // postFps to the overlay handler.
                private final io.reactivex.disposables.Disposable fpsDisposable = fpsSubject
                        .debounce(500L, TimeUnit.MILLISECONDS)
                        .subscribe((io.reactivex.functions.Consumer<Float>) fps -> LiveCameraCtrl.this.postFps(fps.floatValue()),
                                RxErrorHandler.LOG);

                @Override
                public void onFrameRate(float fps) {
                    if (logFps) {
                        fpsSubject.onNext(fps);
                    }
                    fpsSampler.sample(fps);
                    // For example, 8 fps at a 640 by 480 preview clears the static arm flag and
                    // posts maybeShowPerformanceHint(true) to the UI thread, so later low rates
                    // post nothing.
                    if (fps < 10 && lowResolution && !performanceHintShown && performanceHintArmed) {
                        performanceHintArmed = false;
                        Globals.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                maybeShowPerformanceHint(true);
                            }
                        });
                    }
                }
            };

    /**
     * Built for each camera open with the chosen preview size. For every frame it checks the
     * renderer's aspect ratio against a target, crops the NV21 data to match, keeps the engine's
     * frame size in step, and pushes the frame to the live makeup engine.
     */
    private final class PreviewFrameCallback implements Camera.PreviewCallback {

        private boolean frameDelivered;
        /**
         * Together these two flags decide when the fps listener is installed, when readiness is
         * signalled and when a relayout is allowed.
         */
        private boolean firstFrame = true;
        private final Profiler cropLog = Profiler.create(
                TestConfigHelper.getInstance().isDebugEnabled(), "cropNV21");
        /**
         * Needs display, which onCameraStart sets, and is read once when the callback is built.
         */
        private final float aspectRatio = screenAspect();
        /**
         * Posted with runOnDraw so it runs on the GL thread. The reveal sequence in layoutPreview
         * waits for the first item it emits.
         */
        private final Runnable postRunnable = new Runnable() {
            @Override
            public void run() {
                previewReadySubject.onNext(this);
            }
        };
        private final int previewWidth;
        private final int previewHeight;
        private final float previewRatio;
        private final float targetRatio;
        private final Range<Float> ratioRange;
        private int outWidth;
        private int outHeight;

        /**
         * For a launch that is neither a SKU intent nor a camera launch, the target is the
         * preview's width over height. Otherwise it is the screen's height over width.
         */
        private PreviewFrameCallback(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            previewRatio = (float) width / height;
            targetRatio = !isSkuIntent && !isCameraLaunch ? previewRatio : aspectRatio;
            // Open range of ±0.1 around the target. A 1280 by 720 preview gives a target of about
            // 1.7778, so the range is about 1.6778 to 1.8778, with both ends excluded.
            ratioRange = Range.open(targetRatio - 0.1f, targetRatio + 0.1f);

            outWidth = width;
            outHeight = height;
        }

        private float screenAspect() {
            final Point displaySize = new Point();
            display.getSize(displaySize);
            return (float) displaySize.y / displaySize.x;
        }

        /**
         * Null buffers are ignored. The first callback installs the render fps listener.
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data == null) {
                return;
            }
            try {
                if (firstFrame) {
                    cameraView.setRenderFrameRateListener(renderFpsListener);
                }

                // The renderer's height over width is compared with the target. A mismatch drops
                // the frame and may request a relayout instead.
                int renderWidth = cameraView.getGPUImage().getRenderer().getOutputWidth();
                int renderHeight = cameraView.getGPUImage().getRenderer().getOutputHeight();
                float renderRatio = (float) renderHeight / renderWidth;

                // Frames are dropped while the renderer's output size does not match the preview,
                // for instance during a layout change.
                if (!ratioRange.contains(renderRatio)) {
                    resetSize();
                    return;
                }
                frameDelivered = true;
                LiveMakeupCtrl.PreviewFrame frame =
                        processFrame(data, camera, renderWidth, renderHeight);

                // Readiness is not signalled from the very first callback. It is signalled from
                // any accepted frame after it.
                if (!firstFrame) {
                    getEffectController().getCameraView()
                            .getGPUImage().runOnDraw(postRunnable);
                }
                getEffectController().getLiveMakeupCtrl().pushFrame(frame);
            } finally {
                // Cleared in finally, so it turns false even when the first frame is dropped or
                // processing throws.
                firstFrame = false;
            }
        }

        /**
         * Requests at most one relayout for each run of mismatched frames. After a delivered
         * frame, the first mismatch posts a layout, and later mismatches are ignored until another
         * frame is delivered. Before any frame is delivered, no relayout is posted.
         */
        private void resetSize() {
            if (!frameDelivered) {
                return;
            }
            frameDelivered = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    layoutCameraView(previewWidth, previewHeight);
                }
            });
        }

        /**
         * Crops the frame, then passes a changed size to the engine and the makeup filter.
         * outWidth and outHeight start at the preview size, so uncropped frames never trigger an
         * update.
         */
        private LiveMakeupCtrl.PreviewFrame processFrame(byte[] nv21,
                                                         Camera camera,
                                                         int renderWidth,
                                                         int renderHeight) {
            LiveMakeupCtrl.PreviewFrame frame =
                    cropFrame(nv21, previewWidth, previewHeight, renderWidth, renderHeight);
            // Comparing with the last output size means the engine is reconfigured only when the
            // crop size actually changes, not on every frame.
            if (frame.width != outWidth || frame.height != outHeight) {
                outWidth = frame.width;
                outHeight = frame.height;

                if (camera != null) {
                    effectController
                            .getLiveMakeupCtrl().setPreviewSize(
                                    camera.new Size(outWidth, outHeight));
                }
                effectController.getLiveMakeupCtrl()
                        .getMakeupFilter().setFrameSize(outWidth, outHeight);
            }
            return frame;
        }

        /**
         * Works out how the sensor image is rotated relative to the display and orients the render
         * size to match. When the preview's ratio differs, the NV21 buffer is cropped in place.
         * The frame keeps the same array but reports the cropped width and height.
         */
        private LiveMakeupCtrl.PreviewFrame cropFrame(byte[] data,
                                                      int width,
                                                      int height,
                                                      int renderWidth,
                                                      int renderHeight) {
            LiveMakeupCtrl.PreviewFrame frame =
                    new LiveMakeupCtrl.PreviewFrame();
            frame.data = data;
            frame.width = width;
            frame.height = height;
            frame.isFirstFrame = firstFrame;

            // If the camera info cannot be read, the frame is returned uncropped at the full
            // preview size.
            Camera.CameraInfo info;
            try {
                info = CameraUtils.getCameraInfo(cameraId);
            } catch (Exception e) {
                Log.e(TAG, "onApplyOnPreview", e);
                return frame;
            }
            // Back camera: (sensor − display + 360) % 360, so sensor 90 with display 0 gives 90.
            // Front camera: (360 − (sensor + display) % 360) % 360, so sensor 270 with display 0
            // also gives 90.
            int displayDegrees = toDegrees(display.getRotation());
            Rotation rotation;
            if (isBackCamera) {
                // Back-facing
                rotation = toRotation((info.orientation - displayDegrees + 360) % 360);
            } else {
                // Front-facing
                rotation = toRotation((360 - (info.orientation + displayDegrees) % 360) % 360);
            }
            // At 0° or 180° the render width and height are swapped, so both ratios below are
            // taken in the same orientation as the sensor buffer.
            if (rotation != Rotation.ROTATION_270 && rotation != Rotation.ROTATION_90) {
                int temp = renderHeight;
                renderHeight = renderWidth;
                renderWidth = temp;
            }
            // An exact float comparison decides. Any difference in ratio, however small, leads to
            // a crop to the rect from computeAspectRect.
            float previewRatio = (float) height / width;
            float renderRatio = (float) renderWidth / renderHeight;
            if (previewRatio != renderRatio) {
                Profiler.Session cropSession = cropLog.start();
                Rect cropRect = computeAspectRect(width, height, previewRatio, renderRatio);
                CameraUtils.cropNV21(data, width, height, cropRect);
                cropSession.close();
                frame.data = data;
                frame.width = cropRect.width();
                frame.height = cropRect.height();
            }
            return frame;
        }

        /**
         * Only 90, 180 and 270 map to rotations. Any other value, including 0, gives NORMAL.
         */
        private Rotation toRotation(int degrees) {
            switch (degrees) {
                case 90:
                    return Rotation.ROTATION_90;
                case 180:
                    return Rotation.ROTATION_180;
                case 270:
                    return Rotation.ROTATION_270;
                default:
                    return Rotation.NORMAL;
            }
        }

        /**
         * Turns a Surface rotation constant into degrees. Unknown values count as 0.
         */
        private int toDegrees(int rotation) {
            switch (rotation) {
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
                default:
                    return 0;
            }
        }

    }

    /**
     * Attached by the EffectController subclass to every applyFrom. Only a look apply has an
     * effect: it refreshes the palettes of the current eye-shadow panel so they show the new
     * look's colors. Failures and completion are ignored.
     */
    private final class ApplyEffectCallback extends FutureCallback2 {
        private final Class<?> targetClass;

        @Override
        public void onSuccess(Object result) {
            onApplied((ApplyEffectCtrl.ApplyEffectResult) result);
        }

        ApplyEffectCallback(Class<?> targetClass) {
            this.targetClass = targetClass;
        }

        public void onApplied(ApplyEffectCtrl.ApplyEffectResult result) {
            refreshIfPanel();
        }

        /**
         * The panel comes from the category controller, not currentPanel, so it is whatever panel
         * LiveCategoryCtrl currently tracks.
         */
        private void refreshIfPanel() {
            if (targetClass == LookEffectPanel.class) {
                LiveMakeupBaseFragment panel = categoryCtrl.getCurrentPanel();
                if (panel instanceof CameraEyeShadowPanel) {
                    ((CameraEyeShadowPanel) panel).refreshPalettes();
                }
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onFailure(Throwable t) {
        }

    }

    /**
     * Message code 1 updates the fps line of the debug overlay. It is ignored when debug is off.
     */
    private void postFps(float fps) {
        uiHandler.obtainMessage(1, fps).sendToTarget();
    }

    /**
     * Volatile because startCamera reads it on the preview executor while other threads write it.
     * Clearing it blocks later opens but does not close a camera that is already open.
     */
    public void setCameraEnabled(boolean enabled) {
        this.cameraEnabled = enabled;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    /**
     * Posted to the UI thread. It lays out the view, hands the camera to focus and zoom, queues
     * the preview settings on the GL side, arms the reveal sequence, and only then starts the
     * preview on the executor. The subjects are PublishSubjects, so their signals must be
     * subscribed to before frames begin or they are lost.
     */
    private void layoutPreview(final int width, final int height) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LiveCameraCtrl.this.layoutCameraView(width, height);
                    // configureCamera gives the focus controller the new camera and its facing.
                    LiveCameraCtrl.this.configureCamera();

                    zoomView.setCamera(camera);

                    if (LiveDemoConfigHelper.getInstance().isDemoMode()) {
                        zoomView.setZoomLevel(LiveDemoConfigHelper.getInstance().getZoomLevel());
                    }
                    // Demo parameters, default settings, beauty settings and face mesh are queued
                    // to run on the preview side before the first frame is drawn.
                    LiveCameraCtrl.this.applyOnPreview();
                    // Subscribes before startPreview, so no preview-ready signal is missed.
                    startPreviewSequence();
                    // Leaves the preview transparent, so nothing shows until the reveal sequence
                    // sets the alpha to 1.
                    stopPreviewSequence();
                    // Runs on the preview executor, where a failed startPreview releases the
                    // camera.
                    LiveCameraCtrl.this.previewStarter.startPreview();
                } catch (Exception e) {
                    Log.e(TAG, "setupCameraParameters", e);
                }
            }

            // Pairs the first preview-ready signal with the first of a 5 second timer or the
            // layout-done signal, so the reveal waits for a drawn frame and is delayed by at most
            // 5 seconds without a layout signal. On completion, on the main thread, it shows the
            // preview, ends the busy session and notifies a camera panel unless exclusive mode is
            // on.
            private void startPreviewSequence() {
                previewDisposable =
                        io.reactivex.Observable.zip(previewReadySubject, previewTrigger(),
                                new io.reactivex.functions.BiFunction<Object, Object, Object>() {
                                    @Override
                                    public Object apply(Object first, Object second)
                                            throws Exception {
                                        return first;
                                    }
                                })
                                .take(1L)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnComplete(new io.reactivex.functions.Action() {
                                    @Override
                                    public void run() throws Exception {
                                        setPreviewAlpha(true);
                                        cameraSession.close();
                                        if (!ExclusiveModeUnit.isExclusiveMode()
                                                && currentPanel instanceof CameraBasePanel) {
                                            ((CameraBasePanel) currentPanel).onPreviewReady();
                                        }
                                    }
                                })
                                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer());
            }

            // The timer limits how long the reveal waits for the layout signal from
            // layoutCameraView.
            private ObservableSource<Object> previewTrigger() {
                return io.reactivex.Observable.mergeArray(new ObservableSource[]{
                        io.reactivex.Observable.timer(5L, TimeUnit.SECONDS),
                        layoutDoneSubject});
            }

            // Sets the alpha to 1 and then to 0, so the net result is a transparent preview.
            private void stopPreviewSequence() {
                setPreviewAlpha(true);
                setPreviewAlpha(false);
            }
        });
    }

    /**
     * The orientation is computed from the current display rotation and the chosen camera id. It
     * is applied once per open.
     */
    private void setDisplayOrientation() {
        int degrees = CameraUtils.getDisplayOrientation(display.getRotation(), cameraId);
        camera.setDisplayOrientation(degrees);
    }

    /**
     * Runs on the UI thread from layoutPreview. onRecordStop later clears the focus controller's
     * camera.
     */
    void configureCamera() {
        focusController.setCamera(camera);
        focusController.setBackCamera(isBackCamera);
    }

    @Override
    public YMKLiveCamEvent.Mode getMode() {
        return YMKLiveCamEvent.Mode.CAMERA;
    }

    @Override
    public LiveCategoryCtrl.TabCategory getTabCategory() {
        return currentTab;
    }

    private final EffectController effectController;

    /**
     * Set in configurePreviewSize. The render fps listener uses it to decide whether a low frame
     * rate should bring up the performance hint.
     */
    private boolean lowResolution;
    /**
     * Chosen in configurePreviewSize. Its size is read right afterwards in startCamera for the
     * frame callback and the layout.
     */
    private LiveMakeupBenchmark.Result previewBenchmark;
    /**
     * Written in updatePreviewLayout on the UI thread from the preview's width over height.
     */
    private boolean ratioMatched;

    @Override
    public EffectController getEffectController() {
        return effectController;
    }

    @Override
    public ShoppingCartWidget getShoppingCartWidget() {
        return shoppingCart;
    }

    public void setShoppingCartWidget(ShoppingCartWidget widget) {
        shoppingCart = widget;
    }

    // State and calls of LiveCameraActivityDelegate, handed to the camera hooks above.
    boolean liveCameraMode;
    /**
     * Plain fields with no synchronization. They hold the delegate's view of the screen, such as
     * whether the camera view is shown and whether recording is enabled.
     */
    boolean sponsoredMode;
    private boolean cameraVisible = true;
    private boolean recording;
    private android.app.ProgressDialog progress;

    /**
     * Each activity callback calls a hook with a different name. init starts the screen, onStart
     * checks for events, onResume and onPause open and close the camera, onStop saves the look
     * state, and onDestroy releases receivers and the engine.
     */
    void init() {
        onCameraStart();
    }

    void onStart() {
        onCameraStop();
    }

    void onResume() {
        onCameraResume();
    }

    void onPause() {
        onCameraPause();
    }

    void onStop() {
        onSurfaceChanged();
    }

    void onDestroy() {
        onSurfaceDestroyed();
    }

    /** Resuming needs the camera and storage permissions. */
    boolean canResume() {
        return isPreviewing();
    }

    /**
     * Only queues a start. The camera opens only if the state flags allow it when the task runs.
     */
    void openCamera() {
        startPreviewAsync();
    }

    boolean isCameraVisible() {
        return cameraVisible;
    }

    /**
     * Records the state and hides the view with INVISIBLE, which keeps its layout space.
     */
    void setCameraVisible(boolean visible) {
        cameraVisible = visible;
        cameraView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Lets the next resume handle the activity's intent again. */
    void reset() {
        intentHandled.set(false);
    }

    /**
     * Restarts only while resumed. A paused screen waits for onCameraResume.
     */
    void refreshPreview() {
        if (resumed.get()) {
            startPreviewAsync();
        }
    }

    void handleIntent(Intent intent) {
        handleSkuIntent(intent);
    }

    /** The sponsored SKU extras were copied onto the activity's intent: handle them again. */
    void reloadSku() {
        // reset clears the handled flag, and handleSkuIntent sets it again when isSkuIntent holds,
        // so the next resume does not repeat the request.
        reset();
        handleSkuIntent(activity.getIntent());
    }

    /**
     * The look comes from the intent's "guid" extra. A missing extra or an unknown look applies
     * nothing.
     */
    void applySponsoredLook() {
        String guid = activity.getIntent().getStringExtra("guid");
        YMKPrimitiveData.LookData look = guid != null ? PanelDataCenter.getLook(guid) : null;
        if (look != null) {
            applyLook(look);
        }
    }

    @Override
    public CameraSettings getCameraSettings() {
        return effectController;
    }

    @Override
    public boolean isSponsoredMode() {
        return sponsoredMode;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * Recording is enabled only while a camera is open at the time of the call. It does not update
     * itself when the camera opens or closes later.
     */
    @Override
    public void setRecordingEnabled(boolean b) {
        recording = b && camera != null;
    }

    /**
     * Ready means the surface exists and the controller is resumed. The screen flag and the camera
     * are not checked.
     */
    @Override
    public boolean isReady() {
        return surfaceReady.get() && resumed.get();
    }

    /**
     * Created on first use as a non-cancelable dialog and reused for later calls.
     */
    @Override
    public void showProgress() {
        if (progress == null) {
            progress = new android.app.ProgressDialog(activity);
            progress.setCancelable(false);
        }
        progress.show();
    }

    @Override
    public void hideProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * The read-permission flag lets the viewing app open the content URI.
     */
    @Override
    public void showImage(Uri uri) {
        openIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Override
    public void openUri(Uri uri) {
        openIntent(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * When no app can handle the intent, the failure is logged and nothing else happens.
     */
    private void openIntent(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + intent, e);
        }
    }

    /**
     * Only logs the level for a non-null SKU. The SKU is not applied.
     */
    @Override
    public void applySku(SkuUnit2 skuItem, int adjustLevel) {
        if (skuItem != null) {
            Log.d(TAG, "apply SKU at level " + adjustLevel);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        activity.setTitle(title);
    }

    /** The live camera has one mode (CAMERA, see getMode). */
    @Override
    public void setMode(int position) {
    }

    /**
     * 0 selects off, 1 on, and any other value auto; for example, 2 gives auto. The mode is
     * applied only if the camera lists it as supported. Runtime errors from the camera are logged
     * and not thrown.
     */
    @Override
    public void setFlashMode(int i) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            String flash = i == 0 ? Camera.Parameters.FLASH_MODE_OFF : i == 1 ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_AUTO;
            if (p.getSupportedFlashModes() != null && p.getSupportedFlashModes().contains(flash)) {
                p.setFlashMode(flash);
                camera.setParameters(p);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "flash failed", e);
        }
    }

    /**
     * Builds the filter chain that the camera view renders through. The makeup filter always comes
     * first, followed by an optional left-right flip.
     */
    private void setupFilters() {
        CLMakeupLiveFilter makeupFilter =
                getEffectController().getLiveMakeupCtrl().getMakeupFilter();
        // Keeps outputSizeValid in step with each output size change. A zero or negative width or
        // height marks it false.
        FilterGroup gpuFilter = new FilterGroup() {
            @Override
            public void onOutputSizeChanged(int outputWidth, int outputHeight) {
                Log.d(TAG, "onOutputSizeChanged width " + outputWidth + " height " + outputHeight);
                super.onOutputSizeChanged(outputWidth, outputHeight);
                outputSizeValid = outputWidth > 0 && outputHeight > 0;
            }
        };
        gpuFilter.addFilter(makeupFilter);
        // A test flip mode of 2 adds a portrait flip and 3 a landscape flip. Other non-zero values
        // add none. Only a test mode of 0 lets shouldFlipForLandscape decide.
        int demoFlip = TestConfigHelper.getInstance().getFlipMode();
        if (demoFlip != 0) {
            switch (demoFlip) {
                case 2: {
                    CLMakeupLiveLeftRightFlipFilter flipFilter
                            = new CLMakeupLiveLeftRightFlipFilter();
                    flipFilter.setFlipMode(CLMakeupLiveLeftRightFlipFilter.FLIP_MODE.FOR_PORTRAIT_ORIENTATION);
                    gpuFilter.addFilter(flipFilter);
                    break;
                }
                case 3: {
                    CLMakeupLiveLeftRightFlipFilter flipFilter
                            = new CLMakeupLiveLeftRightFlipFilter();
                    flipFilter.setFlipMode(CLMakeupLiveLeftRightFlipFilter.FLIP_MODE.FOR_LANDSCAPE_ORIENTATION);
                    gpuFilter.addFilter(flipFilter);
                    break;
                }
                default:
                    break;
            }
        } else if (shouldFlipForLandscape()) {
            // Chosen for consultation mode on a device with a back camera and no front camera.
            CLMakeupLiveLeftRightFlipFilter flipFilter
                    = new CLMakeupLiveLeftRightFlipFilter();
            flipFilter.setFlipMode(CLMakeupLiveLeftRightFlipFilter.FLIP_MODE.FOR_LANDSCAPE_ORIENTATION);
            gpuFilter.addFilter(flipFilter);
        }
        // Set once per start. The chain does not change with the camera that is opened later.
        cameraView.setFilter(gpuFilter);
    }

    /**
     * True only when no front camera is found, a back camera is found and consultation mode is on.
     * Any throwable from the lookups gives false.
     */
    private static boolean shouldFlipForLandscape() {
        try {
            return CameraUtils.findCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT) == null
                    && CameraUtils.findCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK) != null
                    && ConsultationModeUnit.getInstance().isConsultationMode();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Runs on the preview side through runOnPreview, so filter state changes do not race with the
     * renderer.
     */
    private void applyOnPreview() {
        effectController.runOnPreview(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "applyOnPreview");
                CLMakeupLiveFilter makeupFilter = getEffectController().getLiveMakeupCtrl().getMakeupFilter();
                if (LiveDemoConfigHelper.getInstance().isDemoMode()) {
                    makeupFilter.setDemoParameters(LiveDemoConfigHelper.getInstance().getFilterParams());
                }
                // Defaults are applied first, then the beautify setting, then the skin setting,
                // then the face-mesh flag read when the controller was built.
                getEffectController().getLiveMakeupCtrl().applyDefaultSettings();
                getEffectController().getLiveMakeupCtrl().applyBeautySetting(PreferenceHelper.getLiveBeautifySetting());
                getEffectController().getLiveMakeupCtrl().applyBeautySetting(PreferenceHelper.getLiveSkinSetting());
                getEffectController().getLiveMakeupCtrl().setFaceMeshEnabled(faceMeshEnabled);
            }
        });
    }

    @Override
    public void showToast(String message) {
    }

    /**
     * Always consumes volume and camera keys. Back is consumed only while the focus flag set by
     * the autofocus callback is on.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_CAMERA
                || (keyCode == KeyEvent.KEYCODE_BACK
                && LiveMakeupCtrl.isFocusing());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Starts an exit when the panel asks for one, then still returns a result. It returns true for
     * any panel that is not a camera panel, and otherwise whatever the panel's back handling
     * returns. currentPanel must be set before this is called.
     */
    @Override
    public boolean isRecording2() {
        if (currentPanel.isExitRequested()) {
            exitCamera();
        }
        return !(currentPanel instanceof CameraBasePanel)
                || ((CameraBasePanel) currentPanel).handleBack();
    }


    /**
     * Returns a new list on each call, so callers may change it.
     */
    public static Collection<String> requiredPermissions() {
        Collection<String> permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        return permissions;
    }

    /**
     * Reports whether PermissionHelper finds both required permissions granted. onRecordStart and
     * canResume depend on it.
     */
    @Override
    public boolean isPreviewing() {
        return PermissionHelper.hasPermissions(activity, requiredPermissions());
    }

    @Override
    public List<LiveCategoryCtrl.LiveCategory> getLiveCategories() {
        return categoryCtrl.getLiveCategories();
    }

    @Override
    public LiveCategoryCtrl.LiveCategory getLiveCategory() {
        return currentCategory;
    }

    @Override
    public boolean isRatioMatched() {
        return ratioMatched;
    }

    /**
     * Chooses the preview size from the supported sizes using the stored CPU score, the stored
     * preview pixel count and a threshold of 20 for video or 15 for photo. It then applies the
     * size, the NV21 format, a matching picture size and a focus mode. lowResolution is worked out
     * from the result.
     */
    private Camera.Size configurePreviewSize() {

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        // The stored preview size is used as width times height, so 1280 by 720 becomes 921600.
        float cpuScore = QuickLaunchPreferenceHelper.QuickLaunchStore.getCpuScore();
        Size previewSize1X =
                QuickLaunchPreferenceHelper.QuickLaunchStore.getPreviewSize();
        previewBenchmark = LiveMakeupBenchmark.select(supportedPreviewSizes,
                cpuScore,
                previewSize1X.width * previewSize1X.height,
                benchmarkThreshold());
        int testingWidth = TestConfigHelper.getInstance().getPreviewWidth();
        int testingHeight = TestConfigHelper.getInstance().getPreviewHeight();
        // A test preview size overrides the selection only when the opened camera is not
        // back-facing and both test dimensions are positive. It changes previewBenchmark.size
        // itself, so later readers see the test size.
        if (!isBackCamera && testingWidth > 0 && testingHeight > 0) {
            Log.d(TAG, "Use testing preview size."
                    + " width=" + testingWidth + ", height=" + testingHeight);
            previewBenchmark.size.width = testingWidth;
            previewBenchmark.size.height = testingHeight;
        }
        Camera.Size cameraSize =
                camera.new Size(previewBenchmark.size.width, previewBenchmark.size.height);
        // The filter learns the frame size here, before any frame arrives. processFrame later
        // updates it if cropping changes the size.
        effectController
                .getLiveMakeupCtrl().getMakeupFilter().setFrameSize(cameraSize.width, cameraSize.height);
        parameters.setPreviewSize(cameraSize.width, cameraSize.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Sends the size, estimated fps, bitrate and stored benchmarks to the debug overlay.
        postBenchmark(previewBenchmark);

        // The picture size is set only when it equals the preview size exactly. If no supported
        // picture size matches, the camera default stays.
        for (Camera.Size supportedPictureSize : parameters.getSupportedPictureSizes()) {
            if (supportedPictureSize.width == cameraSize.width && supportedPictureSize.height == cameraSize.height) {
                parameters.setPictureSize(cameraSize.width, cameraSize.height);
            }
        }

        // Auto focus is preferred, with continuous picture as the fallback. startCamera may
        // replace this choice when the focus override is enabled.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parameters);
        getEffectController().getLiveMakeupCtrl().setPreviewSize(cameraSize);
        // && binds tighter than ||, so this is (640 by 480) or negative estimated fps. For
        // example, 640 by 480 at any fps is low, and 1280 by 720 at −1 fps is also low.
        lowResolution = previewBenchmark.size.width == 640
                && previewBenchmark.size.height == 480
                || previewBenchmark.estimatedFps < 0f;
        return cameraSize;
    }

    /**
     * Message codes 2 to 6 carry the preview size as text, the estimated fps, the bitrate, and the
     * stored CPU and GPU benchmarks. PerfStatsCallback handles them on the main looper.
     */
    private void postBenchmark(LiveMakeupBenchmark.Result benchmark) {
        uiHandler.obtainMessage(2, benchmark.size.width + "x" + benchmark.size.height)
                .sendToTarget();
        uiHandler.obtainMessage(3, benchmark.estimatedFps)
                .sendToTarget();
        uiHandler.obtainMessage(4, benchmark.bitRate)
                .sendToTarget();
        uiHandler
                .obtainMessage(5, QuickLaunchPreferenceHelper.QuickLaunchStore.getCpuBenchmark())
                .sendToTarget();
        uiHandler
                .obtainMessage(6, QuickLaunchPreferenceHelper.QuickLaunchStore.getGpuBenchmark())
                .sendToTarget();
    }

    /**
     * Video preview types, including RANDOM_MAKEUP, use the higher threshold of 20; photo uses 15.
     */
    private float benchmarkThreshold() {
        return previewType.isVideo() ? 20 : 15;
    }

    /**
     * Sizes the preview area from the parent's size and the preview size, then waits for the next
     * layout of the camera view to signal layoutDoneSubject.
     */
    private void layoutCameraView(int width, int height) {

        ViewGroup layoutTargetParent = (ViewGroup) layoutTarget.getParent();
        final int parentWidth = layoutTargetParent.getWidth();
        final int parentHeight = layoutTargetParent.getHeight();
        final int shortSide = Math.min(width, height);
        final int longSide = width > height ? width : height;
        // The long side is scaled by the parent width over the short side, multiplying before
        // dividing to keep integer precision. For example, a 1280 by 720 preview in a 1080 wide
        // parent gives 1280 × 1080 / 720 = 1920.
        final int cameraHeight = longSide * parentWidth / shortSide;
        // In a floating window the top adjustment is the scaled height itself. Full screen uses
        // the top edge of the category bar.
        final int topAdjustment =
                uiMode == UIMode.FLOATING_WINDOW
                        ? cameraHeight
                        : categoryRoot.getTop();
        Rect fullscreenRect = computeLetterboxRect(parentHeight, cameraHeight, topAdjustment);
        clearPadding(layoutTarget, fullscreenRect);

        // The listener removes itself on its first call, so each layout request sends one
        // layout-done signal to the reveal sequence.
        cameraView.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v,
                                               int left,
                                               int top,
                                               int right,
                                               int bottom,
                                               int oldLeft,
                                               int oldTop,
                                               int oldRight,
                                               int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        layoutDoneSubject.onNext(this);
                    }
                });
        // Forces a layout pass so the listener runs even when the view's size is unchanged.
        cameraView.requestLayout();
    }

    /**
     * Run through EventUnit from onCameraStop. It opens the event popup only when the permission
     * check passes, a look panel is showing and event popups are enabled.
     */
    private final Runnable eventCheckTask =
            new Runnable() {
                @Override
                public void run() {
                    if (PermissionChecker.check(activity).pass()
                            && currentPanel instanceof LookEffectPanel
                            && UserPreferences.getInstance().isEventPopupEnabled()) {
                        ((LookEffectPanel) currentPanel).showEventPopup();
                    }
                }
            };

    /**
     * Posted to the UI thread and run only if the permission check still passes. It colors the
     * category bar by whether the preview ratio falls in the matched range.
     */
    private void updatePreviewLayout(final Camera.Size previewSize) {
        uiHandler.post(
                PermissionChecker.wrap(
                        PermissionChecker.check(activity),
                        new Runnable() {
                            @Override
                            public void run() {
                                // Open range of width over height. For example, 1920 by 1080 gives
                                // about 1.7778, which is inside, while 640 by 480 gives about
                                // 1.3333, which is outside, so the bar gets the foggy color and
                                // its list stays fully opaque.
                                Range<Float> ratio = Range.open(1.6777778F, 1.8777778F);
                                float previewRatio = (float) previewSize.width / previewSize.height;
                                ratioMatched = ratio.contains(previewRatio);
                                // isTabVisible always returns false in this class, so the matched
                                // color is the short background.
                                int normalIcon =
                                        ResourceUtils.getColor(isTabVisible()
                                                ? R.color.live_makeup_category_bg
                                                : R.color.live_makeup_category_bg_short);
                                int foggyIcon =
                                        ResourceUtils.getColor(R.color.live_makeup_category_bg_foggy);
                                int categoryBg = ratioMatched ? normalIcon : foggyIcon;
                                findView(R.id.categoryRoot)
                                        .setBackgroundColor(categoryBg);
                                findView(R.id.activeCategoryList)
                                        .setAlpha(ratioMatched ? 0.8f : 1f);
                            }
                        }));
    }

    /**
     * Loads the face reshaper and eye enlarger intensities into CameraSession before applying
     * every effect mode, so those two start at the user's saved values.
     */
    private void initSkuSettings() {
        CameraSession.getInstance().setIntensity(BeautyMode.FACE_RESHAPER,
                PreferenceHelper.getFaceReshaperIntensity());
        CameraSession.getInstance().setIntensity(BeautyMode.EYE_ENLARGER,
                PreferenceHelper.getEyeEnlargerIntensity());
        applyAllEffectModes();
    }

    /**
     * Each mode in EFFECT_MODES is applied with the intensity currently stored in CameraSession.
     */
    private void applyAllEffectModes() {
        for (BeautyMode mode : ApplyEffectCtrl.EFFECT_MODES) {
            applyFaceEffect(mode, CameraSession.getInstance().getIntensity(mode));
        }
    }

    /**
     * Each call queues its own effect result. Modes are applied one at a time in the order of the
     * loop.
     */
    private void applyFaceEffect(BeautyMode beautyMode, int intensity) {
        ApplyEffectCtrl.ApplyEffectResult result =
                getEffectController().newEffectBuilder()
                        .setBeautyMode(beautyMode)
                        .setIntensity(intensity)
                        .build();
        effectController.applyEffect(result);
    }

    /**
     * Posted after an open. The first open in a process uses max minus min as the level; for
     * example, with a min of 0 and a max of 10 it sets 10. Later opens reuse the last level saved.
     */
    private void restoreZoom() {
        if (camera == null) {
            return;
        }
        LiveMakeupCtrl.ZoomController zoom =
                getEffectController().getLiveMakeupCtrl().getZoomController();
        int targetLevel = savedZoomLevel < 0
                ? zoom.getMaxLevel() - zoom.getMinLevel()
                : savedZoomLevel;
        setZoomLevel(targetLevel);
    }

    /**
     * Every level set is saved, so the next camera open restores it.
     */
    private void setZoomLevel(int levelIndex) {
        getEffectController()
                .getLiveMakeupCtrl().getZoomController().setLevel(levelIndex);
        saveZoom(levelIndex);
    }

    /**
     * Static, so the level carries over to later controllers in the same process.
     */
    private static void saveZoom(int zoomIndex) {
        savedZoomLevel = zoomIndex;
    }

    /**
     * Stores the preview size, both frame rates and both scores, then refreshes DeviceCapabilities
     * so later checks see the new benchmark.
     */
    public static void applyBenchmark(GpuBenchmarkActivity.BenchmarkResult benchmark) {
        QuickLaunchPreferenceHelper.QuickLaunchStore.setBenchmark(benchmark.previewSize,
                benchmark.cpuFps, benchmark.gpuFps);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setCpuScore(benchmark.cpuScore);
        QuickLaunchPreferenceHelper.QuickLaunchStore.setGpuScore(benchmark.gpuScore);
        DeviceCapabilities.updateBenchmarkResult();
    }

    /**
     * Its guid is "empty", the same sentinel returned by downloadLookTask, so the intent chain can
     * tell the placeholder from a real look by guid.
     */
    private static final YMKPrimitiveData.LookData EMPTY_LOOK =
            new YMKPrimitiveData.LookData("empty", "",
                    "",
                    1.0F,
                    new EmptyTemplate(),
                    new EmptyTemplate(),
                    YMKPrimitiveData.SourceType.DEFAULT,
                    Boolean.valueOf(false));

    /**
     * Only layoutCameraView reads the mode, to pick the top adjustment.
     */
    public enum UIMode {
        FULL_SCREEN,
        FLOATING_WINDOW
    }

    /**
     * isPhoto and isVideo decide the panel's photo mode and the benchmark threshold. RANDOM_MAKEUP
     * counts as video.
     */
    private enum PreviewType {

        PHOTO(R.string.live_camera_preview_mode_auto),

        VIDEO(R.string.live_camera_preview_mode_video_enabled),

        RANDOM_MAKEUP(R.string.live_camera_preview_mode_video_enabled);

        final int hintResId;

        PreviewType(int hintResId) {
            this.hintResId = hintResId;
        }

        public boolean isPhoto() {
            return this == PHOTO;
        }

        public boolean isVideo() {
            return this == VIDEO || this == RANDOM_MAKEUP;
        }

    }

    /**
     * OPEN and CLOSE select an animator in animatePanel. NONE only records the state.
     */
    private enum PanelDisplayStatus {
        OPEN,
        CLOSE,
        NONE,
    }

    /**
     * A plain counter with no synchronization. Calls are expected to be paired, as in applyLook.
     */
    @Override
    public final void beginApplying() {
        applyingEffectCount++;
    }

    @Override
    public final void endApplying() {
        applyingEffectCount--;
        // A count below zero means endApplying ran more often than beginApplying. The stack trace
        // is logged and the count is left negative.
        if (applyingEffectCount < 0) {
            Log.e(TAG, "reduceApplyingEffectCount", new IllegalStateException("count < 0"));
        }
    }

    /**
     * Static and starting at -1. restoreZoom reads -1 as no saved level.
     */
    private static int savedZoomLevel = -1;

    /**
     * Changed only by beginApplying and endApplying.
     */
    private int applyingEffectCount;

    /**
     * Bound to the main looper, with PerfStatsCallback handling numbered debug messages and posted
     * runnables running on the UI thread.
     */
    private final Handler uiHandler;

    private final PreviewStarter previewStarter;
    /**
     * Emits from the GL thread through PreviewFrameCallback's postRunnable. The reveal sequence
     * takes only the first emission after it subscribes.
     */
    private final PublishSubject<Object> previewReadySubject = PublishSubject.create();
    /**
     * Emits once per layoutCameraView call, from the camera view's layout listener.
     */
    private final PublishSubject<Object> layoutDoneSubject =
            PublishSubject.create();
    /**
     * Turned on in onCameraResume only when the quick-launch location flag is set, and turned off
     * on every pause.
     */
    private final LocationHelper locationHelper;
    /**
     * Replaced each time layoutPreview arms a reveal and disposed on pause. It starts as an empty
     * disposable, so disposing it early does nothing.
     */
    private io.reactivex.disposables.Disposable previewDisposable = io.reactivex.disposables.Disposables.empty();

    /**
     * Moves camera work onto the preview executor. It holds the controller only weakly, so a
     * pending task does not keep a destroyed controller alive, and each task does nothing once the
     * controller has been collected.
     */
    private static final class PreviewStarter {

        /**
         * Start, stop and preview tasks share this executor with EffectController.
         */
        private final Executor executor = EffectController.PREVIEW_EXECUTOR;

        /**
         * A weak reference. Each task reads it when it runs or when it is queued.
         */
        private final Reference<LiveCameraCtrl> owner;

        PreviewStarter(LiveCameraCtrl owner) {
            this.owner = new WeakReference<>(owner);
        }

        /**
         * Queued so startPreview runs off the UI thread. It is called from layoutPreview after the
         * reveal sequence is armed.
         */
        void startPreview() {
            executor.execute(() -> startPreviewInternal());
        }

        /**
         * Returns when the controller is gone or the camera has already been released.
         */
        private void startPreviewInternal() {
            LiveCameraCtrl thiz = owner.get();
            if (thiz == null || thiz.camera == null) {
                return;
            }
            // On failure the camera is released and cleared. The facing is still passed to the
            // engine below, with 0 for back and 1 for front.
            try {
                thiz.camera.startPreview();
            } catch (Exception e) {
                try {
                    thiz.camera.release();
                } catch (Exception e2) {
                    // Ignore
                }
                thiz.camera = null;
            }
            thiz.effectController.getLiveMakeupCtrl().setCameraFacing(thiz.isBackCamera ?
                    0 : 1);
        }

        /**
         * The strong reference is taken when the task is queued, so the controller stays reachable
         * until the task runs. After the start attempt the focusing flag is cleared on the UI
         * thread.
         */
        void startCamera() {
            final LiveCameraCtrl thiz = owner.get();
            if (thiz == null) {
                return;
            }
            // Runs startCamera off the UI thread; startCamera applies its own flag checks and
            // locking.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    thiz.startCamera();
                    postResetLiveMakeup();
                }

                // Clearing the global focusing flag after each start drops a stale value left by
                // an earlier camera's autofocus callback.
                private void postResetLiveMakeup() {
                    thiz.uiHandler.post(() -> resetLiveMakeup());
                }

                private void resetLiveMakeup() {
                    LiveMakeupCtrl.setFocusing(false);
                }
            });
        }

        /**
         * The method reference binds the controller when the stop is queued, and onRecordStop
         * returns at once if no camera is open.
         */
        void stopCamera() {
            LiveCameraCtrl thiz = owner.get();
            if (thiz == null) {
                return;
            }
            // Runs on the same executor as the start tasks.
            executor.execute(thiz::onRecordStop);
        }


    }

    /**
     * Shows the sticker guid on the debug overlay with code 8, then returns the engine's future
     * for applying the sticker.
     */
    @Override
    public ListenableFuture<FunStickerTemplate> loadStickerTemplate(FunStickerTemplate template) {
        uiHandler.obtainMessage(8, template.getGuid())
                .sendToTarget();
        return effectController.getLiveMakeupCtrl().applyFunSticker(template);
    }

    /**
     * Starts as PHOTO. notifyPanelAttached and benchmarkThreshold read it.
     */
    private PreviewType previewType = PreviewType.PHOTO;

    private Runnable ignored;

    /**
     * Replaces any open dialog session with a new view session on the base fragment's view.
     * Pressing back in it runs onExitConfirmed. The intent chain's doFinally closes it.
     */
    private void showExitDialog() {
        if (dialogSession.isOpen()) {
            dialogSession.close();
        }
        // The cast assumes the host's createViewSession returns a ViewSession.
        final ViewSession session = (ViewSession) host.createViewSession();
        dialogSession.setSession(session);
        session.setView(ViewUtils.findView(activity, R.id.live_makeup_base_fragment_view));
        session.setEnabled(true);
        // The back-press listener gets this session, so confirming closes the session that was
        // shown and not a later one.
        session.setDialog((OnBackPressedListener) () -> onExitConfirmed(session));
    }

    /**
     * Closes the session before forwarding the back press to the activity, and forwards it only
     * when the permission check passes. Returns false in every case.
     */
    private boolean onExitConfirmed(ViewSession session) {
        session.close();
        if (PermissionChecker.check(activity).pass()) {
            activity.onBackPressed();
        }
        return false;
    }

    /**
     * This hook and the next two return false constants, and the hooks after them are empty. Calls
     * such as setRecordButtonVisible and setPanelExpanded from onTabSelected therefore change
     * nothing here.
     */
    @Override
    public boolean isVideoMode() {
        return false;
    }

    @Override
    public boolean isTabVisible() {
        return false;
    }

    @Override
    public final boolean isCapturing() {
        return false;
    }

    @Override
    public final void onPhotoSaved(Uri uri) {
    }

    @Override
    public void onSkuSelected(SkuUnit2 sku, int index) {
    }

    @Override
    public void showMessage(CharSequence message) {
    }

    /**
     * onTabSelected calls this with false when the makeup tab opens, and it has no effect.
     */
    @Override
    public void setRecordButtonVisible(boolean visible) {
    }

    @Override
    public void onVideoSaved(Uri uri) {
    }

    @Override
    public void setCaptureMode(int mode) {
    }

    @Override
    public void setTimerMode(int mode) {
    }

    @Override
    public void setPanelExpanded(boolean expanded) {
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
    }
}
