package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database;

import java.util.ArrayList;
import java.util.List;

public class AlbumStore {
    public List<AlbumInfo> getAlbums(boolean p0) { return new ArrayList<>(); }
    public long[] getImageIds(long p0) { return null; }
    public AlbumInfo getAlbumInfo(long albumId) {
        for (AlbumInfo info : getAlbums(true)) {
            if (info.getId() == albumId) {
                return info;
            }
        }
        return null;
    }
    public long[] getPhotoIds(long p0) { return null; }
}
