/*
 * Runnable that starts the shade finder on the given controller when run, so the start can be
 * posted for later.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

internal class ShadeFinderStartRunnable(private val controller: ShadeFinderCameraCtrl) : Runnable {
    override fun run() {
        controller.startShadeFinder()
    }
}
