package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset;

public class SkuSetItem {
    public String getItemGuid() { return null; }
    public String getSkuGuid() { return null; }
    public String getSkuItemGuid() { return null; }
}
