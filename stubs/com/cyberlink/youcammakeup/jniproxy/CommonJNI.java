// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, rendering hands the image back unchanged.
package com.cyberlink.youcammakeup.jniproxy;

public class CommonJNI {
    public static int RuntimeHelper_GetNativePointerSizeInBits() {
        return 0;
    }
}
