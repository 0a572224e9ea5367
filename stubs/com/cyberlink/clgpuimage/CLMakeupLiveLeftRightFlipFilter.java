// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): mirrors the camera frame
// for portrait or landscape (plain stand-in: it keeps the mode, frames pass unchanged).
package com.cyberlink.clgpuimage;

public class CLMakeupLiveLeftRightFlipFilter extends FrameRenderer {
    public enum FLIP_MODE { FOR_PORTRAIT_ORIENTATION, FOR_LANDSCAPE_ORIENTATION }

    private FLIP_MODE mode = FLIP_MODE.FOR_PORTRAIT_ORIENTATION;

    /** Sets the flip mode. */
    public void setFlipMode(FLIP_MODE mode) {
        this.mode = mode;
    }
}
