// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;
import java.util.List;

// The face-contour effect: a highlight layer and a contour layer with their intensities.
public class ContourEffectState {
    private final ContourLayerConfig highlight;
    private final ContourLayerConfig contour;
    private final int intensity;
    private final int highlightIntensity;
    private final int contourIntensity;
    private final String patternGuid;
    private final String paletteGuid;
    private final List<YMKPrimitiveData.PrimitiveColor> colors;
    private ContourEffectState(ContourEffectStateBuilder b) {
        highlight = b.highlight; contour = b.contour; intensity = b.intensity;
        highlightIntensity = b.highlightIntensity; contourIntensity = b.contourIntensity;
        patternGuid = b.patternGuid; paletteGuid = b.paletteGuid; colors = b.colors;
    }

    public ContourEffectState.ContourLayerConfig getHighlightLayer() {
        return highlight;
    }

    public ContourEffectState.ContourLayerConfig getContourLayer() {
        return contour;
    }

    public String getContourMode() {
        return patternGuid;
    }

    public ContourEffectState.ContourLayerConfig getHighlightConfig() {
        return highlight;
    }

    public ContourEffectState.ContourLayerConfig getContourConfig() {
        return contour;
    }

    public int getIntensity() {
        return intensity;
    }

    public ContourEffectState.ContourLayerConfig getContour() {
        return contour;
    }

    public ContourEffectState.ContourLayerConfig getHighlight() {
        return highlight;
    }

    public static class ContourEffectStateBuilder {
        private ContourLayerConfig highlight;
        private ContourLayerConfig contour;
        private int intensity;
        private int highlightIntensity;
        private int contourIntensity;
        private String patternGuid;
        private String paletteGuid;
        private List<YMKPrimitiveData.PrimitiveColor> colors;
        public ContourEffectStateBuilder setHighlight(ContourLayerConfig highlight) {
            this.highlight = highlight;
            return this;
        }

        public ContourEffectStateBuilder setContour(ContourLayerConfig contour) {
            this.contour = contour;
            return this;
        }

        public ContourEffectStateBuilder setIntensity(int intensity) {
            this.intensity = intensity;
            return this;
        }

        public ContourEffectStateBuilder setHighlightIntensity(int highlightIntensity) {
            this.highlightIntensity = highlightIntensity;
            return this;
        }

        public ContourEffectStateBuilder setContourIntensity(int contourIntensity) {
            this.contourIntensity = contourIntensity;
            return this;
        }

        public ContourEffectStateBuilder setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
            return this;
        }

        public ContourEffectStateBuilder setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
            return this;
        }

        public ContourEffectStateBuilder setColors(List<YMKPrimitiveData.PrimitiveColor> colors) {
            this.colors = colors;
            return this;
        }

        public ContourEffectState build() {
            return new ContourEffectState(this);
        }
    }
    public static class ContourLayerConfig {
        private final String patternId;
        private final String paletteId;
        private final List<YMKPrimitiveData.PrimitiveColor> colors;
        private final int colorIndex;
        private final int shapeIndex;
        public ContourLayerConfig(String patternId, String paletteId, List<YMKPrimitiveData.PrimitiveColor> colors, ItemSubType subType, int colorIndex, int shapeIndex, boolean enabled) {
            this.patternId = patternId; this.paletteId = paletteId; this.colors = colors; this.colorIndex = colorIndex; this.shapeIndex = shapeIndex;
        }

        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return colors;
        }

        public String getPaletteId() {
            return paletteId;
        }

        public String getSubPaletteName() {
            return paletteId;
        }

        public String getPatternGuid() {
            return patternId;
        }

        public String getPaletteGuid() {
            return paletteId;
        }

        public int getColorIndex() {
            return colorIndex;
        }

        public int getShapeIndex() {
            return shapeIndex;
        }

        public String getPatternId() {
            return patternId;
        }

        public int getSelectedIndex() {
            return colorIndex;
        }

        public String getId() {
            return patternId;
        }
    }
}
