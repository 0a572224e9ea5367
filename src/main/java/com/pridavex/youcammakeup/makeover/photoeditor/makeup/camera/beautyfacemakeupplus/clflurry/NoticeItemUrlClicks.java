/*
 * Builds the click event for a notice item's URL, with the item id as a decimal string under
 * "Notice Item ID".
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class NoticeItemUrlClicks extends BaseEvent {

    public NoticeItemUrlClicks(long id) {
        super("YMK_Notice_item_url_Clicks");

        Map<String, String> params = new HashMap<>();
        params.put("Notice Item ID", String.valueOf(id));

        addCommonParams(params);
    }

}
