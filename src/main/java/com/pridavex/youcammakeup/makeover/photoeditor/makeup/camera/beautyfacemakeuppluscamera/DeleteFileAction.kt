/*
 * Deletes one file as an RxJava Action and reports the deleted path to Exporter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.masteraccess.Exporter

import io.reactivex.functions.Action

import java.io.File

class DeleteFileAction(private val mFile: File) : Action {
    override fun run() {
        try {
            // The path is read before deletion so it can still be reported, and it is reported
            // only when delete returns true.
            val path = this.mFile.absolutePath
            if (mFile.delete()) {
                Exporter.notifyDeleted(path)
            }

        } catch (t: Throwable) {
            // Deletion failures are ignored
        }

    }
}
