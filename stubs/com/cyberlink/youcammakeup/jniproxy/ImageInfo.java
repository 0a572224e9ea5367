// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, the codec works through BitmapFactory and Bitmap.compress.
package com.cyberlink.youcammakeup.jniproxy;

public class ImageInfo {
    long width;
    long height;
    UIImageFormat format = UIImageFormat.FORMAT_JPEG;
    public UIImageOrientation orientation = UIImageOrientation.ImageRotate0;

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public UIImageFormat getFormat() {
        return format;
    }
}
