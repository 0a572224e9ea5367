/*
 * Produces the exported photo from a live-makeup capture result as a Callable, so it can run on
 * another thread. call delegates to captureBitmap, which records the camera type, starts the
 * session timer and throws if the bitmap is missing or recycled. It then tries the primary export
 * and uses the second path if that returns null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.graphics.Bitmap

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry.EventHelper
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusconsultation.ConsultationModeUnit
import com.pf.makeupcam.camera.LiveMakeupCtrl

import java.util.concurrent.Callable

class ExportBitmapCallable(private val processedImage: LiveMakeupCtrl.CaptureResult?) : Callable<Bitmap?> {
    override fun call(): Bitmap? {
        return this.captureBitmap()
    }

    fun captureBitmap(): Bitmap? {
        EventHelper.setCamType(EventHelper.CamType.AI_TRANSFER_TAKE_PHOTO)
        ConsultationModeUnit.SessionTimer.start()
        // This check comes after the camera type and timer are set, so those steps happen even
        // when it throws.
        if (this.processedImage == null || this.processedImage.bitmap == null || this.processedImage.bitmap.isRecycled) {
            throw AiRecommendCameraCtrl.PreProcessedImageException("Pre-ProcessImage failed!")
        }
        var bitmap = AiRecommendCameraCtrl.ImageExporter.exportBitmap(AiRecommendCameraCtrl.captureMode, this.processedImage)
        // Falls back to the second export path when the first one yields nothing
        if (bitmap == null) {
            bitmap = AiRecommendCameraCtrl.ImageExporter.exportBitmapFallback(AiRecommendCameraCtrl.captureMode, this.processedImage)
        }

        // This can still be null if both export paths return null.
        return bitmap
    }
}
