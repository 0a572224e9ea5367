/*
 * Accepts names containing "s.jpg" whenever the directory's length() is positive.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import java.io.File
import java.io.FilenameFilter

internal object SampleFileFilter : FilenameFilter {
    override fun accept(dir: File, filename: String): Boolean {
        return dir.length() > 0 && filename.contains("s.jpg")
    }
}
