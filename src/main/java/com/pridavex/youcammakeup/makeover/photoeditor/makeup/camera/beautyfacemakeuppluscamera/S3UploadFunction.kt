/*
 * Maps an exported file to a Single that uploads it through NetworkCacheRequests and yields a
 * DownloadUrlResponse. apply only delegates to upload, so the object can serve as a mapping
 * function in Rx chains.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.DownloadUrlResponse
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.networkcache.NetworkCacheRequests
import io.reactivex.functions.Function
import io.reactivex.Single
import java.io.File

internal object S3UploadFunction : Function<File, Single<DownloadUrlResponse>> {
    override fun apply(file: File): Single<DownloadUrlResponse> {
        return upload(file)
    }

    fun upload(file: File): Single<DownloadUrlResponse> {
        return NetworkCacheRequests.UploadRequest(file, true, "Shade", "Y4B_Android").execute()
    }
}
