package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import java.util.List;

public class AlbumStore {
    public Object getAlbums(boolean p0) { return null; }
    public List<String> getImageIds(long p0) { return null; }
    public List<String> getPhotoIds(long p0) { return null; }
}
