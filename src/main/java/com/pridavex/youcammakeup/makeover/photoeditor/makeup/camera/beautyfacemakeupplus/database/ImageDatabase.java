package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class ImageDatabase {
    public static class Ids {
        public static boolean isTemporary(long p0) { return false; }
    }
}
