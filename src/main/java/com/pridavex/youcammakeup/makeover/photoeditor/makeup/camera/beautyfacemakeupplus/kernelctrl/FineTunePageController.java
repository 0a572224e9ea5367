/*
 * Holds a Source enum whose single constant is CLOSE.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl;

public class FineTunePageController {
    public static enum Source {
        CLOSE;
    }
}
