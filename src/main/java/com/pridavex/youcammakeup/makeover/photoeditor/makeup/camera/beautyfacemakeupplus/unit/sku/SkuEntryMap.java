/*
 * Keeps one pattern and palette pair per SKU in a HashMap keyed by the metadata's GUID. Callers
 * store a pair with putEntry and later read either half, getting null when nothing is stored for
 * that GUID. A second putEntry with the same GUID replaces the earlier pair, and clearEntries
 * empties the map.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Palette;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku.SkuUnit2.Pattern2;

import java.util.HashMap;
import java.util.Map;

final class SkuEntryMap {

    private final Map<String, SkuEntry> entries;

    SkuEntryMap() {
        this.entries = new HashMap<>();
    }

    void putEntry(SkuMetadata metadata, SkuEntry entry) {
        entries.put(metadata.getGuid(), entry);
    }

    boolean hasEntry(SkuMetadata metadata) {
        // Returns false both when the GUID is absent and when it was stored with a null entry,
        // because HashMap accepts null values.
        return entries.get(metadata.getGuid()) != null;
    }

    Pattern2 getPrimary(SkuMetadata metadata) {
        SkuEntry entry = entries.get(metadata.getGuid());
        return entry != null ? entry.primary : null;
    }

    Palette getSecondary(SkuMetadata metadata) {
        SkuEntry entry = entries.get(metadata.getGuid());
        return entry != null ? entry.secondary : null;
    }

    void clearEntries() {
        entries.clear();
    }

    static class SkuEntry {
        Pattern2 primary;
        Palette secondary;

        SkuEntry(Pattern2 primary, Palette secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }
    }
}
