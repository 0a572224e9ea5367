/*
 * Live preview camera screen that keeps its CameraSession registered from before CameraActivity's
 * onCreate until after its onDestroy, using its own key.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplusactivity

import android.content.Intent
import android.os.Bundle
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility.iap.IAPInfo
import com.pf.makeupcam.camera.CameraSession

class LivePreviewActivity : CameraActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        CameraSession.register(LIVE_SETTING_CONTROL_KEY)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        CameraSession.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Request code 1205 reapplies the camera options with the current IAP unlock state and
        // bypasses super. Every other code goes to super.
        if (requestCode == 1205) {
            applyCameraOptions(true, IAPInfo.getInstance().isIapUnlocked)
        } else {
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    companion object {
        private const val LIVE_SETTING_CONTROL_KEY = "LIVE_PREVIEW_LIVE_SETTING_CONTROL_KEY"
    }
}
