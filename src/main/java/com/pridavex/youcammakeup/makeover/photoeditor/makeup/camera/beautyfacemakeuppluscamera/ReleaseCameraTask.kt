/*
 * Runnable that releases the camera held by the given AiBaCameraCtrl.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

class ReleaseCameraTask(private val ctrl: AiBaCameraCtrl) : Runnable {
    override fun run() {
        ctrl.releaseCamera()
    }
}
