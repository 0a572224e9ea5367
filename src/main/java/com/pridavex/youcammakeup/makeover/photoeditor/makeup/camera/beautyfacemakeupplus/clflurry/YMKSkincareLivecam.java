/*
 * Builds YMK_Skincare_Livecam events from static state shared by all builders: enabled gates
 * sending, scoreShown feeds the score_show key, and source names where the flow started.
 * LivecamBuilder reads that state in its constructor, so setSource, getInitialId and
 * markScoreShown must be called before setSourceId for their values to appear. send does nothing
 * until setEnabled(true) has been called, since enabled starts false.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

public class YMKSkincareLivecam extends BaseEvent {
    public enum Source {
        LAUNCHER("launcher"),
        LIVECAM("livecam");

        private final String name;

        Source(String n) {
            name = n;
        }

        public String getName() {
            return name;
        }
    }

    public static class LivecamBuilder {
        private final Map<String, String> params = new HashMap<>();

        /**
         * operation must not be null, because a switch on a null String throws
         * NullPointerException.
         */
        public LivecamBuilder(String operation) {
            // These operations also report whether the score was shown
            switch (operation) {
                case "back":
                case "skin_diary":
                case "enter_background":
                    params.put("score_show", BaseEvent.yesNo(scoreShown));
                    break;
            }
            params.put("operation", operation);
            params.put("ver", "5");
            params.put("source", source.getName());

            ABTestController.ABTestSkinCareIntro group = PreferenceHelper.getSkinCareIntroGroup();
            if (group != ABTestController.ABTestSkinCareIntro.UNDEFINED) {
                params.put("group", group.getValue());
            }
        }

        public LivecamBuilder setStayTime(long time) {
            params.put("staytime", String.valueOf(time));
            return this;
        }

        public void send() {
            if (enabled) {
                YMKSkincareLivecam event = new YMKSkincareLivecam(params);
                event.send();
            }
        }
    }

    private static boolean enabled = false;
    private static boolean scoreShown = false;
    private static Source source = Source.LAUNCHER;

    public static LivecamBuilder setSourceId(String id) {
        return new LivecamBuilder(id);
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Resets scoreShown; markScoreShown can then only raise it to true, so score_show stays yes
     * until this is called again.
     */
    public static void getInitialId() {
        scoreShown = false;
    }

    /**
     * A false argument is ignored rather than clearing the flag.
     */
    public static void markScoreShown(boolean shown) {
        if (shown) {
            scoreShown = true;
        }
    }

    public static void setSource(Source s) {
        source = s;
    }

    private YMKSkincareLivecam(Map<String, String> params) {
        super("YMK_Skincare_Livecam");
        addCommonParams(params);
    }
}
