/*
 * Reports a launch-time event through a builder. The constructor fills launch, size1, ver and
 * user_idfa_limited, partly from YMKTorterraProvider. The setters add accuracy, available, color1
 * and color2, and send wraps the builder's map in an event and sends it.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.heartbeat.YMKTorterraProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * YMK_torterra
 */
public class TorterraEvent extends BaseEvent {

    private TorterraEvent(TorterraBuilder builder) {
        super("YMK_torterra");
        // The builder's map itself becomes the event's params. addCommonParams adds the common
        // keys to it and strips null values, so the builder and the event share one map.
        addCommonParams(builder.getParams());
    }

    public static final class TorterraBuilder {
        private final Map<String, String> params = new HashMap<>();

        public TorterraBuilder() {
            params.put("launch", "yes");
            // size1 carries the value of the provider's lazily held macAddress field.
            params.put("size1", YMKTorterraProvider.LazyInitInfo.INSTANCE.macAddress);
            params.put("ver", "4");
            params.put("user_idfa_limited", YMKTorterraProvider.getAdTrackingLimit());
        }

        public TorterraBuilder setAccuracy(String accuracy) {
            params.put("accuracy", accuracy);
            return this;
        }

        public TorterraBuilder setAvailable(boolean available) {
            params.put("available", yesNo(available));
            return this;
        }

        public TorterraBuilder setColor1(String color1) {
            params.put("color1", color1);
            return this;
        }

        public TorterraBuilder setColor2(String color2) {
            params.put("color2", color2);
            return this;
        }

        /* package */ Map<String, String> getParams() {
            return params;
        }

        public void send() {
            new TorterraEvent(this).send();
        }

    }

}
