package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.state.NewBadgeState.BadgeDataType.Extra;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;
import java.io.File;

public class SkuInfo {
    public SkuInfo() { }
    public SkuInfo(SkuMetadata p0, File p1, File p2, Object p3) { }
    public String getAttribute(String p0) { return null; }
    public String getBrand() { return null; }
    public ButtonAction getButtonAction() { return null; }
    public ButtonImage getButtonImage() { return null; }
    public String getCode() { return null; }
    public String getColor() { return null; }
    public String getDefaultName() { return null; }
    public String getDetail() { return null; }
    public String getDisplayName() { return null; }
    public String getExtra(String p0) { return null; }
    public String getFallbackName() { return null; }
    public String getIcon() { return null; }
    public ImageInfo getImage() { return null; }
    public String getLabel() { return null; }
    public SkuMetadata getMetadata() { return null; }
    public String getName() { return null; }
    public String getOptionValue(String p0) { return null; }
    public ImageInfo getPanelIcon() { return null; }
    public ImageInfo getPanelSelected() { return null; }
    public String getStringByKey(String p0) { return null; }
    public String getStringValue(String p0) { return null; }
    public String getSubtitle() { return null; }
    public String getSubtitleText() { return null; }
    public String getSummary() { return null; }
    public String getTagline() { return null; }
    public String getTextByKey(String p0) { return null; }
    public String getTitle() { return null; }
    public boolean hasFeature(String p0) { return false; }
    public boolean hasTag(String p0) { return false; }
    /** Stands for an optional part (the DFP zip) that a SKU does not have. */
    public static final java.io.File EMPTY_FILE = new java.io.File("");
    public static File EMPTY_FOLDER;
    public static final int NO_SKU = 0;
    public static enum ButtonAction {
        UNDEFINED;
    }
    public static enum ButtonImage {
        UNDEFINED(""),
        LOCATION("location");

        /** The image name the SKU metadata gives (lower case). */
        public final String name;

        ButtonImage(String name) {
            this.name = name;
        }
    }
}
