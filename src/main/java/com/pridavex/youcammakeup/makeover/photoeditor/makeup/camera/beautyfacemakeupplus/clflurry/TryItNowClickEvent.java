package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

/**
 * Clicks of Try it now
 */

public class TryItNowClickEvent extends BaseEvent{

    /**
     * typeId goes to skuGUID and typeItemId to skuItemGUID; null values are dropped by
     * addCommonParams.
     */
    public TryItNowClickEvent(String type, String typeId, String typeItemId) {
        super("Clicks of Try it now");

        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("skuGUID", typeId);
        params.put("skuItemGUID", typeItemId);
        addCommonParams(params);
    }
}
