/*
 * Stateless Runnable that clears LiveMakeupCtrl's focusing flag, so one shared instance can be
 * posted repeatedly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera

import com.pf.makeupcam.camera.LiveMakeupCtrl

internal object LiveMakeupDisabler : Runnable {
    override fun run() {
        LiveMakeupCtrl.setFocusing(false)
    }
}
