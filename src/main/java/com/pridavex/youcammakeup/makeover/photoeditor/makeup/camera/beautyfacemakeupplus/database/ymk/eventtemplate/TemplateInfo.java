package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.eventtemplate;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.types.CategoryType;

public class TemplateInfo {
    public String getDownloadUri() { return null; }
    public String getExpiredDate() { return null; }
    public int getFileSize() { return 0; }
    public String getGuid() { return null; }
    public String getId() { return null; }
    public String getPublishDate() { return null; }
    public long getTid() { return 0L; }
    public String getType() { return null; }
    public boolean isNew() { return false; }
    public Object toJSON() { return null; }
    public Object categoryId;
    public Object labelId;
}
