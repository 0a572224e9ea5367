/*
 * Specializes CameraCtrl for a camera screen. initialize makes the GPU image fill the view from
 * the YUV buffer, then hides views looked up by ViewUtils.findViews. The overrides accept every
 * FPS range and zero the parent's padding. ShadeWarningSwitchMap is reset when the camera stops
 * and updated from the two flags passed to applyLiveMakeupFlags.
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

class ExtendedCameraCtrl
(activity: FragmentActivity, baseSupport: ActivityHost, accountHoldSupport: BaseFragmentActivity.BillingActivityHelper, rootView: View, cameraGLSurfaceView: GPUImageCameraView, cameraCtrlListener: CameraCtrl.CameraExitListener) : CameraCtrl(activity, baseSupport, accountHoldSupport, rootView, cameraGLSurfaceView, cameraCtrlListener) {

    override fun initialize() {
        super.initialize()
        val imgV = cameraGLSurfaceView
        imgV.gpuImage!!.setScaleType(GPUImage.ScaleType.FIT_XY_CAMERA_YUV_BUFFER)

        ViewUtils.findViews(topPanel, bottomPanel, currentKey, R.id.live_camera_ctrl_view_2, R.id.simple_camera_ctrl_view).hide()
    }

    override fun stop() {
        super.stop()
        ShadeWarningSwitchMap.reset()
    }

    override fun openCamera(isFrontCamera: Boolean) {
        // Always passes false as startCamera's first argument, and only the camera facing comes
        // from the caller.
        startCamera(false, isFrontCamera)
    }

    fun applyLiveMakeupFlags(liveMakeupEnabled: Boolean, shadeWarningEnabled: Boolean) {
        ShadeWarningSwitchMap.update(liveMakeupEnabled, shadeWarningEnabled)
    }

    override fun isFpsRangeSupported(videoFpsRange: Range<Float>, fpsTargetRate: Int, fpsSkip: Int): Boolean {
        // Returning true accepts every range, so no FPS filtering happens for this camera.
        return true
    }

    override fun adjustPadding(parent: View?, childRect: Rect?) {
        if (parent != null)
            // With a null parent nothing changes, and childRect is ignored.
            parent.setPadding(0, 0, 0, 0)
    }
}
