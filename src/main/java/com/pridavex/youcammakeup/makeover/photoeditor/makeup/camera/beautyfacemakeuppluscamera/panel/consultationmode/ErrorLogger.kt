/*
 * Logs any error that reaches the end of the panel's setup chain under the panel's tag, with a
 * message naming getPatterns whichever step failed.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

import com.pf.common.utility.Log

internal object ErrorLogger : io.reactivex.functions.Consumer<Throwable> {

    private fun logError(e: Throwable) {
        Log.e(AiProductPanel.TAG, "getPatterns error.", e)
    }

    override fun accept(e: Throwable) {
        logError(e)
    }
}
