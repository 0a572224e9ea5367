/*
 * Reports the rating card. Each Operation constant overrides getValue with its reported string,
 * and the constructor passes that string with version "2" to buildBaseParams, then hands the
 * result to addCommonParams.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

public class YMKRatingCardEvent extends BaseEvent {
    public enum Operation {
        Show {
            @Override
            public String getValue() {
                return "show";
            }
        },
        Rate {
            @Override
            public String getValue() {
                return "rate";
            }
        };

        public abstract String getValue();
    }

    public YMKRatingCardEvent(final Operation operation) {
        super("YMK_Rating_Card");
        addCommonParams(buildBaseParams("2", operation.getValue()));
    }
}
