package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.hardware.Camera

import com.pf.common.utility.Log
import com.pf.makeupcam.camera.LiveMakeupCtrl

/**
 * Forwards the camera's autofocus-moving state to LiveMakeupCtrl and logs each change. Movement start
 * sets the focusing flag and movement stop clears it.
 */
class AutoFocusMoveListener : Camera.AutoFocusMoveCallback {
    override fun onAutoFocusMoving(start: Boolean, camera: Camera?) {
        Log.d("onAutoFocusMoving", start.toString())
        if (start) {
            LiveMakeupCtrl.setFocusing(true)
        } else {
            LiveMakeupCtrl.setFocusing(false)
        }
    }
}
