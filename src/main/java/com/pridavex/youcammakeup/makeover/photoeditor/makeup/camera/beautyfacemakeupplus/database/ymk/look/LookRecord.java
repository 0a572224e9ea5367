package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.look;

/** A stored look's record: the id of its makeup item metadata (-1 when none is stored). */
public class LookRecord {
    private final long metadataId;

    LookRecord(long metadataId) {
        this.metadataId = metadataId;
    }

    public long getMetadataId() {
        return metadataId;
    }
}
