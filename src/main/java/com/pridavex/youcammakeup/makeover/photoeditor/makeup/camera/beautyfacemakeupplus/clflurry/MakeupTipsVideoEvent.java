/*
 * Sends the makeup tips video click with category_id and video_id as given. HashMap accepts null,
 * so null ids are put in as they are.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry事件
 */

public class MakeupTipsVideoEvent extends BaseEvent {
    public MakeupTipsVideoEvent(final String cate, final String ID) {
        super("YMK_Click_MakeupTipsVideo");
        final Map<String, String> param = new HashMap<>();
        param.put("category_id", cate);
        param.put("video_id", ID);
        addCommonParams(param);
    }
}
