// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class GPUImageCameraView extends android.view.SurfaceView {
    public GPUImageCameraView(android.content.Context context) { super(context); }
    public GPUImageCameraView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    private com.cyberlink.clgpuimage.FilterGroup filter;
    private final com.cyberlink.clgpuimage.GPUImage gpuImage = new com.cyberlink.clgpuimage.GPUImage();
    public com.cyberlink.clgpuimage.GPUImage getGPUImage() { return gpuImage; }
    public void setRenderFrameRateListener(Object renderFrameRateListener) {}
    public com.cyberlink.clgpuimage.FilterGroup getFilter() { return filter; }
    // Frames are drawn at the size of the still frame shown, which the new filter is told.
    public void setFilter(com.cyberlink.clgpuimage.FilterGroup filter) {
        this.filter = filter;
        android.graphics.Bitmap still = LiveMakeupCtrl.getStillImage();
        if (filter != null && still != null) filter.onOutputSizeChanged(still.getWidth(), still.getHeight());
    }
}
