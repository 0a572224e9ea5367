// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;
import com.cyberlink.clgpuimage.FilterGroup;
import com.cyberlink.clgpuimage.GPUImage;

public class GPUImageCameraView extends SurfaceView {
    public GPUImageCameraView(Context context) {
        super(context);
    }

    public GPUImageCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private FilterGroup filter;
    private final GPUImage gpuImage = new GPUImage();
    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setRenderFrameRateListener(Object renderFrameRateListener) {
    }

    public FilterGroup getFilter() {
        return filter;
    }

    // Frames are drawn at the size of the still frame shown, which the new filter is told.
    public void setFilter(FilterGroup filter) {
        this.filter = filter;
        Bitmap still = LiveMakeupCtrl.getStillImage();
        if (filter != null && still != null) filter.onOutputSizeChanged(still.getWidth(), still.getHeight());
    }
}
