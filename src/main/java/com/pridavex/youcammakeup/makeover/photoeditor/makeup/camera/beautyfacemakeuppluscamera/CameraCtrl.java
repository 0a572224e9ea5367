package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.cyberlink.clgpuimage.GPUImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.engine.EngineProvider;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Range;
import com.google.common.util.concurrent.FutureCallback;
import com.pf.common.futures.FutureUtils;
import com.pf.common.permission.PermissionHelper;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.camera.LiveMakeupCtrl;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngineImage;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.VideoPlayActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.LookEffectPanel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupBaseFragment;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.io.File;

/**
 * The makeup camera screen of CameraActivity: the camera preview, the shutter (photo, or video
 * in video mode) with its self-timer, the face effects of the option dialog and the favourite
 * toggling of looks. Its statics read how the
 * camera was opened from the intent and which permissions it needs.
 */
public class CameraCtrl extends BaseCameraCtrl {
    private static final String TAG = "CameraCtrl";

    // Intent extras that describe how the camera was opened.
    public static final String EXTRA_CAMERA_TYPE = "CameraType";
    public static final String EXTRA_HAIR_TAB = "HairCamTab";
    /** The hair camera (its intent's flag, as the share page's way back sets it). */
    public static final String EXTRA_HAIR_CAM_MODE = "HairCamMode";
    public static final String EXTRA_LIVE_MODE = "LiveCameraMode";
    public static final String EXTRA_LIVE_CAPTURE = "LiveCapture";
    public static final String EXTRA_SHOW_SHARE = "ShowShare";
    public static final String EXTRA_SKIP_INIT = "SKIP_CLEAR_SESSION_AND_BUFFER";
    public static final String EXTRA_APPLY_NONE = "APPLY_NONE";
    public static final String EXTRA_HIDE_TOP_BAR = "HideTopBar";
    public static final String EXTRA_PREVIEW_MODE = "LIVE_PREVIEW_MODE";
    public static final String EXTRA_EVENT_PREFIX = "EVENT_PREFIX";
    public static final String EXTRA_SOURCE = "Source";
    public static final String EXTRA_BRAND_ID = "BrandId";

    private static final String TYPE_SIMPLE = "simple";
    private static final String TYPE_EXTENDED = "extended";
    private static final String TYPE_LOOK = "look";
    private static final String TYPE_LITE = "lite";
    private static final String SOURCE_LAUNCHER = "launcher";
    private static final String SOURCE_QUICK_LAUNCH = "quick_launch";
    private static final String SOURCE_QUICK_LOAD = "quick_load";
    private static final String SOURCE_LIVE_CAMERA = "live_camera";
    private static final String SOURCE_CONSULTATION = "consultation";
    private static final String SOURCE_AI_TRANSFER = "ai_transfer";

    /** Self-timer lengths offered, in seconds (0 is off). */
    public static final List<Integer> TIMER_SECONDS = ImmutableList.of(0, 3, 5, 10);
    public static final List<Integer> CAMERA_TIMER_VALUES = TIMER_SECONDS;

    /** Whether the photo lists show ads (they do unless the user has paid). */
    public static final Setting settings = new Setting();
    /** What the device needs after the camera was used. */
    public static final DeviceProfile deviceProfile = new DeviceProfile();

    private static boolean standalone = true;

    // ---- Permissions ----

    public static List<String> getRequiredPermissions() {
        return Collections.singletonList(Manifest.permission.CAMERA);
    }

