/*
 * Reports skin analysis results: each score is sent as a decimal string beside ver "1", the
 * version passed to the constructor.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

/**
 * YMK_Skincare_Score
 */
public class SkinScoreEvent extends BaseEvent {

    public SkinScoreEvent(int age, int skinHealth, int spots, int wrinkles, int texture, int darkCircle) {
        super("YMK_Skincare_Score", "1");
        // newVersionParams reads the "1" given to super, so this event depends on the two-argument
        // constructor.
        Map<String, String> params = newVersionParams();
        params.put("age", String.valueOf(age));
        params.put("skin_health", String.valueOf(skinHealth));
        params.put("spots", String.valueOf(spots));
        params.put("wrinkles", String.valueOf(wrinkles));
        params.put("texture", String.valueOf(texture));
        params.put("dark_circle", String.valueOf(darkCircle));
        addCommonParams(params);
    }
}
