package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

public class MKCategoryV2Status {
    public long getLastModified() { return 0L; }
}
