package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import java.util.ArrayList;
import java.util.List;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker.CustomColorStore;

/**
 * Keys of the colors saved locally for live makeup palettes.
 */
public final class LiveMakeupKeys {
    private LiveMakeupKeys() {
    }

    /**
     * Keys of the colors the user saved for a palette with a pattern (custom colors of the color
     * picker), oldest first; empty when the user saved none.
     */
    public static List<String> getLocalKeys(String paletteGuid, String patternGuid) {
        List<String> keys = new ArrayList<>();
        for (CustomColorStore.Entry entry : CustomColorStore.getInstance().getEntries(paletteGuid)) {
            if (patternGuid == null || patternGuid.equals(entry.getPatternGuid())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
