/*
 * Builds the YMK_Tab_Launcher event for one launcher tab operation, whose reported string comes
 * from the Operation enum; the base map comes from buildBaseParams with version 3 and that string.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

public class YMKTabLauncherEvent extends BaseEvent {

    public enum Operation {
        YMK_LAUNCHER_SHOW("ymk_launcher_show"),
        YMK_LAUNCHER("ymk_launcher"),
        YMK_CAMERA("camera");

        final String name;

        Operation(String n) {
            name = n;
        }

        public String getName() {
            return name;
        }
    }

    public YMKTabLauncherEvent(Operation operation) {
        super("YMK_Tab_Launcher");
        Map<String, String> params = buildBaseParams("3", operation.getName());
        addCommonParams(params);
    }
}
