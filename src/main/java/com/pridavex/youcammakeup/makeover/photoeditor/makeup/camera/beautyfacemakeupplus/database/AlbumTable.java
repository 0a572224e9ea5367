package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class AlbumTable {
    public Album findAlbum(long p0) { return null; }
    public Album getAlbum(long p0) { return null; }
    public Long resolveAlbumId(long p0) { return null; }
}
