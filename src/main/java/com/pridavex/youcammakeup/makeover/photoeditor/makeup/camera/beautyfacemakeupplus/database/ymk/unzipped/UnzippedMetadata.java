package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

/** Where an unzipped template's files are: its folder. */
public class UnzippedMetadata {
    private final String folderPath;

    public UnzippedMetadata(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
