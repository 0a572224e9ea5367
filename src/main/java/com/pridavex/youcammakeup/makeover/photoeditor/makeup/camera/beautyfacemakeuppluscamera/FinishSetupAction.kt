/*
 * Runs when the setup stream completes: it sets the camera flag to true and closes the
 * controller's busy indicator.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import io.reactivex.functions.Action

internal class FinishSetupAction(private val setup: CameraSetupRunnable) : Action {
    override fun run() {
        ShadeFinderCameraCtrl.setCameraFlag(setup.ctrl, true)
        setup.ctrl.getBusyIndicator().close()
    }
}
