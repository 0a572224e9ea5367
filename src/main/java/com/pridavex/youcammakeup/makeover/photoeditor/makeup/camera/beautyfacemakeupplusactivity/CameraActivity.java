/*
 * Hosts the camera screen. onCreate picks one layout and one BaseCameraCtrl subclass from the
 * intent flags, resets shared session and analytics state, requests camera permission and builds a
 * consultation hint bubble. The lifecycle, key, back and result callbacks then forward to that
 * controller. Each of them first falls back to the superclass when setup was skipped or no
 * controller exists, which covers the error-dialog paths and the time after onDestroy.
 * cameraExitListener is the exit route handed to every controller, and onActivityResult also uses
 * it when the benchmark fails. An app-indexing transfer is paused and completed in onStart, then
 * cancelled and resumed in onStop.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.cyberlink.beautycircle.BeautyCircleInitializer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.transfer.TransferManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BenchmarkResultEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKHairCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKOneToOneConsultationEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequester;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.HintBubble;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.FeatureFlags;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.SkuDownloader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.VideoConsultationRedirectActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.BaseCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.ExtendedCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LiveCategoryCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.LookCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.SimpleCameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.ymk.model.BeautyMode;

import java.util.Collections;

import io.reactivex.internal.functions.Functions;
import ui.dialogs.AlertDialog;

public class CameraActivity extends ExceptionHandlerActivity {
    /**
     * Null until onCreate reaches controller creation, and null again after onDestroy. Every
     * callback below checks it before use, and the error-dialog paths in onCreate return while it
     * is still null.
     */
    private BaseCameraCtrl cameraController;
    private GPUImageCameraView cameraView;
    private TransferManager appIndexingManager;
    private TransferManager.Transfer appIndexingAction;
    /**
     * Set at the top of onCreate when the app or splash is not ready. When true, onCreate only
     * calls the superclass and every other override passes straight to its superclass.
     */
    private boolean shouldSkipSetup;
    /**
     * Read from the SKIP_CLEAR_SESSION_AND_BUFFER extra; when true, both onCreate and onResume
     * leave the StatusManager session untouched.
     */
    private boolean skipClearSession;
    /**
     * Built at the end of onCreate, so it stays null on every path that returns early;
     * updateTileVisibility and isConsultationTileShown guard for that.
     */
    private HintBubble consultationTile;

    /**
     * Passed to each controller as its exit callback, and also called by onActivityResult when the
     * benchmark result is not OK.
     */
    private final CameraCtrl.CameraExitListener cameraExitListener = new CameraCtrl.CameraExitListener() {
        @Override
        public void goBackAndFinish() {
            // Done before any branch, so the crash guard armed in onCreate is off on every exit
            // path, including the redirect path that does not finish here.
            CameraActivity.this.disarmCrashGuard();

            // return to activity defined in extra
            Intent unit = getIntent();
            if (unit != null) {
                boolean finiByCameraExist = unit.getBooleanExtra(getResources().getString(R.string.extra_from_makeup_panel), false);
                // When opened from the makeup panel with another activity below it in the task,
                // finishing alone returns there. As task root it falls through, so some screen is
                // started.
                if (finiByCameraExist && !isTaskRoot()) {
                    finish();
                    return;
                }

                // Example: a back-target extra holding LauncherActivity.class starts that screen
                // and finishes, skipping redirect and sender handling.
                Class activity = (Class) unit.getSerializableExtra(getResources().getString(R.string.extra_back_target_class));
                if (activity != null) {
                    Intent intent = new Intent(CameraActivity.this.getApplicationContext(), activity);
                    startActivity(intent);
                    finish();
                    return;
                }

                // A handled redirect returns without calling finish here.
                if (RedirectHelper.handleRedirect(CameraActivity.this)) {
                    return;
                }
            }

            // Reached with no intent or when no branch above applied. A stored sender intent wins;
            // otherwise the launcher is started only when DownloadUseUtils has no last use. In
            // every case this activity then finishes.
            if (SenderIntentHelper.hasSenderIntent(CameraActivity.this)) {
                startActivity(SenderIntentHelper.createSenderIntent(CameraActivity.this));
            } else if (DownloadUseUtils.getLastUse(CameraActivity.this) == null) {
                Intent intent = new Intent(CameraActivity.this.getApplicationContext(), LauncherActivity.class);
                intent.putExtra("DISPLAY_RATE_US", PreferenceHelper.shouldShowRateUs());
                startActivity(intent);
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Either check failing makes the activity skip all setup: no layout, no controller, no
        // permission request.
        shouldSkipSetup = !SplashActivity.isAppReady(this) || !SplashActivity.isSplashDone(this);
        if (shouldSkipSetup) {
            super.onCreate(null);
            return;
        }

        BeautyCircleInitializer.initialize();
        // Both consumers are empty, so fetch results and errors are dropped; the subscription is
        // kept as a disposable of this activity.
        addDisposable(MakeupImageLoader.fetchMakeupItems(MakeupItemTreeManager.DisplayMakeupType.All)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer()));

        SkuRequester.syncProductPreviews();
        // Called with null on both paths, so the saved state bundle is never handed to the
        // superclass.
        super.onCreate(null);

        Log.d("CameraActivity", "Create");

        skipClearSession = getIntent() != null && getIntent().getBooleanExtra("SKIP_CLEAR_SESSION_AND_BUFFER", false);

        boolean isExtendedCam = CameraCtrl.isExtendedCam(getIntent());
        boolean isSimpleCam = CameraCtrl.isSimpleCam(getIntent());
        boolean isLiveCam = CameraCtrl.isLiveCam(getIntent());
        boolean isLookCam = CameraCtrl.isLookCam(getIntent());
        boolean isHairCam = CameraCtrl.isHairCam(getIntent());
        boolean isFromLauncher = CameraCtrl.isFromLauncher(getIntent());

        // Flags are tested in a fixed order and the first true one wins; an intent flagged both
        // live and look gets the live layout. The hair layout is used only while QuickLaunchFlags
        // reports not shown. Hair or launcher entries on API level 19 or lower show the error
        // dialog. Everything else gets the default layout, or the color-picker layout while the
        // consultation SKU downloader is active.
        if (isLiveCam) {
            setContentView(R.layout.activity_camera_live);
        } else if (isExtendedCam) {
            setContentView(R.layout.activity_camera_extended);
        } else if (isSimpleCam) {
            setContentView(R.layout.activity_camera);
        } else if (isLookCam) {
            // Only a look redirect is blocked on old API levels; a plain look entry still gets its
            // layout.
            if (CameraCtrl.isLookRedirect(getIntent()) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // Returning here leaves cameraController and consultationTile null. Later
                // callbacks therefore fall back to the superclass, and the dialog's OK button
                // reaches the superclass through handleBackPress.
                showErrorDialog();
                return;
            } else {
                setContentView(R.layout.activity_camera_look);
            }
        } else if (isHairCam && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isShown()) {
            // Marked shown before the API check, so even an old device that gets the error dialog
            // takes the later branches next time.
            PreferenceHelper.setQuickLaunchShown(true);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                showErrorDialog();
                return;
            } else {
                setContentView(R.layout.activity_camera_hair);
            }
        } else if ((isHairCam || isFromLauncher) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            showErrorDialog();
            return;
        } else {
            setContentView(!SkuDownloader.ConsultationSkuDownloader.isActive() ? R.layout.activity_camera : R.layout.activity_camera_color_picker);
        }

        // Runs before the session is cleared below, and only sets user IDs and the feature type on
        // SkuManager3.
        applySkuFromIntent();
        if (!skipClearSession) {
            ViewEngine.getInstance().showPage(-7L);
            StatusManager.getInstance().clearAll();
            StatusManager.getInstance().enterScreen("cameraView");
        }

        // The runnable stops recording on whatever controller exists when the guard fires, and
        // does nothing once the controller is null.
        armCrashGuard(new Runnable() {
            @Override
            public void run() {
                if (cameraController != null) {
                    cameraController.onRecordStop();
                }
            }
        });

        cameraView = findViewById(R.id.cameraView);
        // Controller choice follows the same order as the layouts but has no hair or launcher
        // branch, so those entries and the color-picker layout use the common CameraCtrl. Only
        // LiveCameraCtrl is built without billingHelper.
        if (isLiveCam) {
            cameraController = new LiveCameraCtrl(this, this, getWindow().getDecorView(), cameraView, cameraExitListener);
        } else if (isExtendedCam) {
            cameraController = new ExtendedCameraCtrl(this, this, billingHelper, getWindow().getDecorView(), cameraView, cameraExitListener);
        } else if (isSimpleCam) {
            cameraController = new SimpleCameraCtrl(this, this, billingHelper, getWindow().getDecorView(), cameraView, cameraExitListener);
        } else if (isLookCam) {
            cameraController = new LookCameraCtrl(this, this, billingHelper, getWindow().getDecorView(), cameraView, cameraExitListener);
        } else {
            // create a common cameractrl
            cameraController = new CameraCtrl(this, this, billingHelper, getWindow().getDecorView(), cameraView, cameraExitListener);
        }

        cameraController.onCameraStart();

        // The same flag check is repeated after a successful GPU benchmark in onActivityResult.
        if (FeatureFlags.isEnabled()) {
            cameraController.getCameraSettings().getLiveMakeup().applyLiveMakeupFlags(true, true);
        }
        // The controller receives surface callbacks from the camera view until onDestroy removes
        // it.
        cameraView.getHolder().addCallback(cameraController);

        appIndexingManager = TransferManager.create();
        // The URI is built from the package name and the live-camera host string, with fixed query
        // parameters. The transfer is completed in onStart and cancelled in onStop.
        appIndexingAction = appIndexingManager.newTransfer(
                Uri.parse(
                        "android-app://" + getApplicationContext().getPackageName() + "/ymk/"
                                + getResources().getString(R.string.host_live_camera)
                                + "/?Type=Look_Live&SourceType=appindexing&SourceId=makeupcam"
                ),
                getResources().getString(R.string.camera_text),
                "Makeup Camera - Makeover Studio"
        );

        ConsultationModeUnit.attachView(findViewById(R.id.thirdView));
        // Brands flagged as landscape are forced to landscape.
        if (ConsultationModeUnit.getCurrentBrand().isLandscapeMode()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Analytics state is reset on each creation before the new source is set.
        EventHelper.resetToOriginal(false);
        YMKLiveCamEvent.setActive(false);
        YMKApplyBaseEvent.reset();
        // The first true check wins: shade finder, then AI recommendation, then barcode scan, else
        // live cam.
        YMKApplyBaseEvent.setSource(
                ConsultationModeUnit.isShadeFinder() ? YMKApplyBaseEvent.Source.SHADE_FINDER_CAM :
                        ConsultationModeUnit.AiRecommendHelper.isRecommendationEnabled() ? YMKApplyBaseEvent.Source.AI_TRANSFER :
                                ExclusiveModeUnit.isBarcodeScanMode() ? YMKApplyBaseEvent.Source.BARCODE_SCAN :
                                        YMKApplyBaseEvent.Source.LIVE_CAM);
        YMKClickFeatureRoomPromotionButtonEvent.sendClick(YMKClickFeatureRoomPromotionButtonEvent.Page.LIVE_CAM);
        // Cam type is set only for a normal entry. Consultation, standalone and shade-finder
        // sessions leave it as the reset above left it.
        if (!CameraCtrl.isFromConsultation(getIntent()) && !CameraCtrl.isStandalone() && !ConsultationModeUnit.isShadeFinder()) {
            EventHelper.setCamType(isHairCam ? EventHelper.CamType.HAIRCAM : EventHelper.CamType.MAKEUP);
        }

        logQuickLaunchEvent();

        // The same request is built again in onNewIntent. CameraCtrl handles the result only when
        // permission is granted, and errors go to RxErrorHandler.DEFAULT.
        com.pf.common.permission.PermissionHelper helper = createPermissionRequest().build();
        helper.request().subscribe(new PermissionCheck.PermissionCallback(helper) {
            @Override
            public void onPermissionGranted() {
                CameraCtrl.handlePermissionResult(CameraActivity.this, helper);
            }
        }, RxErrorHandler.DEFAULT);

        // Expanding the bubble only logs the icon event; collapsing it logs the link event and
        // opens the video consultation.
        consultationTile = new HintBubble.HintBubbleBuilder(this, R.dimen.camera_activity_dimen, R.id.mBottomBar)
                .setOnExpand(this::onOneToOneIconClicked)
                .setOnCollapse(this::openVideoConsultation)
                .build();
    }

    private void onOneToOneIconClicked() {
        // Reads mode and tab category from the controller, so it relies on the controller existing
        // when the bubble fires.
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ONE_TO_ONE_ICON,
                cameraController.getMode(), cameraController.getTabCategory2()).send();
    }

    private void openVideoConsultation() {
        new YMKLiveCamEvent(YMKLiveCamEvent.Operation.ONE_TO_ONE_LINK,
                cameraController.getMode(), cameraController.getTabCategory2()).send();

        // The consultation URI carries the live-cam source, and the redirect activity is launched
        // with the TILE page.
        Uri url = VideoConsultationUtility.buildConsultationUri(YMKOneToOneConsultationEvent.Source.LIVE_CAM);
        VideoConsultationRedirectActivity.RedirectParams params = new VideoConsultationRedirectActivity.RedirectParams.Builder(
                url, VideoConsultationRedirectActivity.RedirectPage.TILE).build();
        VideoConsultationRedirectActivity.launch(this, params);
    }

    /**
     * False before the bubble is built and on every early-return path of onCreate.
     */
    public boolean isConsultationTileShown() {
        return consultationTile != null && consultationTile.isShown();
    }

    private void applySkuFromIntent() {
        Intent intent = getIntent();
        final SkuManager3 skuManager = SkuManager3.getInstance();
        // User IDs are set even when the intent carries no SKU extras.
        skuManager.setUserIds(Collections.singleton(UserIdProvider.getUserId()));

        // A SkuType extra takes precedence over HairCamMode; with neither, the feature type is
        // left unchanged. Example: SkuType set and HairCamMode true gives the SkuType's feature
        // type, not hair dye.
        if (intent != null && intent.getStringExtra("SkuType") != null) {

            BeautyMode mode = BeautyMode.valueOfDeepLinkType(intent.getStringExtra("SkuType"));
            skuManager.setFeatureType(mode.getFeatureType().toString());
        } else if (intent != null && intent.getBooleanExtra("HairCamMode", false)) {
            skuManager.setFeatureType(BeautyMode.HAIR_DYE.getFeatureType().toString());
        }
    }

    /**
     * Called on every resume, so an intent replaced by handleNewIntent is the one recorded on the
     * next resume.
     */
    private void recordSourceFromIntent() {
        Intent intent = getIntent();
        if (CameraCtrl.isHairCamIntent(intent)) {
            YMKHairCamEvent.Source.fromIntent(intent);
        } else {
            YMKLiveCamEvent.Source.fromIntent(intent);
        }
    }

    /**
     * Sends the benchmark event with the stored source and source ID only when the store is
     * enabled and has a pending launch, then clears the store.
     */
    private static void logQuickLaunchEvent() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled() && QuickLaunchPreferenceHelper.QuickLaunchStore.hasPendingLaunch()) {
            BenchmarkResultEvent.getInitialId()
                    .setSource(QuickLaunchPreferenceHelper.QuickLaunchStore.getSource())
                    .setSourceId(QuickLaunchPreferenceHelper.QuickLaunchStore.getSourceId())
                    .send();

            QuickLaunchPreferenceHelper.QuickLaunchStore.clear();
        }
    }

    /**
     * The rationale string and the granted and denied handlers come from CameraCtrl. A deep-link
     * entry calls start() with no class; any other entry passes LauncherActivity.class.
     */
    private PermissionCheck.PermissionRequestBuilder createPermissionRequest() {
        PermissionCheck.PermissionRequestBuilder builder = PermissionHelper.buildRequest(this, R.string.camera_permission_rationale)
                .withGranted(CameraCtrl.getPermissionGranted())
                .withDenied(CameraCtrl.getPermissionDenied());
        if (getIntent().getBooleanExtra("FROM_DEEPLINK", false)) {
            builder.start();
        } else {
            builder.start(LauncherActivity.class);
        }
        return builder;
    }

    @Override
    protected void onStart() {
        // This guard pair repeats in each lifecycle override: skipped setup or a missing
        // controller goes only to the superclass.
        if (shouldSkipSetup) {
            super.onStart();
            return;
        }
        if (cameraController == null) {
            super.onStart();
            return;
        }

        super.onStart();
        Log.d("CameraActivity", "Start");

        cameraController.onCameraStop();

        // Paired with onStop: paused and completed here, cancelled and resumed there.
        if (appIndexingManager != null) {
            appIndexingManager.pause();
            appIndexingManager.complete(appIndexingAction);
        }
    }

    @Override
    protected void onResume() {
        if (shouldSkipSetup) {
            super.onResume();
            return;
        }
        if (cameraController == null) {
            super.onResume();
            return;
        }

        super.onResume();

        // Runs before the preview check, so the source is recorded even when the rest of the
        // method is skipped.
        recordSourceFromIntent();
        Log.d("CameraActivity", "Resume");
        // Cleared on resume and set back to "cameraView" in onPause.
        Globals.getState().setCurrentScreen((String) null);

        // Without an active preview nothing below runs, including the tile update.
        if (!cameraController.isPreviewing()) {
            return;
        }

        cameraController.onRecordStart();

        // When the benchmark activity is started, onCameraResume is not called here; the result
        // comes back to onActivityResult with request code 999.
        if (!launchGpuBenchmark()) {
            cameraController.onCameraResume();
        }

        StatusManager.getInstance().enterScreen("cameraView");

        // Keep camera session info if user return from redirect
        if (!CameraRedirectPageUnit.isRedirecting(this) && !EventUnit.isBcContestIntent(getIntent()) && !skipClearSession) {
            StatusManager.getInstance().clearAll();
        }

        ConsultationModeUnit.launchConsultation(this);
        // The tile's availability is checked on each resume, and the tile is hidden again in
        // onPause.
        updateTileVisibility(true);
    }


    @Override
    protected void onPause() {
        if (shouldSkipSetup) {
            super.onPause();
            return;
        }
        if (cameraController == null) {
            super.onPause();
            return;
        }

        Log.d("CameraActivity", "Pause");

        cameraController.onSurfaceCreated();
        Globals.getState().setCurrentScreen("cameraView");
        updateTileVisibility(false);
        super.onPause();
    }


    @Override
    protected void onStop() {
        if (shouldSkipSetup) {
            super.onStop();
            return;
        }
        if (cameraController == null) {
            super.onStop();
            return;
        }

        Log.d("CameraActivity", "Stop");

        cameraController.onSurfaceChanged();

        if (appIndexingManager != null) {
            appIndexingManager.cancel(appIndexingAction);
            appIndexingManager.resume();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (shouldSkipSetup) {
            super.onDestroy();
            return;
        }
        if (cameraController == null) {
            super.onDestroy();
            return;
        }

        Log.d("CameraActivity", "Destroy");

        // The surface callback is removed before the controller is torn down and nulled, so later
        // lifecycle and key callbacks take the null guard.
        cameraView.getHolder().removeCallback(cameraController);
        cameraController.onSurfaceDestroyed();
        cameraController = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (shouldSkipSetup) {
            return super.onKeyDown(keyCode, event);
        }
        if (cameraController == null) {
            return super.onKeyDown(keyCode, event);
        }

        // The controller gets the key first; the superclass handles it only when the controller
        // returns false.
        return cameraController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (shouldSkipSetup) {
            return super.onKeyUp(keyCode, event);
        }
        if (cameraController == null) {
            return super.onKeyUp(keyCode, event);
        }

        return cameraController.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }


    @Override
    public void handleBackPress() {
        // Back presses while paused are dropped.
        if (isPaused()) {
            return;
        }
        if (shouldSkipSetup) {
            super.handleBackPress();
            return;
        }
        if (cameraController == null) {
            super.handleBackPress();
            return;
        }
        // With a controller, back reaches the superclass only while isRecording2 reports true;
        // otherwise it is consumed here.
        if (cameraController.isRecording2()) {
            super.handleBackPress();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        if (shouldSkipSetup) {
            super.onNewIntent(intent);
            return;
        }
        Log.d("CameraActivity", "NewIntent");

        // The controller check is left to handleNewIntent, which runs only after permission is
        // granted.
        super.onNewIntent(intent);
        com.pf.common.permission.PermissionHelper helper = createPermissionRequest().build();
        helper.request().subscribe(new PermissionCheck.PermissionCallback(helper) {
            @Override
            public void onPermissionGranted() {
                CameraCtrl.handlePermissionResult(CameraActivity.this, helper);
                handleNewIntent(intent);
            }
        }, RxErrorHandler.DEFAULT);
    }

    private void handleNewIntent(Intent intent) {
        // Intents flagged IGNORE_ON_NEW_INTENT are dropped without replacing the current intent.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return;
        }

        if (cameraController == null) {
            return;
        }

        // Replacing the intent first means later getIntent calls, such as recordSourceFromIntent
        // on the next resume and applyCameraOptions, read the new extras.
        setIntent(intent);
        cameraController.onCameraPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations finishes without a transition animation, on every finish
        // path including cameraExitListener.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shouldSkipSetup) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Log.i("CameraActivity", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // result of launchGpuBenchmark()
            case 999: {
                // A non-OK benchmark result, including cancellation, leaves through the exit
                // listener.
                if (resultCode != RESULT_OK) {
                    cameraExitListener.goBackAndFinish();
                } else {
                    if (FeatureFlags.isEnabled()) {
                        cameraController.getCameraSettings().getLiveMakeup().applyLiveMakeupFlags(true, true);
                    }
                }
                break;
            }
            // On success, waits 2000 ms via Globals and finishes this activity only if the
            // permission check then passes; other result codes are ignored.
            case 48166: {
                if (resultCode == RESULT_OK) {
                    Globals.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PermissionChecker.forActivity(CameraActivity.this).pass()) {
                                CameraActivity.this.finish();
                            }
                        }
                    }, 2000L);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // return true if need to start GpuBenchmarkActivity
    private boolean launchGpuBenchmark() {
        // While the quick-launch store is enabled, no benchmark runs and the caller resumes the
        // camera directly.
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled()) {
            return false;
        }
        startActivityForResult(new Intent(getApplicationContext(), GpuBenchmarkActivity.class)
                        .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal()),
                999);
        return true;

    }

    public boolean isLooksCategory() {
        // Returns false when setup was skipped; otherwise it asks the controller for its live
        // category.
        return !shouldSkipSetup && cameraController.getLiveCategory() == LiveCategoryCtrl.LiveCategory.LOOKS;
    }

    private void showErrorDialog() {
        // Both branches build the same non-cancelable dialog and differ only in the message. OK
        // routes through handleBackPress.
        if (getIntent().getBooleanExtra("FROM_DEEPLINK", false)) {
            new AlertDialog.Builder(this)
                    .disableCancel()
                    .setMessage(R.string.camera_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleBackPress();
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(this)
                    .disableCancel()
                    .setMessage(R.string.camera_message_2)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleBackPress();
                        }
                    })
                    .show();
        }
    }

    protected void applyCameraOptions(boolean enableExtend, boolean fromIntent) {
        // Acts only when the intent marks an extended cam and the controller is an
        // ExtendedCameraCtrl; otherwise it does nothing.
        if (CameraCtrl.isExtendedCam(getIntent()) && cameraController instanceof ExtendedCameraCtrl) {
            ((ExtendedCameraCtrl) cameraController).applyLiveMakeupFlags(enableExtend, fromIntent);
        }
    }

    public void updateTileVisibility(boolean consultationEnabled) {
        if (consultationTile == null) {
            return;
        }
        // Availability is checked only when enabled, quick-launch flags report not shown, and
        // exclusive mode is off. Any other case hides the tile, as onPause does by passing false.
        if (consultationEnabled && !QuickLaunchPreferenceHelper.QuickLaunchFlags.isShown() && !ExclusiveModeUnit.isExclusiveMode()) {
            VideoConsultationUtility.checkConsultationAvailable(consultationTile);
        } else {
            consultationTile.hide();
        }
    }
}
