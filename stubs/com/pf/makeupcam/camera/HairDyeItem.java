// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class HairDyeItem {
    public com.pf.common.utility.AssetUtils AssetUtils;
    /** The dye's colour data: the palette (or item) guids, their colours (or paints, patterns) and, where given, a third list (group or filter ids, indexes). */
    public static final class ColorData {
        private final java.util.List guids;
        private final java.util.List colors;
        private final java.util.List extra;
        ColorData(java.util.List a0, java.util.List a1, java.util.List a2) { guids = a0; colors = a1; extra = a2; }
        public java.util.List getGuids() { return guids; }
        public java.util.List getColors() { return colors; }
        public java.util.List getExtra() { return extra; }
    }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createFromPaints(java.util.List a0, java.util.List a1, java.util.List a2) { return new ColorData(a0, a1, a2); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createFromColors(java.util.List a0, java.util.List a1) { return new ColorData(a0, a1, null); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createItem(java.util.List a0, java.util.List a1) { return new ColorData(a0, a1, null); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createPatternItem(java.util.List a0, java.util.List a1, java.util.List a2) { return new ColorData(a0, a1, a2); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData toColorSettings(java.util.List a0, java.util.List a1) { return new ColorData(a0, a1, null); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData toColorSettings(java.util.List a0, java.util.List a1, java.util.List a2) { return new ColorData(a0, a1, a2); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData create(java.util.List a0, java.util.List a1) { return new ColorData(a0, a1, null); }
    // What the item was built with: its colour data and its blend/ombre settings.
    private final Builder settings;
    HairDyeItem(Builder a0) { settings = a0; }
    /** The colour data given to the builder (as paint data, item, colour settings or palette). */
    public java.lang.Object getColorData() { return settings.paintData != null ? settings.paintData : settings.item != null ? settings.item : settings.colorSettings != null ? settings.colorSettings : settings.palette; }
    public float getRange() { return settings.range; }
    public float getOffset() { return settings.offset; }
    public float getOmbreRange() { return settings.ombreRange; }
    public float getOmbreLineOffset() { return settings.ombreLineOffset; }
    public float getLightBlendFactor() { return settings.lightBlendFactor; }
    public float getLightFilmFactor() { return settings.lightFilmFactor; }
    public boolean isFavorite() { return settings.favorite; }
    public boolean isVisible() { return settings.visible; }
    public static class Builder {
        private float lightBlendFactor;
        private float lightFilmFactor;
        private java.lang.Object paintData;
        private java.lang.Object item;
        private float range;
        private float offset;
        private java.lang.Object colorSettings;
        private float ombreRange;
        private float ombreLineOffset;
        private java.lang.Object palette;
        private boolean favorite;
        private boolean visible;
        private java.lang.Object filterSetting;
        public com.pf.makeupcam.camera.HairDyeItem.Builder setLightBlendFactor(float a0) { this.lightBlendFactor = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setLightFilmFactor(float a0) { this.lightFilmFactor = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setPaintData(java.lang.Object a0) { this.paintData = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem build() { return new HairDyeItem(this); }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setItem(java.lang.Object a0) { this.item = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setRange(float a0) { this.range = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setOffset(float a0) { this.offset = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setColorSettings(java.lang.Object a0) { this.colorSettings = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setOmbreRange(float a0) { this.ombreRange = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setOmbreLineOffset(float a0) { this.ombreLineOffset = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setPalette(java.lang.Object a0) { this.palette = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setFavorite(boolean a0) { this.favorite = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setVisible(boolean a0) { this.visible = a0; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setFilterSetting(java.lang.Object a0) { this.filterSetting = a0; return this; }
    }
    public static class DataEditCenter {
    }
}
