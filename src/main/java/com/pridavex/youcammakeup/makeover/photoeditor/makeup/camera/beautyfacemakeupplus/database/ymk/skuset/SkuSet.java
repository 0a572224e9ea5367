package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

public class SkuSet {
    public String getEndDate() { return null; }
    public String getGuid() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet.SkuSetInfo getInfo() { return null; }
    public Object getLastModified() { return null; }
    public String getName() { return null; }
    public String getSkuGuid() { return null; }
    public String getSkuSetGuid() { return null; }
    public String getSkuSetId() { return null; }
    public Object getSkuType() { return null; }
    public String getStartDate() { return null; }
    public Object getType() { return null; }
    public String getVersion() { return null; }
    public boolean isDeleted() { return false; }
    public static com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSet EMPTY;
    public static class Metadata {
    }
    public static class SkuSetInfo {
        public String NAME;
        public String SHOPPING_URL;
        public int THUMBNAIL;
    }
}
