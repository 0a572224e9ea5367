/*
 * Runs the live makeup camera for a hosting activity, which forwards its lifecycle to initialize,
 * pause, resume, stopCamera, hideCameraCtrl and release. initialize stops early and sets
 * shouldFinish when the splash launch or resources are not ready, and pause, resume, stopCamera,
 * hideCameraCtrl and release then do nothing. Otherwise it syncs SKU data, resets StatusManager
 * sessions, builds a hidden LiveCameraCtrl bound to the camera surface, registers an app-index
 * transfer and requests camera permission. handleIntent sets sponsored or ordinary mode and
 * reveals the camera, and the controller's exit listener routes the user to the next screen.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyberlink.beautycircle.BeautyCircleInitializer;
import com.cyberlink.beautycircle.utility.ShoppingCartWidget;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.transfer.TransferManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BenchmarkResultEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequester;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SplashActivity;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.ResourceUtils;
import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.template.TemplateConsts;

import java.util.Collections;
import java.util.UUID;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;

public class LiveCameraActivityDelegate {

    /**
     * Created in initialize and set to null in release; the null checks below make calls outside
     * that span do nothing.
     */
    private LiveCameraCtrl liveCameraCtrl;

    private GPUImageCameraView cameraView;

    private ExceptionHandlerActivity.CrashGuard crashGuard;

    /**
     * Handed to LiveCameraCtrl so that when the camera exits, redirectToNextScreen picks the next
     * screen.
     */
    private final CameraCtrl.CameraExitListener finishCallback = this::redirectToNextScreen;

    /**
     * True when initialize found the launch or resources not ready; the guarded lifecycle methods
     * then skip all work.
     */
    private boolean shouldFinish;

    /**
     * Indexer and transfer for the live-camera deep link: pause completes the transfer and
     * hideCameraCtrl cancels it.
     */
    private TransferManager appIndexer;

    private TransferManager.Transfer appIndexAction;

    private FragmentActivity activity;

    /**
     * Collects the Rx subscriptions started here through addDisposable.
     */
    private BaseFragmentActivity.Support support;

    private View rootView;

    public LiveCameraActivityDelegate(FragmentActivity activity, View rootView)
    {
        this.activity = activity;
        support = new BaseFragmentActivity.Support(activity);
        this.rootView = rootView;

    }

    /**
     * Only takes effect between initialize and release; at any other time the widget is not passed
     * on.
     */
    public void bindShoppingCart(ShoppingCartWidget widget)
    {
        if (liveCameraCtrl != null)
            liveCameraCtrl.setShoppingCartWidget(widget);
    }

    /**
     * The previous guard is disarmed before a new CrashGuard wraps the runnable, so only the
     * newest action stays armed.
     */
    private void setPendingAction(Runnable runnable) {
        clearPendingAction();
        crashGuard = new ExceptionHandlerActivity.CrashGuard(runnable);
    }

    private void clearPendingAction() {
        if (crashGuard != null)
            crashGuard.disarm();
    }

    public void initialize()
    {
        // Both readiness checks must pass; if either fails nothing below is set up.
        shouldFinish = !SplashActivity.isLaunchReady(activity) || !SplashActivity.isResourceReady(activity);

        if (shouldFinish)
            return;

        BeautyCircleInitializer.initialize();

        // Prefetches makeup items of every type; results and errors both go to empty consumers,
        // and the subscription is tracked through support.
        support.addDisposable(
            MakeupImageLoader.fetchMakeupItems(MakeupItemTreeManager.DisplayMakeupType.All)
                .subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.emptyConsumer()));


        SkuRequester.syncProductPreviews();

        applySkuFromIntent();

        ViewEngine.getInstance().showPage(-7L);

        // Reset, then the session is set to -1, the source to cameraView, and finally -7, so the
        // session ends as -7, matching the page shown above.
        StatusManager.getInstance().reset();
        StatusManager.getInstance().setSession(-1L, (UUID) null);
        StatusManager.getInstance().setSource("cameraView");

        StatusManager.getInstance().setSession(-7L, (UUID) null);

        // Arms onLiveCamReady before the controller exists; redirectToNextScreen disarms it when
        // the camera exits.
        setPendingAction(this::onLiveCamReady);

        cameraView = (GPUImageCameraView) rootView.findViewById(R.id.camera_view);

        // The controller starts hidden and is shown only through showCameraIfReady; as a surface
        // holder callback it follows the camera surface until release removes it.
        liveCameraCtrl = new LiveCameraCtrl(activity, support, activity.getWindow().getDecorView(), cameraView, finishCallback);
        liveCameraCtrl.setCameraVisible(false);
        liveCameraCtrl.init();
        cameraView.getHolder().addCallback(liveCameraCtrl);

        appIndexer = TransferManager.create();

        // App-index deep link built from the package name, the ymk path and the deep-link host,
        // with query parameters naming the live look source.
        Uri
                appLinkUri =
                Uri.parse("android-app://" + activity.getApplicationContext().getPackageName() + "/ymk/" + ResourceUtils.getString(R.string.ymk_deep_link_host) + "/?Type=Look_Live&SourceType=appindexing&SourceId=makeupcam");
        appIndexAction = appIndexer.newTransfer(
                appLinkUri,
                ResourceUtils.getString(R.string.app_name),
                "Makeup Camera - Makeover Studio");

        // Resets analytics for a live-camera session: live-cam events off, apply entry reported,
        // and apply and promotion events tagged with the live-cam source and page.
        EventHelper.resetToOriginal(false);
        YMKLiveCamEvent.setEnabled(false);
        YMKApplyBaseEvent.reportApplyEntry();
        YMKApplyBaseEvent.setSource(YMKApplyBaseEvent.Source.LIVE_CAM);
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.LIVE_CAM);

        logQuickLaunch();

        // The camera starts only in onGranted; a refusal goes to the rationale and denied handlers
        // set in buildPermissionRequest, and stream errors go to the default Rx handler.
        com.pf.common.permission.PermissionHelper permissionHelper = buildPermissionRequest().build();

        permissionHelper.request().subscribe(new PermissionCheck.PermissionCallback(permissionHelper) {
            @Override
            public void onGranted() {
                CameraCtrl.startCamera(activity, permissionHelper);
            }
        }, RxErrorHandler.DEFAULT);
    }

    /**
     * Does nothing once release has set the controller to null.
     */
    private void onLiveCamReady()
    {
        if (liveCameraCtrl != null)
        {
            liveCameraCtrl.reset();
        }
    }

    private PermissionCheck.PermissionRequestBuilder buildPermissionRequest() {
        PermissionCheck.PermissionRequestBuilder
                permissionHelper =
                PermissionHelper.buildRequest(activity, R.string.camera)
                        .withRationale(CameraCtrl.getRationale())
                        .withDenied(CameraCtrl.getDenied());

        // A deep-link launch only runs the request; any other launch names LauncherActivity as
        // the screen to go to when the permission is refused.
        if (activity.getIntent().getBooleanExtra("FROM_DEEPLINK", false))
            permissionHelper.run();
        else
            permissionHelper.runThenOpen(LauncherActivity.class);

        return permissionHelper;
    }

    /**
     * Sends the benchmark event only when quick-launch is both enabled and ready, then clears the
     * store.
     */
    private static void logQuickLaunch()
    {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled() && QuickLaunchPreferenceHelper.QuickLaunchStore.isReady())
        {
            BenchmarkResultEvent.getInitialId()
                    .setSourceId(QuickLaunchPreferenceHelper.QuickLaunchStore.getSourceId())
                    .setCampaignId(QuickLaunchPreferenceHelper.QuickLaunchStore.getCampaignId())
                    .send();

            QuickLaunchPreferenceHelper.QuickLaunchStore.clear();
        }
    }

    /**
     * Clears the pending action, then tries destinations in order and the first match wins: finish
     * back to the caller when the return-to-Beauty-Circle flag is set, an explicit next-activity
     * class from the intent, RedirectHelper, a sender intent, and finally the launcher.
     */
    private void redirectToNextScreen()
    {
        clearPendingAction();

        Intent data = activity.getIntent();

        if (data != null) {
            final boolean shareToCart =
                    data.getBooleanExtra(ResourceUtils.getString(R.string.bc_camera_return_back_to_beauty_circle), false);
            if (shareToCart) {
                activity.finish();
                return;
            }

            final Class clz =
                    (Class) data.getSerializableExtra(ResourceUtils.getString(R.string.intent_LiveCameraActivity_extra_next_activity_class));
            if (clz != null) {
                Intent intent = new Intent(activity.getApplicationContext(), clz);
                activity.startActivity(intent);
                activity.finish();
                return;
            }

            // When RedirectHelper handles the redirect, the method returns without finishing the
            // activity itself.
            if (RedirectHelper.handleRedirect(activity)) {
                return;
            }
        }


        if (SenderIntentHelper.hasSenderIntent(activity)) {
            activity.startActivity(SenderIntentHelper.createSenderIntent(activity));
        } else {
            // With a pending download no launcher is opened, but the activity still finishes
            // below.
            if (DownloadUseUtils.getPendingDownload(activity) == null) {
                Intent intent = new Intent(activity.getApplicationContext(), LauncherActivity.class);
                activity.startActivity(intent);
            }
        }

        activity.finish();
    }

    /**
     * The current user id is whitelisted even when the intent has no SkuType; when it has one, the
     * deep-link type picks the SKU feature type.
     */
    private void applySkuFromIntent() {
        Intent intent = activity.getIntent();

        SkuManager3.getInstance().addWhiteListIds(Collections.singleton(UserIdProvider.getUserId()));

        if (intent == null || intent.getStringExtra("SkuType") == null)
            return;

        BeautyMode beautyMode = BeautyMode.valueOfDeepLinkType(intent.getStringExtra("SkuType"));

        SkuManager3.getInstance().setSkuFeatureType(beautyMode.getFeatureType()
                .toString());
    }

    /**
     * Forwards to the controller's onStart, then pauses the indexer and completes the transfer
     * registered in initialize.
     */
    public void pause()
    {
        if (!shouldFinish && liveCameraCtrl != null)
        {
            liveCameraCtrl.onStart();

            if (appIndexer != null)
            {
                appIndexer.pause();
                appIndexer.complete(appIndexAction);
            }


        }
    }

    /**
     * The launch source is tracked before the canResume check, so it is recorded even when the
     * controller will not resume.
     */
    public void resume()
    {
        if (shouldFinish || liveCameraCtrl == null)
            return;

        trackLaunchSource();


        if (!liveCameraCtrl.canResume())
            return;

        liveCameraCtrl.onResume();

        // The camera opens here only when quick-launch is enabled; otherwise the GPU benchmark
        // activity starts with request code 999 and the camera is not opened.
        if (!launchBenchmarkIfNeeded())
             liveCameraCtrl.openCamera();

        // StatusManager is reset unless CameraRedirectPageUnit.dismissListener returns true or
        // EventUnit.isBcContestIntent matches the intent.
        if (!CameraRedirectPageUnit.dismissListener(activity) && !EventUnit.isBcContestIntent(activity.getIntent()))
            StatusManager.getInstance().reset();
    }

    private boolean launchBenchmarkIfNeeded() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled())
            return false;

        // The trigger source is sent as the enum's ordinal, so the receiver must map the int back
        // to GpuBenchmarkActivity.Source.
        Intent intent = new Intent(activity.getApplicationContext(), GpuBenchmarkActivity.class)
                .putExtra("TRIGGER_SOURCE",
                        GpuBenchmarkActivity.Source.CAMERA.ordinal());

        activity.startActivityForResult(intent, 999);

        return true;
    }

    private void trackLaunchSource() {
        YMKLiveCamEvent.Source.fromIntent(activity.getIntent());
    }

    public void stopCamera()
    {
        if (!shouldFinish && liveCameraCtrl != null)
            liveCameraCtrl.onPause();
    }

    /**
     * Counterpart of pause: calls the controller's onStop, then cancels the transfer and resumes
     * the indexer.
     */
    public void hideCameraCtrl()
    {
        if (!shouldFinish && liveCameraCtrl != null)
        {
            liveCameraCtrl.onStop();

            if (appIndexer != null) {
                appIndexer.cancel(appIndexAction);
                appIndexer.resume();
            }
        }
    }

    /**
     * The surface callback is removed before onDestroy so the surface no longer calls into the
     * destroyed controller; setting the field to null makes later calls do nothing.
     */
    public void release()
    {
        if (!shouldFinish && (liveCameraCtrl != null))
        {
            cameraView.getHolder().removeCallback(liveCameraCtrl);
            liveCameraCtrl.onDestroy();
            liveCameraCtrl = null;
        }
    }

    /**
     * Returns early when the camera is already visible, so a repeated intent does not reset the
     * controller again.
     */
    private void showCameraIfReady()
    {
        if ((liveCameraCtrl == null) || liveCameraCtrl.isCameraVisible())
            return;

        liveCameraCtrl.reset();
        liveCameraCtrl.setCameraVisible(true);
        liveCameraCtrl.refreshPreview();
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the controller that initialize created, since liveCameraCtrl is used here without a
     * null check; both mode flags default to false, and extra_sku_guid is whitelisted in either
     * mode.
     */
    public void handleIntent(Intent intent)
    {
        liveCameraCtrl.liveCameraMode = intent.getBooleanExtra("LiveCameraMode", false);
        liveCameraCtrl.sponsoredMode = intent.getBooleanExtra("SponsoredMode", false);

        SkuUnit2.addSkuWhiteListItem(intent.getStringExtra("extra_sku_guid"));

        if (liveCameraCtrl.sponsoredMode) {
            String skuType = intent.getStringExtra("extra_sku_type");
            String skuGuid = intent.getStringExtra("extra_sku_guid");
            String skuItemGuid = intent.getStringExtra("extra_sku_item_guid");
            // The look guid goes under both the guid and Guid keys, and version is derived from
            // TemplateConsts for "38.0".
            String lookGuid = intent.getStringExtra("extra_look_guid");

            // Copy the sponsored SKU and look into the activity's own intent
            activity.getIntent()
                    .putExtra("SponsoredMode",
                            intent.getBooleanExtra("SponsoredMode", false))
                    .putExtra("version",
                            String.valueOf(TemplateConsts.getVersionCode("38.0")))
                    .putExtra("SkuGuid", skuGuid)
                    .putExtra("SkuItemGuid", skuItemGuid)
                    .putExtra("SkuType", skuType)
                    .putExtra("guid", lookGuid)
                    .putExtra("Guid", lookGuid);

            // The extras are copied to the activity intent before the SKU is reloaded and the
            // sponsored look applied.
            liveCameraCtrl.reloadSku();

            liveCameraCtrl.applySponsoredLook();
        }
        else {
            liveCameraCtrl.handleIntent(intent);
        }

        showCameraIfReady();
    }

    /**
     * Reverse of showCameraIfReady: resets and hides the controller and sets the root view to
     * GONE; unlike the lifecycle methods it does not check shouldFinish.
     */
    public void hideCameraView() {
        if (liveCameraCtrl != null)
        {
            liveCameraCtrl.reset();
            liveCameraCtrl.setCameraVisible(false);

            rootView.setVisibility(View.GONE);
        }
    }
}
