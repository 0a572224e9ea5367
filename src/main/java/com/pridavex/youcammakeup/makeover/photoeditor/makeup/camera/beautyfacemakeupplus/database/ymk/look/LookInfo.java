package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

public class LookInfo {
    public String getGuid() { return null; }
    public String getThumbnailPath() { return null; }
}
