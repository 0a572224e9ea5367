/*
 * Wraps a Kotlin lambda as an RxJava Action whose run calls that lambda.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.panel

import io.reactivex.functions.Action

class FunctionRunnable(private val action: () -> Unit) : Action {

    override fun run() {
        action.invoke()
    }
}
