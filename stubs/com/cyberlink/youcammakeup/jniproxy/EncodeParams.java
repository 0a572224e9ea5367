// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, the codec works through BitmapFactory and Bitmap.compress.
package com.cyberlink.youcammakeup.jniproxy;

public class EncodeParams {
    private final int quality;
    private final UIImageOrientation orientation;
    private UIImageFormat format = UIImageFormat.FORMAT_JPEG;

    public EncodeParams(int quality, UIImageOrientation orientation) {
        this.quality = quality;
        this.orientation = orientation;
    }

    public int getQuality() {
        return quality;
    }

    public UIImageOrientation getOrientation() {
        return orientation;
    }

    public UIImageFormat getFormat() {
        return format;
    }

    public void setFormat(UIImageFormat format) {
        this.format = format;
    }
}
