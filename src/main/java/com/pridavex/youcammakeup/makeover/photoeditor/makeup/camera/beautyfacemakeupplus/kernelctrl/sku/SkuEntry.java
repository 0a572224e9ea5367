/*
 * Pairs a stored SKU's parsed JSON with the metadata built from it;
 * SkuCacheDao.SkuCacheMarker.getSkuEntry makes one from a single row.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;

import org.json.JSONObject;

/**
 * One stored SKU: its metadata and the JSON it was read from.
 */
public class SkuEntry {
    private final JSONObject json;
    private final SkuMetadata metadata;

    /**
     * An empty JSON object and null metadata, for callers that need an entry with no stored row.
     */
    public SkuEntry() {
        this(new JSONObject(), null);
    }

    public SkuEntry(JSONObject json, SkuMetadata metadata) {
        this.json = json;
        this.metadata = metadata;
    }

    public JSONObject getJson() {
        return json;
    }

    public SkuMetadata getMetadata() {
        return metadata;
    }

    public static class Palette {
    }
}
