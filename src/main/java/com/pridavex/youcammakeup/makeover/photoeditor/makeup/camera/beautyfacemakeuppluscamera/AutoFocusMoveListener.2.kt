/*
 * Forwards Android autofocus movement to LiveMakeupCtrl: focusing is set true while the lens
 * starts moving and false once it stops.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import android.hardware.Camera
import com.pf.common.utility.Log
import com.pf.makeupcam.camera.LiveMakeupCtrl

class AutoFocusMoveListener : Camera.AutoFocusMoveCallback {
    override fun onAutoFocusMoving(start: Boolean, camera: Camera) {
        Log.d("onAutoFocusMoving", start.toString())
        if (start)
            LiveMakeupCtrl.setFocusing(true)
        else
            LiveMakeupCtrl.setFocusing(false)
    }
}
