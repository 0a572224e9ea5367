// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; images are android.graphics.Bitmap, the codec works through BitmapFactory and Bitmap.compress.
package com.cyberlink.youcammakeup.jniproxy;

public enum UIImageOrientation {
    ImageUnknownOrientation(0),
    ImageRotate0(0),
    ImageRotate90(90),
    ImageRotate180(180),
    ImageRotate270(270);

    private final int degrees;

    UIImageOrientation(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }
}
