package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category;

public class BeautyFilmMetadata {
    public String getDescription() { return null; }
    public long getId() { return 0L; }
    public String getThumbnailUri() { return null; }
    public Object getType() { return null; }
    public String getVideoUri() { return null; }
}
