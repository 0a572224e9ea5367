/*
 * Logs errors from the SKU shade lookup under the ShadeFinderCameraCtrl tag without rethrowing
 * them, so such failures end in the log.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.common.utility.Log
import io.reactivex.functions.Consumer

internal object SkuShadeErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logSkuError(t)
    }

    fun logSkuError(e: Throwable) {
        Log.e("ShadeFinderCameraCtrl", "[getAllSkusShadeResult] - failed with error: ", e)
    }
}
