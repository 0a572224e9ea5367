/*
 * Logs a failed S3 upload under the ShadeFinderCameraCtrl tag and swallows it, with no retry or
 * further reporting.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.common.utility.Log
import io.reactivex.functions.Consumer

internal object UploadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logUploadError(t)
    }

    fun logUploadError(e: Throwable) {
        Log.e("ShadeFinderCameraCtrl", "upload to S3 failed: ", e)
    }
}
