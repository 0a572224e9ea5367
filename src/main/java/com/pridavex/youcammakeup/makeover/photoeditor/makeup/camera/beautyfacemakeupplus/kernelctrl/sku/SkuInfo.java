/*
 * Wraps a SKU's metadata with its folders and extra data, and answers text queries by reading keys
 * out of metadata.toJson(). The metadata is converted again on every call. A missing key, a
 * missing group or absent metadata gives "", so the string getters return no null. Lookups go
 * through text for top-level strings, valueIn for keys inside a named object, and listed for
 * case-insensitive membership in a named array. The image getters return null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter.ImageInfo;
import java.io.File;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A downloaded SKU as the memory cache keeps it: its metadata, its image folder, its overlay
 * colour (DFP) folder and its extra data. The texts come from the metadata JSON.
 */
public class SkuInfo {
    private final SkuMetadata metadata;
    private final File folder;
    private final File overlayFolder;
    private final Object extra;

    public SkuInfo() {
        this(null, null, null, null);
    }

    public SkuInfo(SkuMetadata metadata, File folder, File overlayFolder, Object extra) {
        this.metadata = metadata;
        // Null folders become EMPTY_FOLDER, so getFolder and getOverlayFolder never return null.
        this.folder = folder == null ? EMPTY_FOLDER : folder;
        this.overlayFolder = overlayFolder == null ? EMPTY_FOLDER : overlayFolder;
        this.extra = extra;
    }

    private JSONObject json() {
        // Rebuilt on each call. With no metadata, an empty object makes every lookup fall back to
        // its default.
        return metadata == null ? new JSONObject() : metadata.toJson();
    }

    private String text(String key) {
        return json().optString(key, "");
    }

    /** The value under key in the metadata's JSON object named group ("" when absent). */
    private String valueIn(String group, String key) {
        JSONObject o = json().optJSONObject(group);
        // A null key gives "" before any lookup. Example: with {"attributes":{"finish":"matte"}},
        // getAttribute("finish") gives "matte", while "gloss" or a null key gives "".
        return o == null || key == null ? "" : o.optString(key, "");
    }
    private boolean listed(String group, String value) {
        // Compares ignoring case, so tags ["Matte"] make hasTag("matte") true. A missing array
        // gives false.
        JSONArray a = json().optJSONArray(group);
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optString(i).equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    public SkuMetadata getMetadata() {
        return metadata;
    }

    public File getFolder() {
        return folder;
    }

    public File getOverlayFolder() {
        return overlayFolder;
    }

    public Object getExtraData() {
        return extra;
    }

    public String getAttribute(String key) {
        return valueIn("attributes", key);
    }

    public String getBrand() {
        // Empty string when no metadata is held.
        return metadata == null ? "" : metadata.getBrandName();
    }

    public ButtonAction getButtonAction() {
        return ButtonAction.UNDEFINED;
    }

    public ButtonImage getButtonImage() {
        // Matches the enum's name field ignoring case, so "Location" gives LOCATION. A missing key
        // reads as "" and so matches UNDEFINED, and any other text also falls back to UNDEFINED.
        String name = text("buttonImage");
        for (ButtonImage image : ButtonImage.values()) {
            if (image.name.equalsIgnoreCase(name)) return image;
        }
        return ButtonImage.UNDEFINED;
    }

    public String getCode() {
        return text("code");
    }

    public String getColor() {
        return text("color");
    }

    public String getDefaultName() {
        return text("name");
    }

    public String getDetail() {
        return text("detail");
    }

    public String getDisplayName() {
        return text("displayName");
    }

    public String getExtra(String key) {
        return valueIn("extra", key);
    }

    public String getFallbackName() {
        // Reads the same "name" key as getName and getDefaultName.
        return text("name");
    }

    public String getIcon() {
        return text("iconId");
    }

    /** The SKU metadata carries no image records; none. */
    public ImageInfo getImage() {
        return null;
    }

    public String getLabel() {
        return text("label");
    }

    public String getName() {
        return text("name");
    }

    public String getOptionValue(String key) {
        return valueIn("options", key);
    }

    public ImageInfo getPanelIcon() {
        return null;
    }

    public ImageInfo getPanelSelected() {
        return null;
    }

    public String getStringByKey(String key) {
        return valueIn("strings", key);
    }

    public String getStringValue(String key) {
        // Same lookup in the "strings" group as getStringByKey.
        return valueIn("strings", key);
    }

    public String getSubtitle() {
        return text("subtitle");
    }

    public String getSubtitleText() {
        // Reads the same "subtitle" key as getSubtitle.
        return text("subtitle");
    }

    public String getSummary() {
        return text("summary");
    }

    public String getTagline() {
        return text("tagline");
    }

    public String getTextByKey(String key) {
        return valueIn("texts", key);
    }

    public String getTitle() {
        return text("title");
    }

    public boolean hasFeature(String feature) {
        return listed("features", feature);
    }

    public boolean hasTag(String tag) {
        return listed("tags", tag);
    }

    /** Stands for an optional part (the DFP zip) that a SKU does not have. */
    public static final File EMPTY_FILE = new File("");
    /**
     * The same empty path as EMPTY_FILE but a separate object; the constructor uses this one in
     * place of a null folder.
     */
    public static final File EMPTY_FOLDER = new File("");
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
