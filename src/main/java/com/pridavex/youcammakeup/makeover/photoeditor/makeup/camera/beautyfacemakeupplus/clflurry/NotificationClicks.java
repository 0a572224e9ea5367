/*
 * Builds the notification click event from the notification id, provider name and initial id; Nid
 * is left out when null, and the other two are put as given.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class NotificationClicks extends BaseEvent {

    public NotificationClicks(String nid, String providerName, String initialId) {
        super("YMK_Notification_Clicks");

        Map<String, String> params = new HashMap<>();
        if (nid != null) {
            params.put("Nid", nid);
        }
        params.put("initial_id", initialId);
        params.put("Provider", providerName);
        params.put("ver", "4");

        addCommonParams(params);
    }

    /**
     * Returns a new empty map in place of the base class's default parameters for this event.
     */
    @Override
    public Map<String, String> buildDefaultParams() {
        return new HashMap<>();
    }

}
