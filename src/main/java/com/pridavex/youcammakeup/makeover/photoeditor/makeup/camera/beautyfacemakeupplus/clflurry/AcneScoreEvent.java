package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

/**
 * Reports an acne grade and per-area counts for left, front and right; each count is sent as its
 * decimal string.
 */
public class AcneScoreEvent extends BaseEvent {
    public AcneScoreEvent(final int gd, final int lp, final int lb, final int lm, final int fp, final int fb, final int fm, final int rp, final int rb, final int rm) {
        // Event version "1" goes into the map from newVersionParams, so further params join it.
        super("YMK_Acne_Score", "1");
        final Map<String, String> params = newVersionParams();
        params.put("gea_grade", String.valueOf(gd));
        params.put("left_pimples", String.valueOf(lp));
        params.put("left_blackheads", String.valueOf(lb));
        params.put("left_marks", String.valueOf(lm));
        params.put("front_pimples", String.valueOf(fp));
        params.put("front_blackheads", String.valueOf(fb));
        params.put("front_marks", String.valueOf(fm));
        params.put("right_pimples", String.valueOf(rp));
        params.put("right_blackheads", String.valueOf(rb));
        params.put("right_marks", String.valueOf(rm));
        addCommonParams(params);
    }
}
