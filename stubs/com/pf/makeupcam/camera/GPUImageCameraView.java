// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class GPUImageCameraView extends android.view.SurfaceView {
    public GPUImageCameraView(android.content.Context context) { super(context); }
    public GPUImageCameraView(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }
    private Object renderFrameRateListener;
    public Object getGPUImage() { return null; }
    public void setRenderFrameRateListener(Object a0) { this.renderFrameRateListener = a0; }
    public int getFilter() { return 0; }
}
