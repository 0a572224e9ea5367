package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class PhotoTable {
    public Album getAlbum(long p0) { return null; }
    public String getFilePath(long p0) { return null; }
    public Photo getPhoto(long p0) { return null; }
    public long getTaskId(long p0) { return 0L; }
}
