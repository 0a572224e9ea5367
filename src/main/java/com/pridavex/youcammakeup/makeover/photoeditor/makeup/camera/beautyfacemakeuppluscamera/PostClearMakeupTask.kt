/*
 * Clears makeup on an AiBaCameraCtrl, then posts a task to that controller's handler that clears
 * the LiveMakeupCtrl focusing flag.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.makeupcam.camera.LiveMakeupCtrl

class PostClearMakeupTask(private val ctrl: AiBaCameraCtrl) : Runnable {
    override fun run() {
        AiBaCameraCtrl.clearMakeup(ctrl)
        this.postClearMakeup()
    }

    private fun postClearMakeup() {
        // This is posted only after clearMakeup returns, so the flag reset runs later on the
        // handler.
        AiBaCameraCtrl.handler(ctrl).post(DisableMakeupRunnable)
    }

    object DisableMakeupRunnable : Runnable {
        override fun run() {
            LiveMakeupCtrl.setFocusing(false)
        }
    }
}
