/*
 * A single eagerly created ImageLoader, shared through getInstance; it has no other members.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.image;

public class ImageLoader {
    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    private static final ImageLoader INSTANCE = new ImageLoader();
}
