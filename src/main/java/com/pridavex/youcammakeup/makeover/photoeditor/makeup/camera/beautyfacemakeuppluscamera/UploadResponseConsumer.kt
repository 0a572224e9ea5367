/*
 * Success handler for the upload: logs the DownloadUrlResponse's string form under the
 * ShadeFinderCameraCtrl tag and takes no other action. It keeps no state, so one shared object can
 * serve every upload.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse
import com.pf.common.utility.Log
import io.reactivex.functions.Consumer

internal object UploadResponseConsumer : Consumer<DownloadUrlResponse> {
    override fun accept(t: DownloadUrlResponse) {
        logUploadResponse(t)
    }

    fun logUploadResponse(response: DownloadUrlResponse) {
        Log.d("ShadeFinderCameraCtrl", "upload to S3 response: " + response)
    }
}
