// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class BraidPoints {
    public Object getPoint0() { return null; }
    public Object getPoint1() { return null; }
    public Object getPoint2() { return null; }
    public Object getPoint3() { return null; }
    public Object getPoint4() { return null; }
    public Object getPoint5() { return null; }
}
