package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.ng.colorpicker;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which SKU items the user changed with the color picker, so panels can offer a reset.
 */
public final class ColorEditTracker {
    private static final ColorEditTracker INSTANCE = new ColorEditTracker();
    private final Set<String> edited = Collections.synchronizedSet(new HashSet<String>());

    private ColorEditTracker() {
    }

    public static ColorEditTracker getInstance() {
        return INSTANCE;
    }

    private static String key(String skuGuid, String itemGuid) {
        return skuGuid + "/" + itemGuid;
    }

    /** The user confirmed picker colors for this SKU item. */
    public void markEdited(String skuGuid, String itemGuid) {
        edited.add(key(skuGuid, itemGuid));
    }

    /** The user reset this SKU item back to its own colors. */
    public void markReset(String skuGuid, String itemGuid) {
        edited.remove(key(skuGuid, itemGuid));
    }

    public boolean isEdited(String skuGuid, String itemGuid) {
        return edited.contains(key(skuGuid, itemGuid));
    }
}
