package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku;

public class SkuStatusRecord {
    public String getId() { return null; }
    public boolean getStatus() { return false; }
}
