/*
 * Runs the camera screen for a video consultation meeting on top of ExceptionHandlerActivity.
 * onCreate first checks that the app is initialized and ready. It then checks that a meeting is in
 * progress and that the intent carries a MeetingInfo, and returns home if either is missing. On
 * the full path it selects a StatusManager key, builds a CameraCtrl bound to the camera view,
 * opens a chat TransferManager and requests camera permissions. Later lifecycle methods pass each
 * stage to the controller and the chat manager, and onDestroy leaves the meeting before releasing
 * the camera. cameraCallback decides where to navigate when the camera fails.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyberlink.beautycircle.BeautyCircleInitializer;
import com.cyberlink.clrtc.util.DeviceCapability;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.transfer.TransferManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BenchmarkResultEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.event.EventUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.DownloadUseUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.VideoConsultationUtility.ConsultationLog;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.clrtc.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation.model.MeetingInfo;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.SplashActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup.LiveMakeupState;
import com.pf.common.AppContext;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.GPUImageCameraView;

import java.util.Collections;
import java.util.UUID;

import w.utility.WindowUtility;

/**
 * Uses armCrashGuard, handleBackPress and the support field from ExceptionHandlerActivity.
 */
public class VideoConsultationActivity extends ExceptionHandlerActivity {
    static {
        // A static initializer runs once when the class loads, before any instance exists, so
        // device capability data from the raw resource is loaded before onCreate builds a
        // CameraCtrl.
        DeviceCapability.init(AppContext.get(), R.raw.device_capability);
    }

    private static final String TAG = "VideoConsultationActivity";

    /**
     * Passed to StatusManager.useKey in onCreate. onDestroy calls releaseKey on every path,
     * including fallback mode, where useKey was never called.
     */
    private final String statusManagerKey = "ONE_ON_ONE_STATUS_MANAGER_KEY";

    /**
     * Set only on the full onCreate path. It is null in fallback mode, after an early return from
     * onCreate and after onDestroy.
     */
    private CameraCtrl cameraCtrl;

    /**
     * Looked up in onCreate from R.id.cameraCenterPanel. Its surface holder takes cameraCtrl as a
     * callback until onDestroy removes it.
     */
    private GPUImageCameraView cameraView;

