/*
 * Reports that a push notification arrived. The two constructors accept either this file's
 * Provider enum or a PushProvider with a PushListener.FilteredReason, and both reduce their
 * arguments to strings. They share sendEvent to build the map, which goes to addCommonParams with
 * version "4". buildDefaultParams is overridden to return an empty map.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.push.PushListener;
import com.pf.common.push.PushProvider;

import java.util.HashMap;
import java.util.Map;

public class YMKPushNotificationReceivedEvent extends BaseEvent {
    public enum Provider {
        GOOGLE("GOOGLE"),
        BAIDU("BAIDU"),
        APP("app")
        ;

        final String mName;

        Provider(final String provider) {
            mName = provider;
        }

        public String getName() {
            return mName;
        }
    }

    public YMKPushNotificationReceivedEvent(final String nId, final Provider provider, final String initialId, final String filterReason) {
        super("YMK_PushNotificationReceived");
        sendEvent(nId, provider.getName(), initialId, filterReason);
    }

    public YMKPushNotificationReceivedEvent(final String nId, final PushProvider provider, final String initialId, final PushListener.FilteredReason filterReason) {
        super("YMK_PushNotificationReceived");
        // Uses the PushProvider constant's enum name, whereas the other constructor uses
        // Provider.getName, which for APP gives lowercase "app".
        sendEvent(nId, provider.name(), initialId, filterReason.getName());
    }

    private void sendEvent(final String nId, final String provider, final String initialId, final String filterReason) {
        Map<String, String> params = new HashMap<>();
        // Nid is left out entirely when no id is given, while the other three fields are put even
        // when null.
        if (nId != null) {
            params.put("Nid", nId);
        }
        params.put("Provider", provider);
        params.put("initial_id", initialId);
        params.put("filteredReason", filterReason);
        params.put("ver", "4");
        addCommonParams(params);
    }

    @Override
    public Map<String, String> buildDefaultParams() {
        return new HashMap<>();
    }
}
