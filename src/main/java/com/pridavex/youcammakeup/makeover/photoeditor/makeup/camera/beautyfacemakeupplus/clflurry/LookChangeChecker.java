/*
 * Decides whether the current edit state differs from the selected look. Without a usable look, or
 * for a makeup cam source, any active effect counts as a change. Otherwise it loads the look into
 * its own DataEditCenter and compares each mode the look uses. Which modes are checked depends on
 * the look source.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pf.makeupcam.camera.ApplyEffectCtrl;
import com.pf.ymk.model.BeautyMode;

import java.util.Collections;

public class LookChangeChecker {

    private static final Iterable<BeautyMode> editModes = DataEditCenter.EDIT_MODES;
    /**
     * FluentIterable is a lazy view, so both filters run again each time the modes are iterated.
     * The result is the supported modes minus the excluded ones and minus FACE_ART_LAYER_2.
     */
    private static final Iterable<BeautyMode> defaultModes = FluentIterable.from(ApplyEffectCtrl.SUPPORTED_MODES)
            .filter(Predicates.not(Predicates.in(ApplyEffectCtrl.EXCLUDED_MODES)))
            .filter(Predicates.not(Predicates.in(Collections.singletonList(BeautyMode.FACE_ART_LAYER_2))));

    public static boolean hasChangeFrom(DataEditCenter center, boolean origin) {
        // An empty look name, "original", or a makeup cam source with origin set means there is no
        // look to compare against. In that case any effect present in the checked modes is a
        // change.
        if (TextUtils.isEmpty(EventHelper.getLookName()) || "original".equals(EventHelper.getLookName()) || isMakeupCamSource(origin)) {
            return hasAnyMode(center);
        } else {
            DataEditCenter lookCenter = DataEditCenter.fromLook(EventHelper.getLookName(), (Object) null);

            // Only modes the look uses are compared. An effect the edit adds in a mode the look
            // lacks does not count as a change here.
            for (BeautyMode mode : getModes()) {
                if (lookCenter.hasEffect(mode)) {
                    if (!center.hasEffect(mode)) { // 设置 Look 时 此效果实际未启用
                        return true;
                    }

                    final DataEditCenter.EffectLevel effectLevel = center.getEffectLevel(mode);
                    final DataEditCenter.EffectLevel lookLevel = lookCenter.getEffectLevel(mode);
                    // A null look level skips the level test, so only the presence check above can
                    // report that mode.
                    if (lookLevel != null && !lookLevel.sameAs(effectLevel)) { // Look Level 与 Edit Level 不等
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private static boolean isMakeupCamSource(boolean origin) {
        // True only when origin is set, the look source is MAKEUP_CAM, and the feature name is
        // neither empty nor "original".
        return origin && EventHelper.getLookSource() == EventHelper.LookSource.MAKEUP_CAM && !TextUtils.isEmpty(EventHelper.getFeatureName()) && !"original".equals(EventHelper.getFeatureName());
    }

    private static boolean hasAnyMode(DataEditCenter center) {

        for (BeautyMode mode : getModes()) {
            if (center.hasEffect(mode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * EDIT sources use the edit center's mode list. Every other source, including null, uses the
     * filtered default modes.
     */
    private static Iterable<BeautyMode> getModes() {
        return EventHelper.getLookSource() == EventHelper.LookSource.EDIT
                ? editModes
                : defaultModes;
    }
}
