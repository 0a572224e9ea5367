/*
 * Runnable that starts focusing on the given controller through the static
 * AiBaCameraCtrl.startFocus.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

class StartFocusTask(private val ctrl: AiBaCameraCtrl) : Runnable {
    override fun run() {
        AiBaCameraCtrl.startFocus(ctrl)
    }
}