    /**
     * Tries targets in order: finish if the intent flags a camera failure; otherwise start the
     * activity class stored in the intent; otherwise RedirectHelper; otherwise the sender intent,
     * or LauncherActivity when there is no download intent. onActivityResult also calls it when
     * request 999 does not return RESULT_OK.
     */
    private final CameraCtrl.CameraFailureListener cameraCallback = new CameraCtrl.CameraFailureListener() {
        @Override
        public void onCameraFailure() {
            // Records the source from the current intent before any navigation or finish happens.
            recordSourceEvent();

            Intent currentIntent = getIntent();
            if (currentIntent != null) {
                // When this flag is true, the activity finishes without starting anything else.
                boolean isCameraFailure = currentIntent.getBooleanExtra(getResources().getString(R.string.intent_param_camera_failure), false);
                if (isCameraFailure) {
                    finish();
                    return;
                } else {
                    // The extra holds a Class. When it is present, that activity starts from the
                    // application context and no other target is tried.
                    Class toActivity = (Class) currentIntent.getSerializableExtra(getResources()
                            .getString(R.string.source_activity_after_camera_failure));
                    if (toActivity != null) {
                        Intent intent = new Intent(getApplicationContext(), toActivity);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // When RedirectHelper handles the redirect, this method returns without
                    // calling finish.
                    if (RedirectHelper.tryRedirect(VideoConsultationActivity.this)) {
                        return;
                    }
                }
            }
            // Reached when there is no intent, or when neither a stored class nor a redirect
            // applied. finish runs on each path through this block, even when no activity is
            // started.
            if (SenderIntentHelper.hasSenderIntent(VideoConsultationActivity.this)) {
                Intent intent = SenderIntentHelper.createSenderIntent(VideoConsultationActivity.this);
                startActivity(intent);
            } else if (DownloadUseUtils.getDownloadIntent(VideoConsultationActivity.this) == null) {
                Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                startActivity(intent);
            }
            finish();
        }
    };

    /**
     * Used by onCreate after super.onCreate when there is no meeting or no MeetingInfo.
     */
    private void leaveActivity() {
        RedirectHelper.returnHome((Context) this);
        finish();
    }

    /**
     * Called on camera failure and on each onResume, so an intent replaced by applyNewIntent is
     * picked up.
     */
    private void recordSourceEvent() {
        YMKLiveCamEvent.Source.setFromIntent(getIntent());
    }

    // Set when the app is not ready; lifecycle calls then only reach the super class
    private boolean fallbackMode;

    /**
     * Connected and started in onStart, then ended and disconnected in onStop. It stays null when
     * onCreate returns early, which is why both places check for null.
     */
    private TransferManager chatManager;

    /**
     * The same transfer object is started in onStart and ended in onStop.
     */
    private TransferManager.Transfer chatListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set once, before super.onCreate, and never changed later. Every lifecycle method below
        // checks it first.
        fallbackMode = !SplashActivity.isInitialized(this) || !SplashActivity.isReady(this);
        if (fallbackMode) {
            // Every path passes null instead of savedInstanceState to super.onCreate.
            super.onCreate(null);
            return;
        }

        // Read before the meeting checks. Its mode later sets the last CameraCtrl argument, which
        // is true only for mode 2.
        MeetingInfo meetingInfo = getIntent().getParcelableExtra("MEETING_INFO");

        if (!VideoConsultationUtility.isInMeeting()) {
            ConsultationLog.logInfo("VideoConsultationActivity", "enter VideoConsultationActivity using NOP instance ");

            super.onCreate(null);
            leaveActivity();
            return;
        }

        if (meetingInfo == null) {
            ConsultationLog.logInfo("VideoConsultationActivity", "enter VideoConsultationActivity, but MeetingInfo is null");
            super.onCreate(null);
            leaveActivity();
            return;
        }

        // Runs only on the full path, before super.onCreate.
        BeautyCircleInitializer.init();

        super.onCreate(null);

        ConsultationLog.logDebug(TAG, "onCreate");

        WindowUtility.configureWindow(getWindow());
        this.support.setEnabled(true);

        setContentView(R.layout.activity_consultation);

        SkuManager3.getInstance().setUserIds(Collections.singleton(UserIdProvider.get()));

        // -12L is the same id that is set as the current image below; its cache entry is cleared
        // before the status is set up.
        ViewEngine.getInstance().clearCache(-12L);

        // useKey comes before every StatusManager.getInstance call in this activity.
        StatusManager.useKey(statusManagerKey);
        StatusManager.getInstance().reset();
        // The image id is set to -1, the view is set, and then the id is set to -12L, so the final
        // id is -12L.
        StatusManager.getInstance().setCurrentImageId(-1, (UUID) null);
        StatusManager.getInstance().setCurrentView("cameraView");
        StatusManager.getInstance().setCurrentImageId(-12L, (UUID) null);

        // The runnable reads cameraCtrl when it runs, so once onDestroy sets the field to null it
        // does nothing.
        armCrashGuard(new Runnable() {
            @Override
            public void run() {
                if (cameraCtrl != null) {
                    cameraCtrl.onRecordStop();
                }
            }
        });

        cameraView = (GPUImageCameraView) findViewById(R.id.cameraCenterPanel);

        // Passes this twice, along with the decor view, the camera view and cameraCallback.
        cameraCtrl = new CameraCtrl(this, this, getWindow().getDecorView(), cameraView,
                cameraCallback, meetingInfo.mode == 2);
        cameraCtrl.onCameraStart();
        // Added after onCameraStart. onDestroy removes it before it calls onSurfaceDestroyed.
        cameraView.getHolder().addCallback(cameraCtrl);

        chatManager = TransferManager.create();
        chatListener = chatManager.newTransfer(
                Uri.parse("android-app://" + getApplicationContext().getPackageName() + "/ymk/" + getResources().getString(R.string.LIVECAM_CHAT)),
                getResources().getString(R.string.app_name),
                "Makeup Camera - Makeover Studio"
        );

        // Resets event tracking and marks the live camera as the source and page for later events.
        EventHelper.resetToOriginal(false);
        YMKLiveCamEvent.setActive(false);
        YMKApplyBaseEvent.resetHistory();
        YMKApplyBaseEvent.setSource(YMKApplyBaseEvent.Source.LIVE_CAM);
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.LIVE_CAM);
        applyQuickLaunch();

