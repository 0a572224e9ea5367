// Stand-in for the maker's live makeup camera library (com.pf.makeupcam): camera control over android.hardware.Camera;
// the native live-makeup engine is not rebuilt (effects are accepted, frames pass through unchanged).
package com.pf.makeupcam.camera;

import com.pf.ymk.model.YMKPrimitiveData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceEyeShadowItem {
    private final List<FaceEyeShadowItem.EyeShadowItem> items = new ArrayList<>();
    public List<FaceEyeShadowItem.EyeShadowItem> getItems() {
        return items;
    }

    public List<FaceEyeShadowItem.EyeShadowItem> getLayers() {
        return items;
    }

    // One eye-shadow layer: the colour at colorIndex of the palette's colours, drawn on layer layerIndex.
    public static class EyeShadowItem {
        private final String patternGuid;
        private final String paletteGuid;
        private final int colorIndex;
        private final int layerIndex;
        private final List<YMKPrimitiveData.PrimitiveColor> colors;
        public EyeShadowItem(String patternGuid, String paletteGuid, int colorIndex, int layerIndex, List colors) {
            this.patternGuid = patternGuid; this.paletteGuid = paletteGuid; this.colorIndex = colorIndex; this.layerIndex = layerIndex; this.colors = colors == null ? Collections.emptyList() : colors;
        }

        private YMKPrimitiveData.PrimitiveColor chosen() {
            return colorIndex >= 0 && colorIndex < colors.size() ? colors.get(colorIndex) : null;
        }

        public String getPaletteGuid() {
            return paletteGuid;
        }

        public YMKPrimitiveData.PrimitiveColor getColor() {
            return chosen();
        }

        public Integer getIntensity() {
            return chosen() == null ? null : chosen().getIntensity();
        }

        public Integer getShimmerIntensity() {
            return chosen() == null ? null : chosen().getShimmer();
        }

        public int getLayerIndex() {
            return layerIndex;
        }

        public int getColorIndex() {
            return colorIndex;
        }

        /** The palette's colours (getColor() is the chosen one). */
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return colors;
        }

        public String getPatternGuid() {
            return patternGuid;
        }

        /** The layer position of the colour on the eye. */
        public int getPosition() {
            return layerIndex;
        }

        public String getColorName() {
            return chosen() == null ? null : chosen().getName();
        }
    }
}
