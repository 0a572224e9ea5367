/*
 * Reports which skincare-intro test variant applies as a "YMK_test_id" event carrying ver "1" and
 * one variant key. Callers build an ABTestIntroBuilder from the variant and call send. An
 * UNDEFINED variant maps to the shared EMPTY_PAIR, and send then sends nothing.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.util.Pair;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.abtest.ABTestController;

import java.util.HashMap;
import java.util.Map;

/**
 * ABTest id.
 */
public class ABTestIdEvent extends BaseEvent {

    /**
     * Sentinel for an UNDEFINED variant, checked by reference in send rather than by its empty
     * contents.
     */
    private static final Pair<String, String> EMPTY_PAIR = new Pair<>("", "");

    private ABTestIdEvent(Pair<String, String> pair) {
        super("YMK_test_id");

        final Map<String, String> params = new HashMap<>();
        params.put("ver", "1");
        params.put(pair.first, pair.second);
        addCommonParams(params);
    }

    public static final class ABTestIntroBuilder {

        private final Pair<String, String> pair;

        public ABTestIntroBuilder(ABTestController.ABTestSkinCareIntro intro) {
            if (intro == ABTestController.ABTestSkinCareIntro.UNDEFINED) {
                pair = EMPTY_PAIR;
            } else {
                pair = new Pair<>("skincare_tutorial", intro.getValue());
            }
        }

        public void send() {
            // Compared by reference, so only the EMPTY_PAIR instance is skipped; a separately
            // built ("", "") pair would still be sent.
            if (pair != EMPTY_PAIR) {
                new ABTestIdEvent(pair).send();
            }
        }
    }
}
