// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class FaceEyeShadowItem {
    public java.util.List<com.pf.makeupcam.camera.FaceEyeShadowItem.EyeShadowItem> getItems() { return null; }
    public Object getLayers() { return null; }
    public static class EyeShadowItem {
        public Object getPaletteGuid() { return null; }
        public Object getColor() { return null; }
        public Object getIntensity() { return null; }
        public Object getShimmerIntensity() { return null; }
        public Object getLayerIndex() { return null; }
        public EyeShadowItem(java.lang.String a0, java.lang.String a1, int a2, int a3, java.util.List a4) {}
        public Object getColorIndex() { return null; }
        public com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor getColors() { return null; }
        public Object getPatternGuid() { return null; }
        public Object getPosition() { return null; }
    }
}
