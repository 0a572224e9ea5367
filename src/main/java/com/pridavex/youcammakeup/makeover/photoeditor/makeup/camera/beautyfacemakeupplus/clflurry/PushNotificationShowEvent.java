/*
 * Reports that a push notification was shown. It sends the notification id, the provider's name(),
 * the initial id and ver "1" together with the common keys.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pf.common.push.PushProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * YMK_PushNotificationShow
 */
public final class PushNotificationShowEvent extends BaseEvent {

    public PushNotificationShowEvent(String notificationId, PushProvider provider, String initialId, String extra) {
        super("YMK_PushNotificationShow");

        initParams(notificationId, provider.name(), initialId);
    }

    private void initParams(String notificationId, String provider, String initialId) {
        final Map<String, String> params = new HashMap<>();
        params.put("Nid", notificationId);
        params.put("Provider", provider);
        params.put("initial_id", initialId);
        params.put("ver", "1");
        addCommonParams(params);
    }

    @Override
    boolean shouldSkipInitialSource() {
        return true;
    }
}
