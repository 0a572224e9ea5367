// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): mirrors the camera frame
// (plain stand-in).
package com.cyberlink.clgpuimage;

public class CLMakeupLiveLeftRightFlipFilter {
    public enum FLIP_MODE { FOR_PORTRAIT_ORIENTATION, FOR_LANDSCAPE_ORIENTATION }
}
