package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An event made of a version and named values; enum values are sent as their lower-case names.
 * Builders of the events extend their event, so a builder is sent as it is.
 */
abstract class SimpleEvent extends BaseEvent {

    SimpleEvent(String eventName, String version) {
        super(eventName, version);
        Map<String, String> map = new HashMap<>();
        map.put("ver", version);
        addCommonParams(map);
        if (params == null) {
            params = map;
        }
    }

    final SimpleEvent put(String key, Object value) {
        if (value != null) {
            params.put(key, value instanceof Enum ? name((Enum<?>) value) : String.valueOf(value));
        }
        return this;
    }

    static String name(Enum<?> e) {
        return e.name().toLowerCase(Locale.US);
    }
}
