package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup;

/** The version (last modification time) of the makeup category tree the server reports. */
public class MKCategoryV2Status {
    private final long lastModified;

    public MKCategoryV2Status(long lastModified) {
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }
}
