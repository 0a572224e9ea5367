/*
 * Builds the YMK_Upgrade_Notice event under version 1, reporting which page and which operation
 * apply, plus a times string supplied by the caller.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.HashMap;
import java.util.Map;

public class YMKUpgradeNoticeEvent extends BaseEvent {

    public enum Page {
        home("home"),
        others("others");

        private final String value;

        Page(String value) {
            this.value = value;
        }
        /**
         * The page and operation keys come from these static getters rather than from literals in
         * the constructor.
         */
        static final String getPageKey() {
            return "page";
        }
    }

    public enum Operation {
        show("show"),
        upgrade("upgrade"),
        cancel("cancel");

        private final String value;

        Operation(String value) {
            this.value = value;
        }

        String getValue() {
            return value;
        }

        static final String getOperationKey() {
            return "operation";
        }
    }

    public YMKUpgradeNoticeEvent(Page page, Operation operation, String times) {
        super("YMK_Upgrade_Notice");
        Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put(Page.getPageKey(), page.value);
        params.put(Operation.getOperationKey(), operation.getValue());
        // times is stored as given, with no check.
        params.put("times", times);

        addCommonParams(params);
    }
}
