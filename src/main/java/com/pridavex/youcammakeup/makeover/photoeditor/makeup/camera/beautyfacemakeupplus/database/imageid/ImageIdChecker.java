package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.imageid;

public class ImageIdChecker {
    /** A photo of the media store: its id is 0 or more (-1 is no image, lower ids the engine's own). */
    public static boolean isValid(Long imageId) {
        return imageId != null && imageId >= 0;
    }
}
