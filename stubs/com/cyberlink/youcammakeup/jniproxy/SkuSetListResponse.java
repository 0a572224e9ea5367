// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; face detection reports one face placed from the image's own size.
package com.cyberlink.youcammakeup.jniproxy;

/** The engine's face rectangle, taken from a detected face. */
public class SkuSetListResponse {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SkuSetListResponse(FaceInfo face) {
        FaceRect r = face.getFaceRect();
        left = r.getLeft();
        top = r.getTop();
        right = r.getRight();
        bottom = r.getBottom();
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }
}
