package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

/** An unzipped makeup template: its folder and the version of its contents. */
public class UnzippedMakeupMetadata extends UnzippedMetadata {
    private final int version;

    public UnzippedMakeupMetadata(String folderPath, int version) {
        super(folderPath);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
