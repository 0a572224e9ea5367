package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.skuset.SkuSetItem;

/** What the SKU asset check needs of a selection (a MakeupTemplate): its SKU, palette and SKU set. */
public interface SkuSelection {
    String getPaletteGuid();
    String getSkuGuid();
    String getSkuSetId();
    SkuSetItem getSkuSetItem();
}
