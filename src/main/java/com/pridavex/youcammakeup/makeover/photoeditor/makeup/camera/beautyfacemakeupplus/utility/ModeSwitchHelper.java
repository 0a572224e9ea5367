package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;

/** What has to be dropped when the kiosk switches to another brand's SKUs. */
final class ModeSwitchHelper {
    private ModeSwitchHelper() {
    }

    /** The stored edit states were made with the previous SKUs, so they are dropped. */
    static void reset() {
        StatusManager.getInstance().clearImageStates();
    }
}
