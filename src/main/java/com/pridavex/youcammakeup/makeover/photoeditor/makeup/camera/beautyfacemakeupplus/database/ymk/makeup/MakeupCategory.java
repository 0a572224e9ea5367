package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

public class MakeupCategory {
    public String getId() { return null; }
    public boolean getVersion() { return false; }
    public void setUpdated(boolean p0) { }
}
