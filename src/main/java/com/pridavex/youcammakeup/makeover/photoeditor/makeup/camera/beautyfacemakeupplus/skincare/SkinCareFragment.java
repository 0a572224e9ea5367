/*
 * Runs the skin-care camera screen by handing its view and lifecycle to a SkinCareCtrl and
 * choosing where to go when that controller asks to exit. In onActivityCreated it resets shared
 * image and status state, arms a crash guard that calls controller.onCrash, builds the controller
 * around the inflated root and its GPU camera view, and registers the controller on the camera
 * surface. Each later lifecycle step and key event is forwarded to the controller, which is null
 * after onDestroy. On first resume without a stored GPU benchmark result, GpuBenchmarkActivity is
 * started for result instead of resuming the controller. A result other than OK on request 999
 * takes the same exit path as the controller.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.BenchmarkResultEvent;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.BeautifierManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.CameraRedirectPageUnit;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.ExceptionHandlerActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.GpuBenchmarkActivity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity.LauncherActivity;
import com.pf.common.utility.Log;
import com.pf.makeupcam.camera.GPUImageCameraView;

public class SkinCareFragment extends Fragment {
    private View rootView;
    private GPUImageCameraView cameraView;
    private SkinCareCtrl controller;
    /**
     * Exit path, checked in order: quick-launch flag, then an explicit back activity, then
     * RedirectHelper, then the sender intent, and finally LauncherActivity.
     */
    private final SkinCareCtrl.Callback listener =
            new SkinCareCtrl.Callback() {
                @Override
                public void onExit() {
                    // Disarms the guard set in onActivityCreated before the screen is left.
                    cancelPendingTask();

                    if (getActivity() != null) {
                        Intent intent = getActivity().getIntent();
                        if (intent != null) {
                            // With the quick-launch flag set, the activity just finishes, with no
                            // new activity started.
                            final boolean _launchNFX = intent.getBooleanExtra(getResources().getString(R.string.QUICK_LAUNCH_NFX), false);
                            if (_launchNFX) {
                                getActivity().finish();
                                return;
                            }

                            // The extra is read as a Class; when it is absent the value is null
                            // and RedirectHelper gets a chance instead.
                            @SuppressWarnings("unchecked")
                            Class<Activity> redirectActivity = (Class<Activity>) (intent.getSerializableExtra(getResources().getString(R.string.QUICK_LAUNCH_BACK_ACTIVITY)));
                            if (redirectActivity != null) {
                                Intent backIntent = new Intent(Globals.getInstance().getApplicationContext(), redirectActivity);
                                startActivity(backIntent);
                                getActivity().finish();
                                return;
                            } else {
                                // A true result means RedirectHelper handled navigation, so this
                                // path returns without finishing the activity here.
                                if (RedirectHelper.redirect(getActivity()))
                                    return;
                            }
                        }

                        // Reached when the activity has no intent or RedirectHelper returned
                        // false.
                        if (SenderIntentHelper.hasSenderIntent(getActivity())) {
                            startActivity(SenderIntentHelper.getSenderIntent(getActivity()));
                        } else {
                            Intent backIntent = new Intent(Globals.getInstance().getApplicationContext(), LauncherActivity.class);
                            startActivity(backIntent);
                        }
                        getActivity().finish();
                    }
                }
            };
    /**
     * Holds at most one guard; setPendingTask replaces it and cancelPendingTask disarms it.
     */
    private ExceptionHandlerActivity.CrashGuard pendingTask;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.debug("SkinCareFragment", getClass().getName() + " Lifecycle: onCreateView");
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_skin_care, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BeautyCircleInitializer.init();
        resetStatus();
        // Called only for the singleton it obtains; the return value is discarded.
        BeautifierManager.getInstance();
        // The task checks for null because the controller is created after this call and is
        // cleared in onDestroy.
        setPendingTask(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.onCrash();
                }
            }
        });
        cameraView = rootView.findViewById(R.id.camera_gl_panel);
        // The host activity must implement ActivityHost, or this cast throws ClassCastException.
        controller = new SkinCareCtrl(getActivity(),
                (ActivityHost) getActivity(),
                rootView,
                cameraView,
                listener);
        controller.init();
        // The controller is passed to addCallback, so it acts as the SurfaceHolder.Callback for
        // the camera surface; onDestroy removes it before the field is cleared.
        cameraView.getHolder().addCallback(controller);
        runQuickLaunch();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.debug("SkinCareFragment", "Start");
        controller.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug("SkinCareFragment", "Resume");
        // Clears the paused view name that onPause sets.
        Globals.getInstance().setPausedViewName((String) null);
        // When the controller cannot resume, setting the current view and the state reset below
        // are skipped as well.
        if (!controller.canResume()) {
            return;
        }
        // When the benchmark is launched, controller.onResume waits; onResume runs again after
        // GpuBenchmarkActivity returns, and a stored result then lets the controller resume.
        if (!startGpuBenchmark()) {
            controller.onResume();
        }

        StatusManager.getInstance().setCurrentView("skinCareView");
        // The shared state is kept while a camera redirect is in progress.
        if (!CameraRedirectPageUnit.isRedirecting(getActivity())) {
            StatusManager.getInstance().resetState();
        }
    }

    @Override
    public void onPause() {
        Log.debug("SkinCareFragment", "Pause");
        controller.onPause();
        Globals.getInstance().setPausedViewName("skinCareView");
        // The guard stays armed on an ordinary pause and is disarmed only when the activity is
        // finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            cancelPendingTask();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.debug("SkinCareFragment", "Stop");
        controller.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.debug("SkinCareFragment", "Destroy");
        // After this, controller is null, so handleKeyDown, handleKeyUp and isControllerReady
        // return false.
        cameraView.getHolder().removeCallback(controller);
        controller.onDestroy();
        controller = null;
        super.onDestroy();
    }

    public boolean handleKeyDown(int keyCode) {
        // A local copy means the null check and the call see the same controller.
        SkinCareCtrl controller = this.controller;
        return controller != null && controller.onKeyDown(keyCode);
    }

    public boolean handleKeyUp(int keyCode) {
        SkinCareCtrl controller = this.controller;
        return controller != null && controller.onKeyUp(keyCode);
    }

    public boolean isControllerReady() {
        SkinCareCtrl controller = this.controller;
        return controller != null && controller.isReady();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.info("SkinCareFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // GPU benchmark started by startGpuBenchmark()
            case 999:
                // Cancelled or any non-OK result exits the screen; RESULT_OK falls through and the
                // next onResume runs the controller.
                if (resultCode != Activity.RESULT_OK) {
                    listener.onExit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when it started GpuBenchmarkActivity, which tells onResume to hold off the
     * controller.
     */
    private boolean startGpuBenchmark() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmarkResult()) {
            return false;
        }
        Intent getBenchmarkResultIntent = new Intent(Globals.getInstance().getApplicationContext(), GpuBenchmarkActivity.class)
                .putExtra("TRIGGER_SOURCE", GpuBenchmarkActivity.Source.CAMERA.ordinal());
        startActivityForResult(getBenchmarkResultIntent, 999);
        return true;
    }

    private void resetStatus() {
        ViewEngine.getInstance().clearImage(-7L);
        StatusManager.getInstance().resetState();
        StatusManager.getInstance().setCurrentImage(-1, null);
        StatusManager.getInstance().setCurrentImage(-7L, null);
    }

    /**
     * Reports a stored benchmark result once: clearing the pending flag after send makes later
     * calls do nothing until the flag is set again.
     */
    private static void runQuickLaunch() {
        if (QuickLaunchPreferenceHelper.QuickLaunchStore.hasBenchmarkResult()
                && QuickLaunchPreferenceHelper.QuickLaunchStore.isReportPending()) {
            BenchmarkResultEvent.getInitialId()
                    .result(QuickLaunchPreferenceHelper.QuickLaunchStore.getBenchmarkParams())
                    .setSource(QuickLaunchPreferenceHelper.QuickLaunchStore.getBenchmarkSource())
                    .send();
            QuickLaunchPreferenceHelper.QuickLaunchStore.clearReportPending();
        }
    }

    /**
     * Any earlier guard is disarmed first, so at most one guard stays armed.
     */
    protected final void setPendingTask(Runnable pendingTask) {
        cancelPendingTask();
        this.pendingTask = new ExceptionHandlerActivity.CrashGuard(pendingTask);
    }

    protected final void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.disarm();
        }
    }
}
