package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

/** An unzipped classic collage template: its folder, the version of its contents and how many photos it holds. */
public class UnzippedCollageClassicMetadata extends UnzippedMetadata {
    private final int version;
    private final int photoCount;

    public UnzippedCollageClassicMetadata(String folderPath, int version, int photoCount) {
        super(folderPath);
        this.version = version;
        this.photoCount = photoCount;
    }

    public int getVersion() {
        return version;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
