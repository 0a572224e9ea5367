/*
 * Builds YMK_Tryout events on top of YMKApplyBaseEvent. The chained constructor adds source
 * details and lets the Page constant decide which page and source keys go in; the public
 * constructor then adds selection, barcode and quick-launch keys. The static selection flags set
 * by setSelectionFlags, and the shared source, are read at construction time.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import android.text.TextUtils;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.unit.ExclusiveModeUnit;
import com.pf.ymk.model.YMKFeatures;

import java.util.Map;

public class YMKTryoutEvent extends YMKApplyBaseEvent {
    public enum Page {
        LIVE_CAM("livecam") {
            @Override
            void fillPageParam(Map<String, String> params) {
                super.fillPageParam(params);
                // On the live cam page the source is reported only for these two sources.
                if (source == Source.AI_TRANSFER || source == Source.SHADE_FINDER_CAM) {
                    source.fillSourceParam(params);
                }
            }
        },
        FEATURE_ROOM("featureroom") {
            @Override
            void fillPageParam(Map<String, String> params) {
                super.fillPageParam(params);
                if (source != Source.BARCODE_SCAN) {
                    source.fillSourceParam(params);
                }
            }
        },
        HAIR_CAM("haircam"),
        /**
         * NONE overrides with an empty body, so neither a page nor a source key is added.
         */
        NONE("") {
            @Override
            void fillPageParam(Map<String, String> params) {
            }
        };

        private final String name;

        Page(String id) {
            name = id;
        }

        void fillPageParam(Map<String, String> params) {
            params.put("page", name);
        }
    }

    private static boolean userSelected = false;
    private static boolean kissMode = false;

    public YMKTryoutEvent(YMKFeatures.EventFeature feature, Page page) {
        this("YMK_Tryout", feature, page);
        initExtraParams();
        params.put("is_user_selected", selectionValue());
        if (!TextUtils.isEmpty(ExclusiveModeUnit.getBarcodeId())) {
            params.put("barcode_id", ExclusiveModeUnit.getBarcodeId());
        }
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            // Any source other than these is reported as the generic one
            if (source != Source.AI_TRANSFER && source != Source.BARCODE_SCAN
                    && source != Source.SHADE_FINDER_CAM) {
                // source is static, since the Page constants read it, so this reassignment also
                // holds for events built later.
                source = Source.CM_GENERIC;
            }
            source.fillSourceParam(params);
        }
    }

    /**
     * With quick launch on, kiss mode wins over the user flag: kissMode true gives kiss, otherwise
     * both branches give yesNo(userSelected).
     */
    private static String selectionValue() {
        if (QuickLaunchPreferenceHelper.QuickLaunchFlags.isEnabled()) {
            return kissMode ? "kiss" : yesNo(userSelected);
        } else {
            return yesNo(userSelected);
        }
    }

    @Override
    void getInitialId() {
        // ver is put after initBaseParams, so 19 replaces any ver that call may have stored.
        initBaseParams();
        params.put("ver", "19");
    }


    YMKTryoutEvent(String eventName, YMKFeatures.EventFeature feature, Page page) {
        super(eventName, feature);
        if (source != Source.BARCODE_SCAN) {
            source.fillSourceDetailParam(params);
        }
        page.fillPageParam(params);
    }

    public static void setSelectionFlags(boolean isUserSelected, boolean isKissMode) {
        userSelected = isUserSelected;
        kissMode = isKissMode;
    }

    public static void logEvent(YMKFeatures.EventFeature feature,
                                DataEditCenter.EffectLevel effect,
                                YMKTryoutEvent e) {
        // The feature is set only for the duration of reportEffect and cleared afterwards, so e
        // holds no feature once this returns.
        e.setFeature(feature);
        reportEffect(feature, effect, e);
        e.setFeature(null);
    }

}
