package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.notice;

public class NoticeEntity {
    public String getActionName() { return null; }
    public String getActionUrl() { return null; }
    public String getDate() { return null; }
    public Object getFeature() { return null; }
    public String getFeatureDescription() { return null; }
    public long getId() { return 0L; }
}
