/*
 * Turns one captured frame's pixel buffer into a bitmap and writes it as a JPEG to a new export
 * path, then returns that file. call only delegates to exportBitmap, so the work can be submitted
 * anywhere a Callable<File> is accepted.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.graphics.Bitmap
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter
import com.pf.common.utility.PaintFactory
import com.pf.makeupcam.camera.LiveMakeupCtrl
import java.io.File
import java.util.concurrent.Callable

internal class BitmapExportCallable(private val frame: LiveMakeupCtrl.FrameData) : Callable<File> {
    override fun call(): File {
        return exportBitmap()
    }

    fun exportBitmap(): File {
        // The frame's width and height must match its buffer layout, since they are passed
        // alongside it.
        val bitmap = PaintFactory.createBitmap(frame.buffer, frame.width, frame.height)
        val exportPath = Exporter.getNewFilePath()
        PaintFactory.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, exportPath)
        return File(exportPath)
    }
}
