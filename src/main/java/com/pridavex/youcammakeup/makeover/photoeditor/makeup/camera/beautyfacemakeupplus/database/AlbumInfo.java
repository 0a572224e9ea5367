package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class AlbumInfo {
    public AlbumInfo() { }
    public AlbumInfo(long p0, String p1, int p2, long p3, long p4, Object p5, long p6, boolean p7) { }
    public int getCount() { return 0; }
    public String getDisplayName() { return null; }
    public int getId() { return 0; }
    public String getName() { return null; }
    public long getThumbnailId() { return 0L; }
    public boolean isSample() { return false; }
}
