// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage.o): the render frame-rate
// listener under the shortened name its caller uses; a(fps) receives the rate.
package com.cyberlink.clgpuimage.o;

import com.cyberlink.clgpuimage.render.FrameRateListener;

public interface g extends FrameRateListener {
    void a(float fps);

    @Override
    default void onFrameRate(float fps) {
        a(fps);
    }
}
