// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class SkuSetSummaryResponse {
    private float x;
    private float y;
    public void setX(float positionX) {
        this.x = positionX;
    }

    public void setY(float positionY) {
        this.y = positionY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
