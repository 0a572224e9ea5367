/*
 * Holds a Source enum whose single constant is SWITCH_FACE_BUTTON.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class FaceChangeController {
    public static enum Source {
        SWITCH_FACE_BUTTON;
    }
}
