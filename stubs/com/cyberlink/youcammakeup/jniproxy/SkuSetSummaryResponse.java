// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class SkuSetSummaryResponse {
    private float x;
    private float y;
    public void setX(float a0) { this.x = a0; }
    public void setY(float a0) { this.y = a0; }
    public float getX() { return x; }
    public float getY() { return y; }
}
