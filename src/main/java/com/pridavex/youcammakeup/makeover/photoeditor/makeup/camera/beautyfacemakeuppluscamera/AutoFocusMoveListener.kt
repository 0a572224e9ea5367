package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.hardware.Camera

import com.pf.common.utility.Log
import com.pf.makeupcam.camera.LiveMakeupCtrl

/**
 * Forwards the camera's autofocus-moving state to LiveMakeupCtrl and logs each change.
 */
class AutoFocusMoveListener : Camera.AutoFocusMoveCallback {
    override fun onAutoFocusMoving(start: Boolean, camera: Camera?) {
        Log.b("onAutoFocusMoving", start.toString())
        if (start) {
            LiveMakeupCtrl.a(true)
        } else {
            LiveMakeupCtrl.a(false)
        }
    }
}
