/*
 * Builds the acne score event from a grade and nine counts and hands them to the base class with
 * version "1". The counts come from three face areas (left, front, right), and each area has a
 * pimple count, a blackhead count and a marks count.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import java.util.Map;

public class AcneScoreEvent extends BaseEvent {
    public AcneScoreEvent(final int geaGrade, final int leftPimples, final int leftBlackheads, final int leftMarks, final int frontPimples, final int frontBlackheads, final int frontMarks, final int rightPimples, final int rightBlackheads, final int rightMarks) {
        super("YMK_Acne_Score", "1");
        // Each int is written as a decimal string under its own key, so the map gets ten entries
        // besides what newVersionParams already put in. Keys follow an area_kind pattern: for
        // example, a frontMarks of 4 becomes front_marks=4.
        final Map<String, String> params = newVersionParams();
        params.put("gea_grade", String.valueOf(geaGrade));
        params.put("left_pimples", String.valueOf(leftPimples));
        params.put("left_blackheads", String.valueOf(leftBlackheads));
        params.put("left_marks", String.valueOf(leftMarks));
        params.put("front_pimples", String.valueOf(frontPimples));
        params.put("front_blackheads", String.valueOf(frontBlackheads));
        params.put("front_marks", String.valueOf(frontMarks));
        params.put("right_pimples", String.valueOf(rightPimples));
        params.put("right_blackheads", String.valueOf(rightBlackheads));
        params.put("right_marks", String.valueOf(rightMarks));
        addCommonParams(params);
    }
}
