package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

import java.io.File;

/** Where a downloaded item was unzipped: its folder and the version of its contents. */
public class UnzippedRecord {
    private final File folder;
    private final int version;

    public UnzippedRecord(File folder, int version) {
        this.folder = folder;
        this.version = version;
    }

    public File getFolder() {
        return folder;
    }

    public int getVersion() {
        return version;
    }
}
