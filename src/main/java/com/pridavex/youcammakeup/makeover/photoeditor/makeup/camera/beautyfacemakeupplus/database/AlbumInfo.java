package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class AlbumInfo {
    public String getDisplayName() { return null; }
    public int getId() { return 0; }
    public String getName() { return null; }
}
