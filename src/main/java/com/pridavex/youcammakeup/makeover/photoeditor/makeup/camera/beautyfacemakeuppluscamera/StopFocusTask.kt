/*
 * Runnable that stops focusing on the given controller through the static
 * AiBaCameraCtrl.stopFocus.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

class StopFocusTask(private val ctrl: AiBaCameraCtrl) : Runnable {
    override fun run() {
        AiBaCameraCtrl.stopFocus(ctrl)
    }
}