        // Request the camera permissions before the camera is used
        final com.pf.common.permission.PermissionHelper permissionHelper = createPermissionRequest().build();
        // On grant, the helper is handed to CameraCtrl.onPermissionResult. Denial is handled by
        // the builder's denied option, and errors go to RxErrorHandler.DEFAULT.
        permissionHelper
                .request().subscribe(new PermissionCheck.PermissionCallback(permissionHelper) {
            @Override
            public void onGranted() {
                CameraCtrl.onPermissionResult(VideoConsultationActivity.this, permissionHelper);
            }
        }, RxErrorHandler.DEFAULT);

        // Show the teach mode indicator after entering
        getIntent().putExtra("BUNDLE_KEY_SHOW_TEACH_MODE_INDICATOR", true);
    }

    /**
     * Sends the event only when a result is stored and still pending, then marks it sent, so a
     * later onCreate with nothing new sends nothing.
     */
    private static void applyQuickLaunch() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmarkResult() && QuickLaunchPreferenceHelper.QuickLaunchStore.isResultPending()) {
            BenchmarkResultEvent.builder()
                    .result(QuickLaunchPreferenceHelper.QuickLaunchStore.getResult())
                    .duration(QuickLaunchPreferenceHelper.QuickLaunchStore.getDuration())
                    .send();
            QuickLaunchPreferenceHelper.QuickLaunchStore.markResultSent();
        }
    }

    /**
     * Returns an unbuilt builder holding the required and optional permissions from CameraCtrl. On
     * denial, a deep-link launch finishes this activity and any other launch redirects to
     * LauncherActivity.
     */
    private PermissionCheck.PermissionRequestBuilder createPermissionRequest() {
        PermissionCheck.PermissionRequestBuilder permissionRequest = PermissionHelper.buildRequest(this, R.string.panel_info_title_camera)
                .permissions(CameraCtrl.getRequiredPermissions())
                .optionalPermissions(CameraCtrl.getOptionalPermissions());
        if(getIntent().getBooleanExtra("FROM_DEEPLINK", false)){
            permissionRequest.finishOnDenied();
        }
        else {
            permissionRequest.redirectOnDenied(LauncherActivity.class);
        }
        return permissionRequest;
    }

    @Override
    protected void onStart() {
        if (fallbackMode) {
            super.onStart();
            return;
        }

        super.onStart();

        ConsultationLog.logDebug(TAG, "onStart");

        // Each stage calls a fixed controller method: onStart calls onCameraStop, onResume calls
        // onCameraResume, onPause calls onSurfaceCreated, onStop calls onSurfaceChanged and
        // onDestroy calls onSurfaceDestroyed. Keep this mapping when editing.
        cameraCtrl.onCameraStop();

        // Connect then start here, matched by end then disconnect in onStop.
        if(chatManager != null){
            chatManager.connect();
            chatManager.start(chatListener);
        }
    }

    @Override
    protected void onResume() {
        if (fallbackMode) {
            super.onResume();
            return;
        }

        super.onResume();

        recordSourceEvent();

        ConsultationLog.logDebug(TAG, "onResume");

        // Clears the paused-activity marker that onPause sets.
        Globals.getInstance().setPausedActivity((String)null);

        // When the controller reports no preview, the method stops here: there is no resume,
        // recording, view update or status reset.
        if (!cameraCtrl.isPreviewing()) {
            return;
        }

        cameraCtrl.onCameraResume();

        if (!launchBenchmarkIfNeeded()) {
            cameraCtrl.onRecordStart();
        }

        // Set whether recording started or the benchmark was launched instead.
        StatusManager.getInstance().setCurrentView("cameraView");

        // Status is reset only when dismissListener returns false and the intent carries no event.
        // If either is true, the current status is kept.
        if (!CameraRedirectPageUnit.dismissListener(this)) {
            if (!EventUnit.hasEvent(getIntent())) {
                StatusManager.getInstance().reset();
            }
        }
    }

    @Override
    protected void onPause() {
        if (fallbackMode) {
            super.onPause();
            return;
        }

        ConsultationLog.logDebug(TAG, "onPause");

        // The paused marker is set after the controller call and before super.onPause.
        cameraCtrl.onSurfaceCreated();

        Globals.getInstance().setPausedActivity("VIDEO_CONSULTATION_ACTIVITY");
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (fallbackMode) {
            super.onStop();
            return;
        }

        ConsultationLog.logDebug(TAG, "onStop");

        cameraCtrl.onSurfaceChanged();

        if(chatManager != null){
            chatManager.end(chatListener);
            chatManager.disconnect();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Logging, key release and the LiveMakeupState reset come before the fallback check, so
        // they run on every path.
        ConsultationLog.logDebug(TAG, "onDestroy");

        StatusManager.releaseKey();
        LiveMakeupState.reset();

        if (fallbackMode) {
            super.onDestroy();
            return;
        }

        // Camera teardown sits in finally, so the surface callback is removed and the controller
        // released even if leaving the meeting throws. Only leaving the meeting waits on one
        // still going: a meeting that ended first still has its camera released here.
        try {
            if (VideoConsultationUtility.isInMeeting()) {
                VideoConsultationUtility.getCurrentInstance().leaveMeeting();
            }
        } finally {
            // Both null checks cover early returns from onCreate, where neither the view nor the
            // controller was created.
            if (cameraView != null) {
                cameraView.getHolder().removeCallback(cameraCtrl);
            }

            if (cameraCtrl != null) {
                cameraCtrl.onSurfaceDestroyed();
                // Clearing the field makes the crash-guard runnable skip onRecordStop from here
                // on.
                cameraCtrl = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches go to the super class; key-down events are not passed to the controller.
        if (fallbackMode) {
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (fallbackMode) {
            return super.onKeyUp(keyCode, event);
        }

        // The controller sees the key first. The super class gets it only when the controller
        // returns false.
        return cameraCtrl.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void handleBackPress() {
        if (fallbackMode) {
            super.handleBackPress();
            return;
        }

        // Back press reaches the super class only when the camera controller returns true from
        // isRecording2.
        if (cameraCtrl.isRecording2()) {
            super.handleBackPress();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Logs and calls super before the fallback check. In fallback mode this class neither
        // stores nor applies the new intent.
        Log.debug(TAG, "NewIntent");
        super.onNewIntent(intent);

        if (fallbackMode) {
            return;
        }

        // Request the camera permissions before the new intent is applied
        final com.pf.common.permission.PermissionHelper permissionHelper = createPermissionRequest().build();
        permissionHelper
                .request().subscribe(new PermissionCheck.PermissionCallback(permissionHelper) {
            @Override
            public void onGranted() {
                CameraCtrl.onPermissionResult(VideoConsultationActivity.this, permissionHelper);
                // Applied only after permission is granted. This class calls setIntent only from
                // applyNewIntent.
                applyNewIntent(intent);
            }
        }, RxErrorHandler.DEFAULT);
    }

    private void applyNewIntent(Intent intent) {
        // An intent with IGNORE_ON_NEW_INTENT set to true leaves the current intent and the camera
        // untouched.
        if (intent.getBooleanExtra("IGNORE_ON_NEW_INTENT", false)) {
            return;
        }

        // setIntent comes first, so later getIntent reads such as recordSourceEvent in onResume
        // see the new intent.
        setIntent(intent);
        cameraCtrl.onCameraPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fallbackMode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        Log.info(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 999 and 48166 are only logged and passed to super.
        switch (requestCode) {
            case 999:
                if (resultCode != Activity.RESULT_OK) {
                    cameraCallback.onCameraFailure();
                }
                break;
            // For RESULT_OK, the check waits 2000 ms and finishes only if PermissionChecker passes
            // at that point. Any other result code does nothing.
            case 48166:
                if (resultCode == Activity.RESULT_OK) {
                    Globals.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PermissionChecker.create(VideoConsultationActivity.this).pass()) {
                                finish();
                            }
                        }
                    }, 2000);
                }
                break;
        }
    }

    /**
     * Starts the GPU benchmark only when no stored result exists, and returns true so onResume
     * skips onRecordStart; its result comes back as request 999, where anything but RESULT_OK is
     * treated as a camera failure.
     */
    private boolean launchBenchmarkIfNeeded() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmarkResult()) {
            return false;
        }

        startActivityForResult(new Intent(getApplicationContext(), GpuBenchmarkActivity.class)
                        .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal()),
                999);
        return true;
    }
}
