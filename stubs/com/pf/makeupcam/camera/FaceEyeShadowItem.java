// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class FaceEyeShadowItem {
    public java.util.List<com.pf.makeupcam.camera.FaceEyeShadowItem.EyeShadowItem> getItems() { return null; }
    public Object getLayers() { return null; }
    public static class EyeShadowItem {
        public Object AssetUtils;
        public Object SkuUnit2;
        public Object PanelDataCenter;
        public Object getPaletteId() { return null; }
        public Object getPaletteGuid() { return null; }
        public int getColor() { return 0; }
        public int getIntensity() { return 0; }
        public Object getShimmerIntensity() { return null; }
        public Object getLayerIndex() { return null; }
        public EyeShadowItem(java.lang.String a0, java.lang.String a1, int a2, int a3, java.util.List a4) {}
        public Object getColorIndex() { return null; }
        public int getColors() { return 0; }
        public java.lang.String getPatternGuid() { return null; }
        public Object getPosition() { return null; }
        public static class DataEditCenter {
        }
    }
}
