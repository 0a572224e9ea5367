package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped;

import java.io.File;

public class UnzippedRecord {
    public UnzippedRecord() { }
    public UnzippedRecord(File p0, int p1) { }
}
