/*
 * Turns a Bitmap into a pair with the DEFAULT export mode, for use as an RxJava map function;
 * apply only delegates to toBitmapPair.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.graphics.Bitmap
import android.util.Pair

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter

import io.reactivex.functions.Function

object BitmapPairMapper : Function<Bitmap, Pair<Bitmap, Exporter.ExportMode>> {
    override fun apply(bitmap: Bitmap): Pair<Bitmap, Exporter.ExportMode> = this.toBitmapPair(bitmap)

    fun toBitmapPair(bitmap: Bitmap): Pair<Bitmap, Exporter.ExportMode> {
        // The bitmap is passed through unchanged, and the mode is fixed, so every item gets
        // DEFAULT.
        return Pair.create(bitmap, Exporter.ExportMode.DEFAULT)
    }
}
