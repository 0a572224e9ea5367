package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pf.makeupcam.camera.GPUImageCameraView;

/**
 * Drives the live skin care camera screen for SkinCareFragment: it follows the fragment's
 * lifecycle and the preview surface, and leaves the screen through the callback on back.
 */
public class SkinCareCtrl implements SurfaceHolder.Callback {

    public interface Callback {
        void onExit();
    }

    private final Activity activity;
    private final ActivityHost activityHost;
    private final View rootView;
    private final GPUImageCameraView cameraView;
    private final Callback callback;
    private boolean surfaceReady;
    private boolean resumed;
    private boolean destroyed;

    public SkinCareCtrl(Activity activity, ActivityHost activityHost, View rootView, GPUImageCameraView cameraView, Callback callback) {
        this.activity = activity;
        this.activityHost = activityHost;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.callback = callback;
    }

    public void init() {
        rootView.setFocusableInTouchMode(true);
    }

    public void onStart() {
    }

    /** The screen resumes only while it has not been destroyed. */
    public boolean canResume() {
        return !destroyed && !activity.isFinishing();
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
    }

    /** Called after a crash on this screen: leaves it. */
    public void onCrash() {
        callback.onExit();
    }

    public boolean isReady() {
        return resumed && surfaceReady;
    }

    public boolean onKeyDown(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public boolean onKeyUp(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callback.onExit();
            return true;
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
