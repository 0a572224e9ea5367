package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.category.CategoryRecord;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.makeup.MKCategoryV2Status;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuStatusRecord;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuResponse extends ApiResponse {
    public SkuResponse() { }
    public SkuResponse(String p0) throws IOException, JSONException { super(p0); }
    public int getBeautyCategoryLastModified() { return (json == null ? new JSONObject() : json).optInt("beautyCategoryLastModified"); }
    public long getBeautyTipLastModified() { return (json == null ? new JSONObject() : json).optLong("beautyTipLastModified"); }
    public BrandStatus getBrandStatus() { return null; }
    public Collection<CategoryRecord> getCategoryRecords() { return new ArrayList<>(); }
    public MKCategoryV2Status getCategoryV2Status() { return null; }
    public long getExtraLastModified() { return (json == null ? new JSONObject() : json).optLong("extraLastModified"); }
    public long getLastModified() { return (json == null ? new JSONObject() : json).optLong("lastModified"); }
    public long getPreviewTimestamp() { return (json == null ? new JSONObject() : json).optLong("previewTimestamp"); }
    public Collection<CategoryRecord> getRecords() { return new ArrayList<>(); }
    public long getSkuIds() { return (json == null ? new JSONObject() : json).optLong("skuIds"); }
    public Object getSkuStatusArray() { return null; }
    public List<SkuStatusRecord> getSkuStatusList() { return new ArrayList<>(); }
    public long getSkuTimestamp() { return (json == null ? new JSONObject() : json).optLong("skuTimestamp"); }
    public TemplateVersion getTemplateVersion() { return null; }
    public static List<SkuStatusRecord> parseSkuStatusList(JSONArray p0) { return new ArrayList<>(); }
    public Object toJSON() { return null; }
    public static class BrandStatus {
        public long getLastModified() { return 0L; }
    }
    public static class TemplateVersion {
        public long getLastModified() { return 0L; }
    }
}
