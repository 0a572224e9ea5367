package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

public class AlbumTable {
    public Album getAlbum(long p0) { return null; }
}
