// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ContourEffectState {
    public java.lang.String getHighlightLayer() { return null; }
    public java.lang.String getContourLayer() { return null; }
    public Object getContourMode() { return null; }
    public com.pf.makeupcam.camera.ContourEffectState.ContourLayerConfig getHighlightConfig() { return null; }
    public com.pf.makeupcam.camera.ContourEffectState.ContourLayerConfig getContourConfig() { return null; }
    public int getIntensity() { return 0; }
    public boolean getContour() { return false; }
    public boolean getHighlight() { return false; }
    public static class ContourEffectStateBuilder {
        private com.pf.makeupcam.camera.ContourEffectState.ContourLayerConfig highlight;
        public Object setHighlight(com.pf.makeupcam.camera.ContourEffectState.ContourLayerConfig a0) { return null; }
    }
    public static class ContourLayerConfig {
        public int getColors() { return 0; }
        public Object getPaletteId() { return null; }
        public Object getSubPaletteName() { return null; }
        public java.lang.String getPatternGuid() { return null; }
        public Object getPaletteGuid() { return null; }
        public int getColorIndex() { return 0; }
        public int getShapeIndex() { return 0; }
        public Object getPatternId() { return null; }
        public ContourLayerConfig(java.lang.String a0, java.lang.String a1, java.util.List a2, com.pf.ymk.model.ItemSubType a3, int a4, int a5, boolean a6) {}
        public int getSelectedIndex() { return 0; }
        public java.lang.String getId() { return null; }
    }
}
