// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; face detection reports one face placed from the image's own size.
package com.cyberlink.youcammakeup.jniproxy;

/** The engine's iris radius result. */
public class ZipUploadRequests {
    private int radius;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
