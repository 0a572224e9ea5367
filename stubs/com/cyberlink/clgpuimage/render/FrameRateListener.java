// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage.render): told the frame
// rate the renderer reaches.
package com.cyberlink.clgpuimage.render;

public interface FrameRateListener {
    void onFrameRate(float fps);
}
