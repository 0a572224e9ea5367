// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): renders frames (plain
// stand-in).
package com.cyberlink.clgpuimage;

public class FrameRenderer {
    public interface OnFrameRateListener {}
    public interface RenderFrameRateListener {}
}
