/*
 * Hosts the live makeup camera inside the PiP panel. Once its activity exists, it resets shared
 * makeup and status state and builds a PipCameraCtrl around the GPUImageCameraView. It then
 * forwards its own start, pause, stop and destroy calls to that controller. CameraPanelUIControl
 * drives it from outside through resumeCamera, setUIMode and pauseCamera, which all use the
 * controller made in onActivityCreated. A crash guard armed in onActivityCreated stops recording
 * on a crash and is disarmed on removal or destroy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.pip;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyberlink.beautycircle.BeautyCircleInitializer;
import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BenchmarkResultEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKApplyBaseEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKClickFeatureRoomPromotionButtonEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKLiveCamEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.YMKSaveEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuRequester;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.ConfigProvider;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.MakeupImageLoader;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.PermissionHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.MakeupItemTreeManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.CameraCtrl;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.PipCameraCtrl;
import com.perfectcorp.model.network.account.UserInfo;
import com.pf.common.base.Preconditions2;
import com.pf.common.permission.PermissionCheck;
import com.pf.common.rx.RxErrorHandler;
import com.pf.common.utility.Log;
import com.pf.common.utility.PermissionChecker;
import com.pf.common.utility.UserIdProvider;
import com.pf.makeupcam.camera.GPUImageCameraView;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.functions.Functions;

import java.util.Collections;
import java.util.UUID;

/**
 * A fragment that contains a {@link GPUImageCameraView} for the live makeup
 * camera shown in the PiP panel.
 */
public class MakeupCamFragment extends Fragment {

    private PipCameraCtrl cameraCtrl;

    private GPUImageCameraView cameraView;

    private View rootView;

    /**
     * Read from the arguments; false without them, which is the case for the empty Bundle
     * CameraPanelUIControl passes.
     */
    private boolean showFirstTimeTutorial;

    /**
     * Handed to PipCameraCtrl; its onClose body is empty, so a close request from the controller
     * has no effect here.
     */
    private final PipCameraCtrl.OnCloseListener onCloseListener = new PipCameraCtrl.OnCloseListener() {
        @Override
        public void onClose() {
        }
    };

    /**
     * Starts empty so onDestroy can dispose it even if onActivityCreated never ran.
     */
    private Disposable disposable = Disposables.empty();

    /**
     * Set in onAttach only when the host implements ConfigProvider; onActivityCreated reads its
     * config, so the host activity must implement it.
     */
    private ConfigProvider configProvider;

    private ExceptionHandlerActivity.CrashGuard crashGuard;


    /**
     * Disarms the old guard before making a new one, so at most one guard from this fragment is
     * armed.
     */
    private final void replaceCrashGuard(@NonNull final Runnable onCrashed) {
        disarmCrashGuard();
        crashGuard = new ExceptionHandlerActivity.CrashGuard(onCrashed);
    }

