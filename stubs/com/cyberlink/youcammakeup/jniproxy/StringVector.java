// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class StringVector {
    public java.lang.String get(int a0) { return null; }
    public boolean isEmpty() { return false; }
    public Object size() { return null; }
    public void clear() {}
    public void add(java.lang.String a0) {}
}
