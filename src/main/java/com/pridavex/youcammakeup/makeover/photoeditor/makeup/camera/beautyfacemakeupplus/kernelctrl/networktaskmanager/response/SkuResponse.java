package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuStatusRecord;
import java.util.Collection;
import java.util.List;
import org.json.JSONArray;

public class SkuResponse {
    public int getBeautyCategoryLastModified() { return 0; }
    public long getBeautyTipLastModified() { return 0L; }
    public BrandStatus getBrandStatus() { return null; }
    public Collection<CategoryRecord> getCategoryRecords() { return null; }
    public Object getCategoryV2Status() { return null; }
    public long getExtraLastModified() { return 0L; }
    public boolean getLastModified() { return false; }
    public long getPreviewTimestamp() { return 0L; }
    public Collection<CategoryRecord> getRecords() { return null; }
    public long getSkuIds() { return 0L; }
    public Object getSkuStatusArray() { return null; }
    public List<SkuStatusRecord> getSkuStatusList() { return null; }
    public long getSkuTimestamp() { return 0L; }
    public String getTemplateVersion() { return null; }
    public static List<SkuStatusRecord> parseSkuStatusList(JSONArray p0) { return null; }
    public Object toJSON() { return null; }
    public static class BrandStatus {
        public long getLastModified() { return 0L; }
    }
    public static class TemplateVersion {
        public Object getLastModified() { return null; }
    }
}
