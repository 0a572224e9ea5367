// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class HairDyeItem {
    public com.pf.common.utility.AssetUtils AssetUtils;
    public static Object createFromPaints(java.util.List a0, java.util.List a1, java.util.List a2) { return null; }
    public static Object createFromColors(java.util.List a0, java.util.List a1) { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuSetUnit.SkuSetWrapper getSkuSetWrapper() { return null; }
    public Object getItemGuid() { return null; }
    public static Object createItem(java.util.List a0, java.util.List a1) { return null; }
    public static Object createPatternItem(java.util.List a0, java.util.List a1, java.util.List a2) { return null; }
    public static Object toColorSettings(java.util.List a0, java.util.List a1) { return null; }
    public static Object toColorSettings(java.util.List a0, java.util.List a1, java.util.List a2) { return null; }
    public static Object create(java.util.List a0, java.util.List a1) { return null; }
    public Object getSkuSet() { return null; }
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
        public com.pf.makeupcam.camera.HairDyeItem build() { return new HairDyeItem(); }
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
