// Stand-in for the maker's GPU filter library (com.cyberlink.clgpuimage): the GPU image renderer of
// a camera view (plain stand-in): it keeps the scale type and its renderer's output size.
package com.cyberlink.clgpuimage;

import android.os.Handler;
import android.os.Looper;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE_CAMERA_YUV_BUFFER, CENTER_CROP_CAMERA_YUV_BUFFER, FIT_XY_CAMERA_YUV_BUFFER }

    private final FrameRenderer renderer = new FrameRenderer();
    private ScaleType scaleType = ScaleType.CENTER_CROP_CAMERA_YUV_BUFFER;

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Runs the work before the next frame is drawn; with no GL thread here it is posted to the main looper. */
    public void runOnDraw(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs the work once the next frame is drawn; posted to the main looper as well. */
    public void runAfterDraw(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public FrameRenderer getRenderer() {
        return renderer;
    }

    /** Same as getRenderer (the name Kotlin callers use: gpuImage.render). */
    public FrameRenderer getRender() {
        return renderer;
    }
}
