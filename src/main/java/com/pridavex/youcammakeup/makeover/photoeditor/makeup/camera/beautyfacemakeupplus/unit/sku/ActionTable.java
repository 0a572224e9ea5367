package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.sku;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Community actions a brand's product leads to after a photo is saved, by the product's item
 * guid. The table is filled from the brand settings; without a brand it is empty.
 */
public final class ActionTable {
    /** A brand's action: its code in the result page's action list. */
    public static final class BrandAction {
        public final String mActionCode;

        public BrandAction(String actionCode) {
            mActionCode = actionCode;
        }
    }

    public static final Map<String, BrandAction> BRAND_ACTIONS = Collections.synchronizedMap(new HashMap<String, BrandAction>());

    private ActionTable() {
    }
}
