// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

public class ContourEffectState {
    public Object getHighlightLayer() { return null; }
    public Object getContourLayer() { return null; }
    public Object getContourMode() { return null; }
    public com.pf.makeupcam.camera.ContourEffectState.ContourLayerConfig getHighlightConfig() { return null; }
    public com.pf.makeupcam.camera.ContourEffectState.ContourLayerConfig getContourConfig() { return null; }
    public Object getIntensity() { return null; }
    public Object getContour() { return null; }
    public Object getHighlight() { return null; }
    public static class ContourEffectStateBuilder {
    }
    public static class ContourLayerConfig {
        public Object getColors() { return null; }
        public Object getPaletteId() { return null; }
        public Object getSubPaletteName() { return null; }
        public Object getPatternGuid() { return null; }
        public Object getPaletteGuid() { return null; }
        public int getColorIndex() { return 0; }
        public int getShapeIndex() { return 0; }
        public Object getPatternId() { return null; }
        public int getSelectedIndex() { return 0; }
        public Object getId() { return null; }
    }
}
