// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class FaceEyeShadowItem {
    private final java.util.List<com.pf.makeupcam.camera.FaceEyeShadowItem.EyeShadowItem> items = new java.util.ArrayList<>();
    public java.util.List<com.pf.makeupcam.camera.FaceEyeShadowItem.EyeShadowItem> getItems() { return items; }
    public java.util.List<com.pf.makeupcam.camera.FaceEyeShadowItem.EyeShadowItem> getLayers() { return items; }
    // One eye-shadow layer: the colour at colorIndex of the palette's colours, drawn on layer layerIndex.
    public static class EyeShadowItem {
        private final java.lang.String patternGuid;
        private final java.lang.String paletteGuid;
        private final int colorIndex;
        private final int layerIndex;
        private final java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> colors;
        public EyeShadowItem(java.lang.String patternGuid, java.lang.String paletteGuid, int colorIndex, int layerIndex, java.util.List colors) {
            this.patternGuid = patternGuid; this.paletteGuid = paletteGuid; this.colorIndex = colorIndex; this.layerIndex = layerIndex; this.colors = colors == null ? java.util.Collections.emptyList() : colors;
        }
        private com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor chosen() { return colorIndex >= 0 && colorIndex < colors.size() ? colors.get(colorIndex) : null; }
        public java.lang.String getPaletteGuid() { return paletteGuid; }
        public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getColor() { return chosen(); }
        public java.lang.Integer getIntensity() { return chosen() == null ? null : chosen().getIntensity(); }
        public java.lang.Integer getShimmerIntensity() { return chosen() == null ? null : chosen().getShimmer(); }
        public int getLayerIndex() { return layerIndex; }
        public int getColorIndex() { return colorIndex; }
        /** The palette's colours (getColor() is the chosen one). */
        public java.util.List<com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor> getColors() { return colors; }
        public java.lang.String getPatternGuid() { return patternGuid; }
        /** The layer position of the colour on the eye. */
        public int getPosition() { return layerIndex; }
        public java.lang.String getColorName() { return chosen() == null ? null : chosen().getName(); }
    }
}
