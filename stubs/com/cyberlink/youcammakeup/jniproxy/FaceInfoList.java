// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class FaceInfoList {
    public boolean isEmpty() { return false; }
    public int size() { return 0; }
    public Object get(int a0) { return null; }
}
