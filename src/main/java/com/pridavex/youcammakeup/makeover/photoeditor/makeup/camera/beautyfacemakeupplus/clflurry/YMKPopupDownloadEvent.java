/*
 * Reports the download popup. The constructor builds base parameters from version "2" and the
 * operation's reported string, for example "login" for LOG_IN, and passes them to addCommonParams.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

public class YMKPopupDownloadEvent extends BaseEvent {
    public YMKPopupDownloadEvent(final Operation operation) {
        super("YMK_Popup_Download");
        Map<String, String> base = buildBaseParams("2", operation.getName());

        addCommonParams(base);
    }

    public enum Operation {
        SHOW("show"),
        CONNECT_WITH_SOCIAL("connect_with_social"),
        SIGN_UP("sign_up"),
        CANCEL("cancel"),
        LOG_IN("login"),
        OTHERS("others")
        ;

        private final String name;

        Operation(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
