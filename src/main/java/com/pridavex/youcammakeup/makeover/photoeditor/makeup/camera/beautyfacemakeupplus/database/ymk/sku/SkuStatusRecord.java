package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku;

import org.json.JSONObject;

/** One brand's SKU status in the server's status reply: the brand id and whether it is on. */
public class SkuStatusRecord {
    private final String id;
    private final boolean status;

    public SkuStatusRecord(JSONObject json) {
        this.id = json.optString("id", null);
        this.status = json.optBoolean("status");
    }

    public String getId() {
        return id;
    }

    public boolean getStatus() {
        return status;
    }
}
