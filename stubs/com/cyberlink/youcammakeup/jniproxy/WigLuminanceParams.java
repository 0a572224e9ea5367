// Stand-in for the maker's native makeup engine bridge (com.cyberlink.youcammakeup.jniproxy): the engine is not
// rebuilt; face detection reports one face placed from the image's own size.
package com.cyberlink.youcammakeup.jniproxy;

public class WigLuminanceParams {
    private int luminance;

    public int getLuminance() {
        return luminance;
    }

    public void setLuminance(int luminance) {
        this.luminance = luminance;
    }
}
