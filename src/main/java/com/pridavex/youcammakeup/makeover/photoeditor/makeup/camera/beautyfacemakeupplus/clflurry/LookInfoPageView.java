/*
 * Builds the look info page view event with the given look GUID under look_guid, put as given,
 * including null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class LookInfoPageView extends BaseEvent {
    public LookInfoPageView(String guid) {
        super("YMK_PageView_LookInfo");

        Map<String, String> params = new HashMap<>();
        params.put("look_guid", guid);

        addCommonParams(params);
    }
}
