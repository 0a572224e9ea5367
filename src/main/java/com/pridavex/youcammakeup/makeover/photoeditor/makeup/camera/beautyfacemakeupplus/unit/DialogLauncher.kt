/*
 * Shows a KissAndTryDialog, with its subtitle set from the orientation flag, but only when the
 * PermissionChecker check for the activity passes.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit

import android.app.Activity
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.dialogs.KissAndTryDialog
import com.pf.common.utility.PermissionChecker

class DialogLauncher {
    companion object {
        @JvmStatic
        fun show(activity: Activity, isLandscape: Boolean) {
            val pass = PermissionChecker.of(activity).pass()
            // If the check fails, no dialog is created.
            if (!pass) {
                return
            }
            val dialog = KissAndTryDialog(activity)
            dialog.setSubtitle(isLandscape)
            dialog.show()
        }
    }
}
