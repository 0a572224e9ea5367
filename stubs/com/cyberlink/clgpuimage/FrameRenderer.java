// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): renders camera frames to
// an output of some size. The GPU renderer is not rebuilt: frames pass unchanged; the stand-in
// keeps the output size.
package com.cyberlink.clgpuimage;

import com.cyberlink.clgpuimage.render.FrameRateListener;

public class FrameRenderer {
    private int outputWidth;
    private int outputHeight;

    public interface OnFrameRateListener extends FrameRateListener {
    }

    public interface RenderFrameRateListener extends FrameRateListener {
    }

    /** Called when the output size changes. */
    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
