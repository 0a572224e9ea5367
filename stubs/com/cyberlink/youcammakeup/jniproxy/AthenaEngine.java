// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class AthenaEngine {
    public void release() {}
    public boolean isRunning() { return false; }
    public boolean applyStroke(com.cyberlink.youcammakeup.jniproxy.AthenaStrokeType a0, int a1) { return false; }
    public boolean applyPoint(float a0, float a1) { return false; }
    public boolean isReadyForFrame() { return false; }
    public boolean isStrokeActive() { return false; }
    public boolean isBusy() { return false; }
    public Object getOutputBuffer(boolean a0) { return null; }
    public boolean initialize(Object a0) { return false; }
}
