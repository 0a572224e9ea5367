/*
 * Adapts a Kotlin no-argument function to an RxJava Action that invokes it on run.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel.consultationmode

internal class InvokeAction(private val action: Function0<Unit>) : io.reactivex.functions.Action {
    override fun run() {
        action.invoke()
    }
}
