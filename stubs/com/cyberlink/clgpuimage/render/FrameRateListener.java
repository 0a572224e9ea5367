// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): told the render frame
// rate.
package com.cyberlink.clgpuimage.render;

public interface FrameRateListener {
}
