package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.resource

/**
 * The one source of engine resources handed to a camera kernel. The engine here loads no model
 * files, so the provider carries nothing more than its identity.
 */
class ResourceProvider private constructor() {
    companion object {
        private val INSTANCE = ResourceProvider()

        @JvmStatic
        fun getInstance(): ResourceProvider = INSTANCE
    }
}
