// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class AccessoryMask {
    private float width;
    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