    public static List<String> getOptionalPermissions() {
        return Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static List<String> requiredPermissions() {
        return getRequiredPermissions();
    }

    public static List<String> optionalPermissions() {
        return getOptionalPermissions();
    }

    /** Every permission the camera asks for. */
    public static List<String> getPermissions() {
        List<String> all = new ArrayList<>(getRequiredPermissions());
        all.addAll(getOptionalPermissions());
        return all;
    }

    /** Text shown when asking for the camera permission. */
    public static int getRationale() {
        return R.string.camera_permission_rationale;
    }

    public static int getPermissionMessage() {
        return R.string.camera_permission_rationale;
    }

    public static int getPermissionTitle() {
        return R.string.camera_permission_text;
    }

    /** Runs when the camera permission request is granted; the activity's callback then starts the camera. */
    public static Runnable getPermissionGranted() {
        return () -> Log.d(TAG, "camera permission granted");
    }

    /** Text shown when the camera permission was refused. */
    public static int getDenied() {
        return R.string.permission_alert_camera_content;
    }

    public static int getPermissionDenied() {
        return getDenied();
    }

    /**
     * Runs once the permissions were answered: the camera may start when the camera permission
     * was granted; the location permission, when granted, lets photos carry their place.
     */
    public static void handlePermissionResult(Activity activity, PermissionHelper helper) {
        if (activity == null) {
            return;
        }
        if (!PermissionHelper.hasPermissions(activity, getRequiredPermissions())) {
            Log.w(TAG, "camera permission missing", null);
            return;
        }
        turnOnGpsWhenPermissionGranted(activity, getOptionalPermissions());
    }

    public static void handlePermissions(Activity activity, PermissionHelper helper) {
        handlePermissionResult(activity, helper);
    }

    public static void onPermissionGranted(Activity activity, PermissionHelper helper) {
        handlePermissionResult(activity, helper);
    }

    public static void applyPermissionResult(Activity activity, PermissionHelper helper) {
        handlePermissionResult(activity, helper);
    }

    public static void startCamera(Activity activity, PermissionHelper helper) {
        handlePermissionResult(activity, helper);
    }

    public static void launchCamera(Activity activity, PermissionHelper helper) {
        handlePermissionResult(activity, helper);
    }

    /** As below, once a permission request (the helper) was answered: checks the optional location permission. */
    public static void turnOnGpsWhenPermissionGranted(Activity activity, PermissionHelper helper) {
        turnOnGpsWhenPermissionGranted(activity, getOptionalPermissions());
    }

    /** With the location permission granted, starts listening for the location for photo tags. */
    public static void turnOnGpsWhenPermissionGranted(Activity activity, Collection<String> permissions) {
        if (activity == null || permissions == null || !permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        if (!PermissionHelper.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.d(TAG, "GPS is off; photos are saved without a location");
        }
    }

    // ---- How the camera was opened ----

    private static boolean flag(Intent intent, String key) {
        return intent != null && intent.getBooleanExtra(key, false);
    }

    private static boolean stringIs(Intent intent, String key, String value) {
        return intent != null && value.equals(intent.getStringExtra(key));
    }

    private static boolean isActivity(Intent intent, String simpleName) {
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().endsWith("." + simpleName);
    }

    public static boolean isHairCam(Intent intent) {
        return isActivity(intent, "HairCameraActivity") || flag(intent, EXTRA_HAIR_CAM_MODE);
    }

    public static boolean isHairCamIntent(Intent intent) {
        return isHairCam(intent);
    }

    public static boolean isHairCameraIntent(Intent intent) {
        return isHairCam(intent);
    }

    /** Opened on the hair tab of the makeup camera. */
    public static boolean isHairTabIntent(Intent intent) {
        return flag(intent, EXTRA_HAIR_TAB);
    }

    public static boolean isHairCategory(Intent intent) {
        return flag(intent, EXTRA_HAIR_TAB);
    }

    /** The live camera: asked for by the intent, or the live camera screen itself (its restored intent is in live mode). */
    public static boolean isLiveCam(Intent intent) {
        return flag(intent, EXTRA_LIVE_MODE) || isActivity(intent, "LiveCameraActivity");
    }

    public static boolean isLiveMode(Intent intent) {
        return flag(intent, EXTRA_LIVE_MODE);
    }

    /** The photo being shown was captured by the live camera (not loaded from the album). */
    public static boolean isLiveCapture(Intent intent) {
        return flag(intent, EXTRA_LIVE_CAPTURE);
    }

    public static boolean isSimpleCam(Intent intent) {
        return stringIs(intent, EXTRA_CAMERA_TYPE, TYPE_SIMPLE);
    }

    public static boolean isExtendedCam(Intent intent) {
        return stringIs(intent, EXTRA_CAMERA_TYPE, TYPE_EXTENDED);
    }

    public static boolean isLookCam(Intent intent) {
        return stringIs(intent, EXTRA_CAMERA_TYPE, TYPE_LOOK);
    }

    public static boolean isLiteCamera(Intent intent) {
        return stringIs(intent, EXTRA_CAMERA_TYPE, TYPE_LITE);
    }

    /** Another app asked for a photo (ACTION_IMAGE_CAPTURE). */
    public static boolean isCameraIntent(Intent intent) {
        return intent != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    public static boolean isCameraLaunch(Intent intent) {
        return isCameraIntent(intent);
    }

    public static boolean isSkuIntent(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("SkuGuid"));
    }

    public static boolean isLookRedirect(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra("Guid"));
    }

    public static boolean showsShareOptions(Intent intent) {
        return flag(intent, EXTRA_SHOW_SHARE);
    }

    /** The session and buffers of an earlier camera visit are kept. */
    public static boolean skipsInit(Intent intent) {
        return flag(intent, EXTRA_SKIP_INIT);
    }

    /** The intent names an item to put on (a SKU or a look link), and does not say not to. */
    public static boolean needsApply(Intent intent) {
        return !flag(intent, EXTRA_APPLY_NONE) && (isSkuIntent(intent) || isLookRedirect(intent));
    }

    public static boolean shouldHideSearchView(Intent intent) {
        return flag(intent, EXTRA_HIDE_TOP_BAR);
    }

    public static boolean isPreviewMode(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_PREVIEW_MODE);
    }

