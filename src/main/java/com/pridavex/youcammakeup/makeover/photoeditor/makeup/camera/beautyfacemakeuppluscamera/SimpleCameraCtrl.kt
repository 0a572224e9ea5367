/*
 * Specializes CameraCtrl for a simple camera screen. initialize makes the GPU image fill the view
 * from the YUV buffer and hides views found by ViewUtils.findViews for simple_camera_ctrl_view.
 * Capture follows cameraConfig's enabled state, and the shot timer is a ShotAndCountdownTimer.
 * Every FPS range is accepted, and the parent's padding is cleared.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.graphics.Rect
import android.support.v4.app.FragmentActivity
import android.view.View
import com.cyberlink.clgpuimage.GPUImage
import com.google.common.collect.Range
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ActivityHost
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.BaseFragmentActivity
import com.pf.common.utility.ViewUtils
import com.pf.makeupcam.camera.GPUImageCameraView
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R

class SimpleCameraCtrl
(activity: FragmentActivity, baseSupport: ActivityHost, accountHoldSupport: BaseFragmentActivity.BillingActivityHelper, rootView: View, cameraGLSurfaceView: GPUImageCameraView, cameraCtrlListener: CameraCtrl.CameraExitListener) : CameraCtrl(activity, baseSupport, accountHoldSupport, rootView, cameraGLSurfaceView, cameraCtrlListener) {

    override fun initialize() {
        super.initialize()
        val imgV = cameraGLSurfaceView
        imgV.gpuImage!!.setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER)

        ViewUtils.findViews(topPanel, bottomPanel, currentKey, R.id.simple_camera_ctrl_view).hide()
    }

    override fun openCamera(isFrontCamera: Boolean) {
        // As in ExtendedCameraCtrl, startCamera's first argument is always false, and only the
        // facing comes from the caller.
        startCamera(false, isFrontCamera)
    }

    override fun isCaptureEnabled(): Boolean {
        return cameraConfig.isEnabled()
    }

    override fun createShotTimer() {
        // Each call replaces shotTimer with a new ShotAndCountdownTimer.
        shotTimer = ShotAndCountdownTimer()
    }

    override fun isFpsRangeSupported(videoFpsRange: Range<Float>, fpsTargetRate: Int, fpsSkip: Int): Boolean {
        return true
    }

    override fun adjustPadding(parent: View?, childRect: Rect?) {
        if (parent != null)
            // With a null parent nothing changes, and childRect is ignored.
            parent.setPadding(0, 0, 0, 0)
    }
}