    private final void disarmCrashGuard() {
        if (crashGuard != null) {
            crashGuard.disarm();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showFirstTimeTutorial = getArguments().getBoolean("MakeupCamFragment_ARG_SHOW_FIRST_TIME_TUTORIAL");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onCreateView");
        rootView = inflater.inflate(R.layout.activity_make_up_cam, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BeautyCircleInitializer.initialize();
        // Both consumers are empty, so fetched items and errors alike are dropped; only the fetch
        // itself matters here.
        disposable = MakeupImageLoader.fetchMakeupItems(MakeupItemTreeManager.DisplayMakeupType.All)
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());

        SkuRequester.syncProductPreviews();
        super.onCreate(null);
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onActivityCreated");

        SkuManager3.getInstance().refreshCache(Collections.singleton(UserIdProvider.getUserId()));

        // The -7 id released here is the one set as the current image at the end of this block,
        // after the status manager is reset and the panel set to "launcher".
        ViewEngine.getInstance().releaseCache(-7L);
        StatusManager.getInstance().reset();
        StatusManager.getInstance().setCurrentImageId(-1L, (UUID) null);
        StatusManager.getInstance().setCurrentPanel("launcher");
        StatusManager.getInstance().setCurrentImageId(-7L, (UUID) null);

        // The camera view must be found before the controller is built, and the surface callback
        // is added afterwards so surface events reach the controller.
        cameraView = (GPUImageCameraView) rootView.findViewById(R.id.camera_view);
        cameraCtrl = new PipCameraCtrl(getActivity(), configProvider.getConfig(), getView(), cameraView, onCloseListener);
        cameraCtrl.onCameraStart();

        cameraView.getHolder().addCallback(cameraCtrl);
        EventHelper.resetToOriginal(false);
        YMKLiveCamEvent.setApplied(false);
        YMKApplyBaseEvent.reset();
        YMKApplyBaseEvent.setSource(YMKApplyBaseEvent.Source.LIVE_CAM);
        YMKSaveEvent.setChanged(false);
        YMKClickFeatureRoomPromotionButtonEvent.setPage(YMKClickFeatureRoomPromotionButtonEvent.Page.LIVE_CAM);

        applyQuickLaunch();
        // Permissions are requested only when the preview is not already running. The grant
        // callback checks PermissionChecker again before handing the result to PipCameraCtrl.
        if (!cameraCtrl.isPreviewing()) {
            final com.pf.common.permission.PermissionHelper permissionHelper = buildPermissionRequest().build();
            permissionHelper.request().subscribe(new PermissionCheck.PermissionCallback(permissionHelper) {
                @Override
                public void onPermissionsGranted() {
                    if (PermissionChecker.of(getActivity()).pass()) {
                        PipCameraCtrl.onPermissionsResult(getActivity(), permissionHelper);
                    }
                }
            }, RxErrorHandler.DEFAULT);
        }

        // If the app crashes, the guard stops any recording in progress; the null check covers a
        // crash after onDestroy cleared the controller.
        replaceCrashGuard(new Runnable() {
            @Override
            public void run() {
                if (cameraCtrl != null) {
                    cameraCtrl.onRecordStop();
                }
            }
        });
    }

    /**
     * Sends the stored benchmark only when quick launch is on and a record exists, then clears it,
     * so later calls send nothing until a new record is stored.
     */
    private static void applyQuickLaunch() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.isEnabled() && QuickLaunchPreferenceHelper.QuickLaunchStore.hasRecord()) {
            BenchmarkResultEvent.getInitialId()
                    .setSource(QuickLaunchPreferenceHelper.QuickLaunchStore.getSource())
                    .setDuration(QuickLaunchPreferenceHelper.QuickLaunchStore.getDuration())
                    .send();
            QuickLaunchPreferenceHelper.QuickLaunchStore.clearRecord();
        }
    }

    /**
     * Required and optional permissions come from CameraCtrl; checkNotNull throws if the fragment
     * has no activity.
     */
    private PermissionCheck.PermissionRequestBuilder buildPermissionRequest() {
        return PermissionHelper.buildRequest(Preconditions2.checkNotNull(getActivity()), R.string.camera_permission_text)
                .setPermissions(CameraCtrl.getRequiredPermissions())
                .setOptionalPermissions(CameraCtrl.getOptionalPermissions())
                .showRationale()
                .showSettingsPrompt();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onStart");
        cameraCtrl.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onResume");
        // Clears the active page while visible; onPause sets it back to "launcher".
        Globals.getInstance().setActivePage((String) null);
        refreshAvatar();
        StatusManager.getInstance().setCurrentPanel("launcher");
    }

    /**
     * Does nothing until the controller exists and its preview is running.
     */
    public void resumeCamera() {
        if (cameraCtrl == null || !cameraCtrl.isPreviewing()) return;
        cameraCtrl.onCameraResume();
    }

    @Override
    public void onPause() {
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onPause");
        cameraCtrl.onPause();
        Globals.getInstance().setActivePage("launcher");
        // Only a removal disarms the guard; a plain pause keeps it armed so a crash while paused
        // still stops recording.
        if (isRemoving()) {
            disarmCrashGuard();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onStop");
        cameraCtrl.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d("MakeupCamFragment", getClass().getName() + " Lifecycle: onDestroy");
        // The surface callback is removed before the controller is destroyed, and the field is
        // nulled so resumeCamera's null check skips afterwards.
        if (cameraView != null) {
            cameraView.getHolder().removeCallback(cameraCtrl);
        }
        if (cameraCtrl != null){
            cameraCtrl.onDestroy();
            cameraCtrl = null;
        }
        disarmCrashGuard();
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConfigProvider) {
            configProvider = (ConfigProvider) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment holds no reference to the host once detached.
        super.onDetach();
        configProvider = null;
    }

    /**
     * Maps the boolean onto the controller's FULL_SCREEN or PIP mode; scaleRatio is the panel's Y
     * ratio for PiP and 1 for full screen.
     */
    public void setUIMode(boolean isFullScreen, float scaleRatio, boolean animated) {
        cameraCtrl.setUIMode(
                isFullScreen ? PipCameraCtrl.UIMode.FULL_SCREEN : PipCameraCtrl.UIMode.PIP,
                scaleRatio,
                animated);
    }

    /**
     * CameraPanelUIControl calls this right after setting a new activity intent carrying link
     * extras, so the controller reloads that intent.
     */
    public void pauseCamera() {
        cameraCtrl.reloadIntent();
    }

    /**
     * Hides the avatar when no user is signed in or the user has no avatar URL; rootView must
     * already be inflated.
     */
    public void refreshAvatar() {
        UserInfo userInfo = AccountManager.getUserInfo();

        Uri avatarUrl = userInfo != null ? userInfo.avatarUrl : null;
        ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);
        if (avatar != null) {
            if (avatarUrl == null) {
                avatar.setVisibility(View.GONE);
            } else {
                avatar.setVisibility(View.VISIBLE);
                avatar.setImageURI(avatarUrl);
            }
        }
    }
}
