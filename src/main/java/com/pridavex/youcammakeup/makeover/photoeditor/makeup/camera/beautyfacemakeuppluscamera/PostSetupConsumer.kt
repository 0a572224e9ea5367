/*
 * Ignores the setup stream's value and posts SetupCompleteRunnable to the controller's handler,
 * where the filter settings get applied.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import io.reactivex.functions.Consumer

internal class PostSetupConsumer(val setup: CameraSetupRunnable) : Consumer<Any> {
    override fun accept(ignored: Any) {
        ShadeFinderCameraCtrl.getHandler(setup.ctrl).post(SetupCompleteRunnable(this))
    }
}
