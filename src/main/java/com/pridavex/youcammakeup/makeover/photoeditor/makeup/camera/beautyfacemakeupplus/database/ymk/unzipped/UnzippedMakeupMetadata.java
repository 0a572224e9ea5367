package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

public class UnzippedMakeupMetadata {
    public UnzippedMakeupMetadata() { }
    public UnzippedMakeupMetadata(String p0, int p1) { }
}
