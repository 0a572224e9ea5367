/*
 * Runs the acne camera: once its activity exists it builds an AcneCameraCtrl over the inflated
 * layout and its GPUImageCameraView, registers the controller as the view's surface callback, and
 * forwards resume, pause, destroy, back presses and new intents to it. The controller reports a
 * back request through cameraCallback, which picks the next screen from the launching intent's
 * extras. A guarded stop-camera task is armed when the controller is built and disarmed when
 * leaving through that callback.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyberlink.beautycircle.BeautyCircleInitializer;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.RedirectHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.SenderIntentHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.makeupcam.camera.GPUImageCameraView;

public class AcneCamFragment extends Fragment {
    private View rootView;
    private GPUImageCameraView cameraView;
    private AcneCameraCtrl cameraCtrl;
    /**
     * Stays set after being disarmed; setPendingTask replaces it and disarms the previous guard
     * first.
     */
    private ExceptionHandlerActivity.CrashGuard pendingTask;
    private final AcneCameraCtrl.BackListener cameraCallback = new AcneCameraCtrl.BackListener() {
        @Override
        public void onBack() {
            AcneCamFragment.this.clearPendingTask();
            if (AcneCamFragment.this.getActivity() != null) {
                Intent intent = AcneCamFragment.this.getActivity().getIntent();
                if (intent != null) {
                    if (intent.getBooleanExtra(AcneCamFragment.this.getResources().getString(R.string.extra_from_makeup_panel), false)) {
                        AcneCamFragment.this.getActivity().finish();
                        return;
                    }
                    // The extra is read as a Serializable and cast, so a value that is not a Class
                    // would throw ClassCastException here.
                    Class<?> backToClass = (Class) intent.getSerializableExtra(AcneCamFragment.this.getResources().getString(R.string.extra_back_target_class));
                    if (backToClass != null) {
                        Intent targetIntent = new Intent(Globals.getInstance().getApplicationContext(), backToClass);
                        AcneCamFragment.this.startActivity(targetIntent);
                        AcneCamFragment.this.getActivity().finish();
                        return;
                    } else if (RedirectHelper.tryRedirect(AcneCamFragment.this.getActivity())) {
                        return;
                    }
                }
                if (SenderIntentHelper.hasSenderIntent(AcneCamFragment.this.getActivity())) {
                    AcneCamFragment.this.startActivity(SenderIntentHelper.createSenderIntent(AcneCamFragment.this.getActivity()));
                } else {
                    Intent launcherIntent = new Intent(Globals.getInstance().getApplicationContext(), LauncherActivity.class);
                    AcneCamFragment.this.startActivity(launcherIntent);
                }
                AcneCamFragment.this.getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_acne_cam, container, false);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller only exists after onActivityCreated, so these lifecycle forwards guard
        // against it being null.
        if (this.cameraCtrl != null) {
            this.cameraCtrl.resume();
        }

        // Resume is reported to StatusManager while pause is reported to Globals, both under the
        // same page key.
        StatusManager.getInstance().onPageResumed("acneCamPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.cameraCtrl != null) {
            this.cameraCtrl.pause();
        }

        Globals.getInstance().onPagePaused("acneCamPage");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BeautyCircleInitializer.initialize();
        BeautifierManager.getInstance();
        // The guard is armed before the controller is assigned below; its task checks for null, so
        // running it early does nothing.
        setPendingTask(new Runnable() {
            @Override
            public void run() {
                if (AcneCamFragment.this.cameraCtrl != null) {
                    AcneCamFragment.this.cameraCtrl.stopCamera();
                }
            }
        });
        this.cameraView = (GPUImageCameraView) this.rootView.findViewById(R.id.cameraView);
        this.cameraCtrl = new AcneCameraCtrl(getActivity(), (ActivityHost) getActivity(), this.rootView, this.cameraView, this.cameraCallback);
        this.cameraCtrl.create();
        // Registering after create() means surface events only reach a controller that has already
        // been set up.
        this.cameraView.getHolder().addCallback(this.cameraCtrl);
    }

    /**
     * Disarms any current guard first so only the newest task stays armed.
     */
    protected final void setPendingTask(Runnable task) {
        clearPendingTask();
        this.pendingTask = new ExceptionHandlerActivity.CrashGuard(task);
    }

    protected final void clearPendingTask() {
        if (this.pendingTask != null) {
            this.pendingTask.disarm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraCtrl != null) {
            this.cameraCtrl.destroy();
        }
    }

    public boolean isCameraActive() {
        // Returns false with no controller.
        return this.cameraCtrl != null && this.cameraCtrl.handleBackPress();
    }

    public void handleNewIntent(Intent intent) {
        if (this.cameraCtrl != null) {
            this.cameraCtrl.onNewIntent(intent);
        }
    }
}
