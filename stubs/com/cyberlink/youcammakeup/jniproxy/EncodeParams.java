// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class EncodeParams {
    public EncodeParams(int a0, com.cyberlink.youcammakeup.jniproxy.UIImageOrientation a1) {}
    public boolean getFormat() { return false; }
}
