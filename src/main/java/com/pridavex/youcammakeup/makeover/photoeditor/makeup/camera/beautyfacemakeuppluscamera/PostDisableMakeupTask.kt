/*
 * Clears makeup on an AiRecommendCameraCtrl, then posts a task to that controller's handler that
 * clears the LiveMakeupCtrl focusing flag.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.makeupcam.camera.LiveMakeupCtrl

class PostDisableMakeupTask(private val ctrl: AiRecommendCameraCtrl) : Runnable {
    override fun run() {
        AiRecommendCameraCtrl.clearMakeup(ctrl)
        this.postDisableMakeup()
    }

    private fun postDisableMakeup() {
        // This is posted only after clearMakeup returns, so the flag reset runs later on the
        // handler.
        AiRecommendCameraCtrl.handler(ctrl).post(DisableMakeupRunnable)
    }

    object DisableMakeupRunnable : Runnable {
        override fun run() {
            LiveMakeupCtrl.setFocusing(false)
        }
    }
}
