package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.imageid;

public class ImageIdChecker {
    public static boolean isValid(Long p0) { return false; }
}
