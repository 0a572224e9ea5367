/*
 * Resets live makeup on the controller, then posts a separate task to its handler that clears the
 * focusing flag when it runs.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

internal class LiveMakeupResetRunnable(private val controller: ShadeFinderCameraCtrl) : Runnable {

    override fun run() {
        ShadeFinderCameraCtrl.resetLiveMakeup(controller)
        postDisable()
    }

    private fun postDisable() {
        ShadeFinderCameraCtrl.getHandler(controller).post(LiveMakeupDisabler)
    }
}
