package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.unzipped.UnzippedRecord;

public class MakeupItemRecord {
    public MakeupItemRecord() { }
    public MakeupItemRecord(boolean p0, String p1, long p2, UnzippedRecord p3, CategoryType p4, String p5, String p6, boolean p7, long p8, String p9) { }
}
