package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.viewengine.ViewEngine;

public class ImageDatabase {
    public static class Ids {
        /** An image not stored as a photo (a session's image: its id is a session id). */
        public static boolean isTemporary(long imageId) {
            return ViewEngine.SessionIds.isSessionId(imageId);
        }
    }
}
