package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.utility;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;

/**
 * The images of the photo being edited.
 */
public final class ImageUtility {
    private ImageUtility() {
    }

    /** The buffer of the photo as edited so far (its current state). */
    public static Object getResultBuffer() {
        StatusManager status = StatusManager.getInstance();
        return status.getImageStateEntry(status.getCurrentImageId()).getCurrentState().getImage().getBuffer();
    }
}
