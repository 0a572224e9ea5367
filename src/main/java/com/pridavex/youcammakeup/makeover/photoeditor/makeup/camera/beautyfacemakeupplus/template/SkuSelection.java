package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;

public class SkuSelection {
    public String getPaletteGuid() { return null; }
    public String getSkuGuid() { return null; }
    public String getSkuSetId() { return null; }
    public SkuSetItem getSkuSetItem() { return null; }
}
