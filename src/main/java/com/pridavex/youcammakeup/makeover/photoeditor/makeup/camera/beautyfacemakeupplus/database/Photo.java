package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import com.cyberlink.youcammakeup.jniproxy.UIImageOrientation;

public class Photo {
    public long getAlbumId() { return 0L; }
    public int getHeight() { return 0; }
    public boolean getId() { return false; }
    public UIImageOrientation getOrientation() { return null; }
    public int getWidth() { return 0; }
}
