/*
 * Reports the photo quality and geotagging settings as the Setting_Detail event. The event is
 * built from a SettingDetailBuilder, whose send passes it to sendLater rather than send.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.setting.PhotoQuality;

import java.util.HashMap;
import java.util.Map;

public class SettingDetailEvent extends BaseEvent {

    public SettingDetailEvent(SettingDetailBuilder builder) {
        super("Setting_Detail");
        addCommonParams(builder.getSettings());
    }

    public static final class SettingDetailBuilder {

        Map<String, String> settings = new HashMap<>();

        public SettingDetailBuilder(PhotoQuality photoQuality, boolean geotagging) {
            // photoQuality is reported by its enum constant name, and geotagging as "true" or
            // "false"; a null photoQuality throws.
            settings.put("photoQuality", photoQuality.name());
            settings.put("gpsOnOff", String.valueOf(geotagging));
        }

        Map<String, String> getSettings() {
            return settings;
        }

        public void send() {
            new SettingDetailEvent(SettingDetailBuilder.this).sendLater();
        }
    }
}
