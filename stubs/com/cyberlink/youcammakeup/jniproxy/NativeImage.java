// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class NativeImage {
    public void saveToFile(java.lang.String a0) {}
    public void unlock() {}
    public long getWidth() { return 0; }
    public Object getHeight() { return null; }
    public static boolean getImageInfo(java.lang.String a0, com.cyberlink.youcammakeup.jniproxy.ImageInfo a1) { return false; }
}
