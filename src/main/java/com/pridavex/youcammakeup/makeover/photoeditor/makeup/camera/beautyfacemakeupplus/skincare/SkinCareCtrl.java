package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.skincare;

import android.app.Activity;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.engine.EngineProvider;
import com.cyberlink.clgpuimage.GPUImage;
import com.pf.common.utility.Log;
import com.pf.common.utility.ToastHelper;
import com.pf.makeupcam.camera.CameraSettings;
import com.pf.makeupcam.camera.GPUImageCameraView;
import com.pf.makeupcam.utility.CameraUtils;

/**
 * Drives the live skin care camera screen for SkinCareFragment: it follows the fragment's
 * lifecycle and the preview surface, and leaves the screen through the callback on back. Once
 * the screen is resumed and the surface is there, the front camera opens on the camera thread
 * (as AcneCameraCtrl opens it) and shows its preview, with the engine in skin care mode; a pause
 * or a lost surface releases it. A camera that cannot be opened leaves the screen.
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
    private final CameraSettings cameraSession;
    private Camera camera;

    public SkinCareCtrl(Activity activity, ActivityHost activityHost, View rootView, GPUImageCameraView cameraView, Callback callback) {
        this.activity = activity;
        this.activityHost = activityHost;
        this.rootView = rootView;
        this.cameraView = cameraView;
        this.callback = callback;
        cameraSession = new CameraSettings(cameraView, EngineProvider.get(), GPUImage.ScaleType.CENTER_INSIDE_CAMERA_YUV_BUFFER);
        cameraSession.getLiveCtrl().setSkinCareMode(true);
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
        openCameraWhenReady();
    }

    public void onPause() {
        resumed = false;
        CameraSettings.CAMERA_EXECUTOR.execute(this::stopCamera);
    }

    private void openCameraWhenReady() {
        if (resumed && surfaceReady && !destroyed) {
            CameraSettings.CAMERA_EXECUTOR.execute(this::startCamera);
        }
    }

    private synchronized void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            final int cameraId = CameraUtils.findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(cameraView.getHolder());
            cameraSession.getLiveCtrl().attachCamera(camera, CameraUtils.getFacing(cameraId));
            camera.startPreview();
        } catch (Exception e) {
            Log.e("SkinCareCtrl", "startCamera", e);
            stopCamera();
            activity.runOnUiThread(() -> {
                ToastHelper.show(R.string.face_not_detected_tip);
                callback.onExit();
            });
        }
    }

    private synchronized void stopCamera() {
        if (camera == null) {
            return;
        }
        cameraSession.getLiveCtrl().detachCamera();
        camera.stopPreview();
        camera.release();
        camera = null;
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
        openCameraWhenReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        CameraSettings.CAMERA_EXECUTOR.execute(this::stopCamera);
    }
}
