/*
 * Wraps two controller calls as Runnables: one runs the preprocess step on the given controller,
 * and the nested one stops its camera.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

class ApplyPreprocessTask(private val ctrl: AiRecommendCameraCtrl) : Runnable {
    override fun run() {
        AiRecommendCameraCtrl.applyPreprocess(ctrl)
    }

    class ReleaseCameraTask(private val ctrl: AiRecommendCameraCtrl) : Runnable {
        override fun run() {
            ctrl.stopCamera()
        }
    }
}
