package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.common;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2;

import java.util.ArrayList;
import java.util.List;

/**
 * Palette rows whose colors the color picker can change.
 */
public final class ColorPaletteAdapter {
    private ColorPaletteAdapter() {
    }

    /** A palette row with an editable copy of its colors. */
    public static class PaletteItem extends SwatchListAdapter.PaletteItem {
        private final List<Object> editedColors = new ArrayList<>();

        public PaletteItem(SkuUnit2.Palette palette) {
            super(palette);
        }

        public final List<Object> getEditedColors() {
            return editedColors;
        }

        public final void setEditedColors(List<?> colors) {
            editedColors.clear();
            editedColors.addAll(colors);
        }
    }
}
