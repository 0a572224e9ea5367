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
        ColorData(java.util.List guids, java.util.List colors, java.util.List extra) { this.guids = guids; this.colors = colors; this.extra = extra; }
        public java.util.List getGuids() { return guids; }
        public java.util.List getColors() { return colors; }
        public java.util.List getExtra() { return extra; }
    }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createFromPaints(java.util.List guids, java.util.List colors, java.util.List extra) { return new ColorData(guids, colors, extra); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createFromColors(java.util.List guids, java.util.List colors) { return new ColorData(guids, colors, null); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createItem(java.util.List guids, java.util.List colors) { return new ColorData(guids, colors, null); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData createPatternItem(java.util.List guids, java.util.List colors, java.util.List extra) { return new ColorData(guids, colors, extra); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData toColorSettings(java.util.List guids, java.util.List colors) { return new ColorData(guids, colors, null); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData toColorSettings(java.util.List guids, java.util.List colors, java.util.List extra) { return new ColorData(guids, colors, extra); }
    public static com.pf.makeupcam.camera.HairDyeItem.ColorData create(java.util.List guids, java.util.List colors) { return new ColorData(guids, colors, null); }
    // What the item was built with: its colour data and its blend/ombre settings.
    private final Builder settings;
    HairDyeItem(Builder settings) { this.settings = settings; }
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
        public com.pf.makeupcam.camera.HairDyeItem.Builder setLightBlendFactor(float lightBlendFactor) { this.lightBlendFactor = lightBlendFactor; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setLightFilmFactor(float lightFilmFactor) { this.lightFilmFactor = lightFilmFactor; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setPaintData(java.lang.Object paintData) { this.paintData = paintData; return this; }
        public com.pf.makeupcam.camera.HairDyeItem build() { return new HairDyeItem(this); }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setItem(java.lang.Object item) { this.item = item; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setRange(float range) { this.range = range; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setOffset(float offset) { this.offset = offset; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setColorSettings(java.lang.Object colorSettings) { this.colorSettings = colorSettings; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setOmbreRange(float ombreRange) { this.ombreRange = ombreRange; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setOmbreLineOffset(float ombreLineOffset) { this.ombreLineOffset = ombreLineOffset; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setPalette(java.lang.Object palette) { this.palette = palette; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setFavorite(boolean favorite) { this.favorite = favorite; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setVisible(boolean visible) { this.visible = visible; return this; }
        public com.pf.makeupcam.camera.HairDyeItem.Builder setFilterSetting(java.lang.Object filterSetting) { return this; }
    }
    public static class DataEditCenter {
    }
}
