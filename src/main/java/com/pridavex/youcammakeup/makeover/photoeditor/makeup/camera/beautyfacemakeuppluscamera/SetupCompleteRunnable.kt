/*
 * When run, applies the shade-finder live-filter settings for the CameraSetupRunnable held by its
 * consumer.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

internal class SetupCompleteRunnable(private val consumer: PostSetupConsumer) : Runnable {
    override fun run() {
        CameraSetupRunnable.Companion.configureCamera(consumer.setup)
    }
}
