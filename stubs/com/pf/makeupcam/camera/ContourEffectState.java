// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ContourEffectState {
    public java.lang.String getHighlightLayer() { return null; }
    public java.lang.String getContourLayer() { return null; }
    public Object getContourMode() { return null; }
    public Object getHighlightConfig() { return null; }
    public Object getContourConfig() { return null; }
    public int getIntensity() { return 0; }
    public boolean getContour() { return false; }
    public boolean getHighlight() { return false; }
    public static class ContourEffectStateBuilder {
    }
    public static class ContourLayerConfig {
        public Object getColors() { return null; }
        public Object getPaletteId() { return null; }
        public Object getSubPaletteName() { return null; }
        public java.lang.String getPatternGuid() { return null; }
        public java.lang.String getPaletteGuid() { return null; }
        public int getColorIndex() { return 0; }
        public int getShapeIndex() { return 0; }
        public Object getPatternId() { return null; }
        public Object getSelectedIndex() { return null; }
        public Object getId() { return null; }
    }
}
