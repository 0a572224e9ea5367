package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

public class LookEntry {
    public String getMakeupGuid() {
        return null;
    }
}
