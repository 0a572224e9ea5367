package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

public class LookRecord {
    public long getMetadataId() { return 0L; }
}
