package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.Key.Init.Parameter.Status;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.panzoomviewer.ImageViewer.Options;
import java.util.Collection;

public class SkuMetadata {
    public Object f() { return null; }
    public String getBrandId() { return null; }
    public String getBrandName() { return null; }
    public Object getContentZipMd5() { return null; }
    public String getContentZipUri() { return null; }
    public Object getCustomSetting() { return null; }
    public String getCustomerId() { return null; }
    public String getDescription() { return null; }
    public String getDfpUri() { return null; }
    public Object getDfpZipMd5() { return null; }
    public String getDfpZipUri() { return null; }
    public String getDisplayName() { return null; }
    public String getDownloadType() { return null; }
    public long getEndTime() { return 0L; }
    public Object getExtraData() { return null; }
    public Object getExtraInfo() { return null; }
    public String getGuid() { return null; }
    public String getIconId() { return null; }
    public String getId() { return null; }
    public Object getImageZipMd5() { return null; }
    public String getImageZipUri() { return null; }
    public String getItemSubTypeName() { return null; }
    public Collection<SkuMetadata.Item> getItems() { return null; }
    public boolean getLastModified() { return false; }
    public String getLocalizedName() { return null; }
    public String getName() { return null; }
    public Options getOptions() { return null; }
    public String getSkuGuid() { return null; }
    public boolean getSkuId() { return false; }
    public String getSkuName() { return null; }
    public String getSkuSeriesId() { return null; }
    public Object getSkuType() { return null; }
    public long getStartTime() { return 0L; }
    public Status getStatus() { return null; }
    public Object getSubType() { return null; }
    public String getSubtype() { return null; }
    public String getType() { return null; }
    public Object getVendor() { return null; }
    public boolean isAutoApply() { return false; }
    public boolean isColorPickerEnabled() { return false; }
    public boolean isDeleted() { return false; }
    public boolean isEnabled() { return false; }
    public static boolean isSame(SkuMetadata p0, SkuMetadata p1) { return false; }
    public void setAutoApplied(boolean p0) { }
    public void setExtraData(Object p0) { }
    public void setExtraInfo(Object p0) { }
    public Object showSaveButton() { return null; }
    public static class Builder {
    }
    public static class Item {
        public String getCombinationGuid() { return null; }
        public String getGuid() { return null; }
    }
    public static class ItemMetadata {
        public String getItemGuid() { return null; }
    }
    public static class Option {
        public String getOptionGuid() { return null; }
    }
    public static class SkuInfo {
    }
    public static class SkuItem {
        public String getGuid() { return null; }
        public String getShadeId() { return null; }
        public String getShopUri() { return null; }
    }
}
