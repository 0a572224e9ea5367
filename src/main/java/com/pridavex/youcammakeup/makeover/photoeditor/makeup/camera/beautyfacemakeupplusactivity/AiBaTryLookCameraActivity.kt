/*
 * Camera screen for trying a look: it registers its own CameraSession key before CameraActivity's
 * onCreate runs and releases the session after CameraActivity's onDestroy.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.os.Bundle
import com.pf.makeupcam.camera.CameraSession

class AiBaTryLookCameraActivity : CameraActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        CameraSession.register(LIVE_SETTING_CONTROL_KEY)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraSession.release()
    }

    companion object {
        private const val LIVE_SETTING_CONTROL_KEY = "AI_BA_TRY_LOOK_LIVE_SETTING_CONTROL_KEY"
    }
}