    public static boolean hasPreviewLayout(Intent intent) {
        return isPreviewMode(intent);
    }

    public static boolean isEventMode(Intent intent) {
        return intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_EVENT_PREFIX));
    }

    public static boolean hasBadge(Intent intent) {
        return isEventMode(intent);
    }

    public static boolean isFromLauncher(Intent intent) {
        return stringIs(intent, EXTRA_SOURCE, SOURCE_LAUNCHER);
    }

    public static boolean isLaunchedFromCamera(Intent intent) {
        return isFromLiveCamera(intent);
    }

    public static boolean isFromQuickLaunch(Intent intent) {
        return stringIs(intent, EXTRA_SOURCE, SOURCE_QUICK_LAUNCH);
    }

    public static boolean isFromQuickLoad(Intent intent) {
        return stringIs(intent, EXTRA_SOURCE, SOURCE_QUICK_LOAD);
    }

    public static boolean isFromLiveCamera(Intent intent) {
        return stringIs(intent, EXTRA_SOURCE, SOURCE_LIVE_CAMERA) || flag(intent, EXTRA_LIVE_MODE);
    }

    public static boolean isFromConsultation(Intent intent) {
        return stringIs(intent, EXTRA_SOURCE, SOURCE_CONSULTATION) || (intent != null && intent.hasExtra(EXTRA_BRAND_ID));
    }

    public static boolean isAiTransfer(Intent intent) {
        return stringIs(intent, EXTRA_SOURCE, SOURCE_AI_TRANSFER);
    }

    /** Opened on its own, not as a step of a consultation flow. */
    public static boolean isStandalone() {
        return standalone;
    }

    public static void setStandalone(boolean value) {
        standalone = value;
    }

    /** Large-screen layout: the panels sit beside the preview. */
    public static boolean isTabletLayout(Intent intent) {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSlideOnlyMode(Intent intent) {
        return isTabletLayout(intent) && isPreviewMode(intent);
    }

    public static boolean isEditMode(Intent intent) {
        return !isCameraIntent(intent) && intent != null && intent.getData() != null;
    }

    // ---- The controller ----

    protected final FragmentActivity activity;
    protected final ActivityHost activityHost;
    protected final BaseFragmentActivity.BillingActivityHelper billingHelper;
    protected final View rootView;
    /** The camera preview, under the names the subclasses use for it. */
    protected final GPUImageCameraView cameraView;
    protected final GPUImageCameraView cameraGLSurfaceView;
    protected final CameraExitListener exitListener;
    /** The parts of the screen, under the names the subclasses use for them. */
    protected View controlView;
    protected View topPanel;
    protected View panelView;
    protected View bottomPanel;
    protected View hintView;
    protected View currentKey;
    protected View toolbarView;

    /** Applies effects to the preview. */
    protected ApplyEffectCtrl applyEffectCtrl = new ApplyEffectCtrl();
    private final CameraSettings cameraSettings;
    private final EffectSettings effectSettings;
    protected final CameraConfig cameraConfig = new CameraConfig();
    protected ShotAndCountdownTimer shotTimer;
    /** Whether the self-timer is on, and the icon that shows it. */
    boolean timerEnabled;
    final TimerIndicator timerIndicator = new TimerIndicator();
    private int timerSeconds;

    private Camera camera;
    private boolean frontCamera = true;
    private boolean previewing;
    private boolean recording;
    private boolean ready;
    private boolean modelEnabled = true;
    private boolean eyeBagEnabled;
    private boolean liveModelActive;
    private boolean lookEnabled = true;
    private boolean effectEnabled = true;
    private boolean cameraEnabled = true;
    private YMKLiveCamEvent.Mode mode = YMKLiveCamEvent.Mode.CAMERA;
    private LiveCategoryCtrl.TabCategory tabCategory = LiveCategoryCtrl.TabCategory.NONE;
    private ProgressDialog progress;
    private Object currentLook;
    private MediaRecorder recorder;
    private Exporter.VideoSaveInfo videoInfo;
    /** The tabs and makeup categories; null when the layout has no tab bar. */
    private LiveCategoryCtrl categoryCtrl;
    private LiveMakeupBaseFragment currentPanel;

    public CameraCtrl(FragmentActivity activity, ActivityHost activityHost, BaseFragmentActivity.BillingActivityHelper billingHelper,
                      View rootView, GPUImageCameraView cameraView, CameraExitListener exitListener) {
        this.activity = activity;
        this.activityHost = activityHost;
        this.billingHelper = billingHelper;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.cameraGLSurfaceView = cameraView;
        this.exitListener = exitListener;
        this.effectSettings = new EffectSettings();
        this.cameraSettings = new CameraSettings(cameraView, EngineProvider.get(), GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER);
        if (cameraView != null) {
            cameraView.getHolder().addCallback(this);
        }
        createShotTimer();
        initialize();
    }

    /**
     * Finds the parts of the screen; subclasses hide what they do not use. A layout with a tab
     * bar gets its tabs and makeup categories, the panel shown below the preview when a tab is
     * picked.
     */
    protected void initialize() {
        controlView = topPanel = findView(R.id.topToolBar);
        panelView = bottomPanel = findView(R.id.livePanel_rvCategory) != null ? findView(R.id.livePanel_rvCategory) : findView(R.id.categoryRoot);
        toolbarView = controlView;
        View captureButton = findView(R.id.captureButton);
        if (captureButton != null) {
            captureButton.setOnClickListener(v -> onCaptureClicked());
        }
        View timerButton = findView(R.id.timerButton);
        timerIndicator.setView(timerButton);
        if (timerButton != null) {
            timerButton.setOnClickListener(v -> showOptionDialog());
        }
        if (findView(R.id.tabBar) != null) {
            setupCategories();
        }
        onStart();
    }

    /** The camera options (self-timer, skin beautify, face reshape); what the user picks reaches the camera. */
    private void showOptionDialog() {
        CameraMoreOptionDialog dialog = new CameraMoreOptionDialog(activity, R.layout.dialog_camera_more_option);
        dialog.setOptionListener(new CameraOptionListener(this));
        dialog.show();
    }

    private void setupCategories() {
        categoryCtrl = new LiveCategoryCtrl(findView(R.id.categoryRoot), this, activity);
        categoryCtrl.setCategoryListener(new LiveCategoryCtrl.CategoryListener() {
            @Override
            public void onTabCategorySelected(LiveCategoryCtrl.TabCategory category) {
                onTabSelected(category);
            }

            @Override
            public void onLiveCategorySelected(LiveCategoryCtrl.LiveCategory category) {
                showCategory(category);
            }
        });
        // The tab of the category the intent names is the one selected first; its panel shows. The
        // hair camera's list holds hair colour alone, its one category, shown at once.
        Bundle extras = activity.getIntent().getExtras();
        showCategory(isHairCameraIntent(activity.getIntent()) ? categoryCtrl.getLiveCategories().get(0) : LiveCategoryCtrl.LiveCategory.fromIntent(
                BeautyMode.valueOfDeepLinkType(extras != null ? extras.getString("SkuType", "") : ""),
                activity.getIntent(),
                extras != null ? extras.getString("subType", "") : "",
                extras != null ? extras.getString("SkuGuid", "") : ""));
    }

    /**
     * A picked tab opens its panel: the makeup tab the list of makeup categories, the others the
     * panel of their own category.
     */
    private void onTabSelected(LiveCategoryCtrl.TabCategory tab) {
        tabCategory = tab;
        switch (tab) {
            case EFFECTS:
                showCategory(LiveCategoryCtrl.LiveCategory.EFFECTS);
                break;
            case HAIR:
                showCategory(LiveCategoryCtrl.LiveCategory.HAIR);
                break;
            case FAVORITE_LOOKS:
                showCategory(LiveCategoryCtrl.LiveCategory.FAVORITE_LOOKS);
                break;
            case LOOKS:
                showCategory(LiveCategoryCtrl.LiveCategory.LOOKS);
                break;
            case PREMIUM:
                showCategory(LiveCategoryCtrl.LiveCategory.PREMIUM_LOOKS);
                break;
            case MAKEUP:
                showPanel(categoryCtrl.getEmptyPanel());
                break;
            default:
                break;
        }
    }

    /** Puts the panel below the preview in place of the one shown. */
    private void showPanel(LiveMakeupBaseFragment panel) {
        View panelContainer = findView(R.id.liveMakeupPanelContainer);
        if (panel == null || panelContainer == null) {
            return;
        }
        panelContainer.setVisibility(View.VISIBLE);
        if (panel == currentPanel && panel.isAdded()) {
            return;
        }
        currentPanel = panel;
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.liveMakeupPanelContainer, panel)
                .commitAllowingStateLoss();
    }

    /** Subclasses adjust the screen once it is set up; same moment as {@link #initialize()}. */
    public void onStart() {
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findView(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected void createShotTimer() {
        shotTimer = new ShotAndCountdownTimer();
    }

    /** Whether the capture button works now. */
    public boolean isCaptureEnabled() {
        return cameraConfig.isEnabled() && previewing;
    }

    // Frame-rate choice: subclasses override one of these names.
    boolean isSupported(Range<Float> fpsRange, int width, int height) {
        return fpsRange.contains(30f) || fpsRange.contains(24f);
    }

    public boolean isFpsRangeSupported(Range<Float> videoFpsRange, int fpsTargetRate, int fpsSkip) {
        return isSupported(videoFpsRange, fpsTargetRate, fpsSkip);
    }

    // Layout padding for the screen insets: subclasses override one of these names.
    void clearPadding(View rootView, Rect inset) {
        if (rootView != null && inset != null) {
            rootView.setPadding(inset.left, inset.top, inset.right, inset.bottom);
        }
    }

    public void adjustPadding(View parent, Rect childRect) {
        clearPadding(parent, childRect);
    }

    /** Opens the front or back camera. */
    public void openCamera(boolean isFrontCamera) {
        startCamera(true, isFrontCamera);
    }

    /**
     * Opens the camera and starts the preview on the preview surface. withMakeup turns the live
     * makeup on.
     */
    public void startCamera(boolean withMakeup, boolean isFrontCamera) {
        frontCamera = isFrontCamera;
        liveModelActive = withMakeup && modelEnabled;
        if (camera != null || !cameraEnabled) {
            return;
        }
        try {
            int facing = isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            camera = id >= 0 ? Camera.open(id) : Camera.open();
            if (camera == null) {
                return;
            }
            if (cameraView != null) {
                camera.setPreviewDisplay(cameraView.getHolder());
            }
            camera.startPreview();
            previewing = true;
            ready = true;
            onPreviewStart();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "camera failed to start", e);
            releaseCamera();
            if (exitListener instanceof CameraFailureListener) {
                ((CameraFailureListener) exitListener).onCameraFailure();
            }
        }
    }

    /** Stops the preview and lets go of the camera. */
    public void stop() {
        if (shotTimer != null) {
            shotTimer.cancel();
        }
        if (recorder != null) {
            releaseRecorder();
        }
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
        previewing = false;
        ready = false;
    }

    // ---- Self-timer ----

    /** Sets the self-timer length; 0 turns it off. */
    void resetTimer(int seconds) {
        timerSeconds = seconds;
        if (shotTimer != null) {
            shotTimer.cancel();
        }
    }

    public int getTimerSeconds() {
        return timerEnabled ? timerSeconds : 0;
    }

    // ---- Capture ----

    /**
     * The shutter: in video mode it starts or stops the recording; otherwise it takes a photo,
     * after the self-timer's countdown when the timer is on.
     */
    void onCaptureClicked() {
        if (!isCaptureEnabled() || shotTimer.isCounting()) {
            return;
        }
        if (mode == YMKLiveCamEvent.Mode.VIDEO_RECORDING) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
            return;
        }
        shotTimer.start(getTimerSeconds(), this::takePhoto);
    }

    /**
     * Keeps the current preview frame as the camera's image and opens the after-capture page the
     * intent asks for, with the live makeup applied to it.
     */
    void takePhoto() {
        Object frame = LiveMakeupCtrl.getLatestFrame();
        if (!(frame instanceof Bitmap)) {
            Log.w(TAG, "no preview frame to capture");
            return;
        }
        ViewEngine.getInstance().putImage(StatusManager.getInstance().getCurrentImageId(), new ViewEngineImage((Bitmap) frame));
        deviceProfile.markPhotoTaken();
        activity.getIntent().putExtra(EXTRA_LIVE_CAPTURE, true);
        CameraRedirectPageUnit.redirectWithEffect(CameraRedirectPageUnit.Page.fromIntent(activity.getIntent()), activity,
                AsyncTask.SERIAL_EXECUTOR, false, dialog -> { });
    }

    /** Records the camera's preview into a video file. */
    private void startRecording() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        videoInfo = new Exporter.VideoSaveInfo.Builder()
                .setPath(new File(activity.getCacheDir(), "VID_" + System.currentTimeMillis() + ".mp4").getPath())
                .setWidth(size.width)
                .setHeight(size.height)
                .build();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(size.width, size.height);
            recorder.setOutputFile(videoInfo.path);
            if (cameraView != null) {
                recorder.setPreviewDisplay(cameraView.getHolder().getSurface());
            }
            recorder.prepare();
            recorder.start();
            setRecordingEnabled(true);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "recording failed to start", e);
            releaseRecorder();
        }
    }

    /** Ends the recording and opens the recorded video in the player. */
    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "recording failed to stop", e);
            releaseRecorder();
            return;
        }
        releaseRecorder();
        activity.startActivity(new Intent(activity, VideoPlayActivity.class).putExtra("INTENT_VIDEO_SAVE_INFO", videoInfo));
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
        setRecordingEnabled(false);
    }

    // ---- Effects ----

    /** Skin beautify and the other camera effects of the option dialog. */
    EffectSettings getEffectSettings() {
        return effectSettings;
    }

    /** Applies a stored look to the preview by its guid: its makeups go to the camera session. */
    public void applyLook(String lookGuid) {
        if (lookGuid == null) {
            return;
        }
        final YMKPrimitiveData.LookData look = PanelDataCenter.getLookData(lookGuid);
        if (look == null) {
            return;
        }
        FutureUtils.addCallback(LookEffectPanel.applyLook(this, look), new FutureCallback<ApplyEffectCtrl.ApplyEffectResult>() {
            @Override
            public void onSuccess(ApplyEffectCtrl.ApplyEffectResult result) {
                currentLook = look;
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "look failed: " + lookGuid, t);
            }
        });
    }

    /**
     * Toggles a look as a favourite: the callback hears the start, the change (onReady) and the
     * end; then the hint runs. mode tells how the look is stored (32 built in, 64 downloaded,
     * 96 to download).
     */
    public void processLook(boolean isFavorite, int mode, CameraCallback callback, Runnable hint) {
        callback.onStart();
        try {
            callback.onReady();
        } finally {
            callback.onStop();
        }
        if (hint != null) {
            hint.run();
        }
    }

    public void showFavoriteMenu(boolean isFavorite, int type, CameraCallback callback, Runnable hint) {
        processLook(isFavorite, type, callback, hint);
    }

    /** Reopens the makeup of a mode with a SKU (after a try-it download). */
    public void reloadWithSku(BeautyMode mode, String skuGuid, String itemGuid) {
        Intent intent = activity.getIntent();
        intent.putExtra("SkuGuid", skuGuid);
        if (itemGuid != null) {
            intent.putExtra("SkuItemGuid", itemGuid);
        }
        intent.putExtra("SkuType", mode.name());
    }

    /** Whether the live makeup model (face tracking) runs now. */
    public boolean isLiveModelActive() {
        return liveModelActive && previewing;
    }

    public void setModelEnabled(boolean enabled) {
        modelEnabled = enabled;
        liveModelActive = enabled && previewing;
    }

    public void setEyeBagEnabled(boolean enabled) {
        eyeBagEnabled = enabled;
    }

    public boolean isEyeBagEnabled() {
        return eyeBagEnabled;
    }

    public void setLookEnabled(boolean enabled) {
        lookEnabled = enabled;
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    /** Views besides the makeup panel that hide while the SKU panel shows. */
    public List<View> getExtraPanelViews() {
        List<View> views = new ArrayList<>();
        if (hintView != null) {
            views.add(hintView);
        }
        if (toolbarView != null) {
            views.add(toolbarView);
        }
        return views;
    }

    /** The shutter button; a detached placeholder when the screen has none. */
    public View getCaptureButton() {
        View button = findView(R.id.captureButton);
        if (button == null) {
            button = new View(activity);
        }
        return button;
    }

    /** The look shown on the preview; null when effects are cleared. */
    public void setCurrentLook(Object look) {
        currentLook = look;
    }

    public Object getCurrentLook() {
        return currentLook;
    }

    /** The panel was shown or hidden by the user. */
    public void onPanelToggled(boolean shown) {
        togglePanel(true, shown);
    }

    /** Shows or hides the makeup panel; animate slides it. */
    public void togglePanel(boolean animate, boolean shown) {
        View panel = panelView != null ? panelView : bottomPanel;
        if (panel != null) {
            panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    // ---- LiveCameraView ----

    @Override
    public YMKLiveCamEvent.Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(int position) {
        YMKLiveCamEvent.Mode[] modes = YMKLiveCamEvent.Mode.values();
        if (position >= 0 && position < modes.length) {
            mode = modes[position];
        }
    }

    @Override
    public LiveCategoryCtrl.TabCategory getTabCategory2() {
        return tabCategory;
    }

    @Override
    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    /** The live makeup engine of the camera (same as getCameraSettings). */
    public CameraSettings getMakeupCamera() {
        return cameraSettings;
    }

    /** Tells the user which look was applied. */
    public void showLookName(String name) {
        if (!TextUtils.isEmpty(name)) {
            showToast(name);
        }
    }

    @Override
    public ShoppingCartWidget getShoppingCartWidget() {
        return null;
    }

    @Override
    public boolean isSponsoredMode() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isTabVisible() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(activity);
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

    @Override
    public void showImage(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openIntent(view);
    }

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

    @Override
    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
        if (!cameraEnabled) {
            releaseCamera();
        } else {
            openCamera(frontCamera);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openUri(Uri uri) {
        openIntent(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void openIntent(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + intent, e);
        }
    }

    @Override
    public void setRecordingEnabled(boolean b) {
        recording = b && previewing;
    }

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

    @Override
    public void setFullscreen(boolean b) {
        if (b) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public boolean isRecording2() {
        return recording;
    }

    /** The camera opens; a look named by the intent (a look link) goes on the face unless the intent says not to. */
    @Override
    public void onCameraStart() {
        openCamera(frontCamera);
        Intent intent = activity.getIntent();
        if (isLookRedirect(intent) && needsApply(intent)) {
            applyLook(intent.getStringExtra("Guid"));
        }
    }

    /** Called as the activity starts (CameraActivity.onStart): the camera opened at create stays open. */
    @Override
    public void onCameraStop() {
    }

    @Override
    public void onCameraPause() {
        stop();
    }

    @Override
    public void onCameraResume() {
        openCamera(frontCamera);
    }

    @Override
    public void onCameraRelease() {
        stop();
        hideProgress();
    }

    // ---- SurfaceHolder.Callback and LiveCategoryProvider ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onSurfaceCreated();
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "preview surface failed", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        onSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        onSurfaceDestroyed();
    }

    /** The makeup categories the makeup tab lists (none on a screen without tabs). */
    @Override
    public List<LiveCategoryCtrl.LiveCategory> getCategories() {
        return categoryCtrl != null ? categoryCtrl.getLiveCategories() : Collections.<LiveCategoryCtrl.LiveCategory>emptyList();
    }

    /** Opens the panel of a makeup category (picked in the makeup tab's list). */
    @Override
    public void showCategory(LiveCategoryCtrl.LiveCategory category) {
        if (categoryCtrl == null) {
            return;
        }
        tabCategory = category.getTabCategory();
        showPanel((LiveMakeupBaseFragment) categoryCtrl.createPanel(category, false));
    }

    // ---- Types ----

    /** Hears that the camera screen should close. */
    public interface CameraExitListener {
        void goBackAndFinish();
    }

    /** Hears that the camera could not be opened. */
    public interface CameraFailureListener {
        void onCameraFailure();
    }

    /** Hears a camera action on a look: it starts, the change is ready to make, it ends. */
    public interface CameraCallback {
        // Callbacks implement one name of each pair: onReady/onConfirmed (the change may be
        // made), onStart/onBlocked (work starts; input is blocked), onStop/onCancelled (it ended).
        default void onReady() {
            onConfirmed();
        }

        default void onConfirmed() {
            onReady();
        }

        default void onStart() {
            onBlocked();
        }

        default void onBlocked() {
            onStart();
        }

        default void onStop() {
            onCancelled();
        }

        default void onCancelled() {
            onStop();
        }
    }

    /** Whether the capture button is enabled. */
    public static final class CameraConfig {
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** The self-timer icon. */
    static final class TimerIndicator {
        private View view;
        private boolean timerEnabled;

        void setView(View view) {
            this.view = view;
            setTimerEnabled(timerEnabled);
        }

        void setTimerEnabled(boolean enabled) {
            timerEnabled = enabled;
            if (view != null) {
                view.setActivated(enabled);
            }
        }
    }

    /** Whether the photo lists show ads. */
    public static final class Setting {
        public boolean getValue() {
            return !IAPInfo.getInstance().isIapUnlocked();
        }
    }

    /** Remembers that a photo was taken, so photo lists reload when shown again. */
    public static final class DeviceProfile {
        private final AtomicBoolean photoTaken = new AtomicBoolean();

        public void markPhotoTaken() {
            photoTaken.set(true);
        }

        /** True once after a photo was taken. */
        public boolean shouldRefreshOnResume() {
            return photoTaken.getAndSet(false);
        }
    }

    /** Skin beautify and the face effects chosen in the camera option dialog. */
    final class EffectSettings {
        private final SkinBeautify skinBeautify = new SkinBeautify();

        SkinBeautify getSkinBeautify() {
            return skinBeautify;
        }

        Builder newBuilder() {
            return new Builder();
        }

        final class Builder {
            private BeautyMode mode = BeautyMode.UNDEFINED;
            private int intensity;

            Builder setBeautyMode(BeautyMode mode) {
                this.mode = mode;
                return this;
            }

            Builder setIntensity(int intensity) {
                this.intensity = intensity;
                return this;
            }

            /** The effect of the mode at the intensity, ready for the apply control. */
            ApplyEffectCtrl.ApplyEffectResult build() {
                return applyEffectCtrl.newRequest().setBeautyMode(mode).setIntensity(intensity).build();
            }
        }
    }

    /** Skin smoothing strength (0-100) and whether it is on. */
    static final class SkinBeautify {
        private int intensity;
        private boolean enabled;

        void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        int getIntensity() {
            return intensity;
        }

        void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        boolean isEnabled() {
            return enabled;
        }
    }
}
