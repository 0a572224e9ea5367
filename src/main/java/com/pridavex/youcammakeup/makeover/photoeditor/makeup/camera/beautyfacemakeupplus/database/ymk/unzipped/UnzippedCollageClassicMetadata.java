package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

public class UnzippedCollageClassicMetadata {
    public UnzippedCollageClassicMetadata() { }
    public UnzippedCollageClassicMetadata(String p0, int p1, int p2) { }
}
