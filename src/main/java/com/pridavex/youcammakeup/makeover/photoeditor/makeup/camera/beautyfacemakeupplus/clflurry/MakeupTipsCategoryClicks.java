/*
 * Builds the makeup tips category click event; the category id is sent as its decimal string under
 * CategoryID, so 42 becomes "42".
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class MakeupTipsCategoryClicks extends BaseEvent {
    public MakeupTipsCategoryClicks(long categoryId) {
        super("YMK_MakeupTipsCategory_Clicks");

        Map<String, String> params = new HashMap<>();
        params.put("CategoryID", String.valueOf(categoryId));

        addCommonParams(params);
    }
}
