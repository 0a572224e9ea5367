/*
 * Builds the notice item click event, with the notice item id as a decimal string under the key
 * "Notice Item ID".
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class NoticeItemClicks extends BaseEvent {
    public NoticeItemClicks(long id) {
        super("YMK_Notice_item_Clicks");

        Map<String, String> params = new HashMap<>();
        params.put("Notice Item ID", String.valueOf(id));

        addCommonParams(params);
    }
}
