/*
 * Wraps refreshing the given ShadeFinderCameraCtrl in a Runnable so it can be posted for later.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

internal class CameraCtrlRunnable(private val controller: ShadeFinderCameraCtrl) : Runnable {
    override fun run() {
        ShadeFinderCameraCtrl.refreshCamera(controller)
    }
}
