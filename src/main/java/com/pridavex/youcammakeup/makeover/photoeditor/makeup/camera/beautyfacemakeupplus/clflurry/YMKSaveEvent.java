/*
 * Builds and sends the save event. The constructor fills the map inherited from YMKApplyBaseEvent
 * with the change flag, effect, user-create, source and page fields, static applyFeature helpers
 * add per-feature values, and report sends the event. For a photo-picker save from the saving
 * page, report first computes bit_map on CLFlurryAgentHelper.scheduler. It compares each effect of
 * the original look with the current edit and sums one power-of-two code per differing effect. The
 * changed flag and the save button are static, so they carry over from one event to the next.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelfacade.EditorKernel;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.common.rx.RxConsumers;
import com.pf.common.utility.Log;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKFeatures;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.Map;
import java.util.concurrent.Callable;

public class YMKSaveEvent extends YMKApplyBaseEvent {
    public YMKSaveEvent(final Page page, final SaveButton saveButton, final boolean userCreate) {
        super("YMK_Save", null);
        this.page = page;
		// This must be set before page.addParams below, because LIVE_CAM_PREVIEW reads the static
		// field rather than this argument.
		YMKSaveEvent.saveButton = saveButton;

        // Photo-picker saves skip the change flag here, but on SAVING_PAGE Page.addParams still
        // adds it. Other sources on SAVING_PAGE get it put twice with the same value.
        switch (source) {
            case PHOTO_PICKER:
                break;
            default:
                addChangeParam(params);
                break;
        }

        params.put("effect_guid", EventHelper.getFeatureName());
        params.put("user_create", boolToString(userCreate));
        source.addSourceParams(params);
        page.addParams(params);
		completeInit();
    }

    @Override
    void fillEventParams() {
        fillBaseParams();
        // ver is put after fillBaseParams, so any ver the base params hold is replaced by "11".
        params.put("ver", String.valueOf(11));
    }

    /**
     * Shared by all save events and changed only through setChanged. It keeps its last value until
     * set again.
     */
    private static boolean changed;

    public static void setChanged(final boolean changed) {
        YMKSaveEvent.changed = changed;
    }

    public static void applyFeatureLevel(final YMKFeatures.EventFeature feature, final DataEditCenter.EffectLevel level, final YMKSaveEvent event) {
        // The feature is set only for the duration of the put and then reset to null, so later
        // puts are not tagged with it.
        event.setCurrentFeature(feature);
        YMKApplyBaseEvent.putFeatureLevel(feature, level, event);
        event.setCurrentFeature(null);
    }

    public static void applyFeatureInt(final YMKFeatures.EventFeature feature, final int value, final YMKApplyBaseEvent event) {
        // -1000 marks an unset reshaper/enlarger value; other features are unset at -1 or below
        final boolean isCorrectValue = (feature == YMKFeatures.EventFeature.FaceReshaper || feature == YMKFeatures.EventFeature.EyeEnlarger) ?
                value != -1000 : value > -1F;
        // For example, EyeEnlarger at -1 is still put, while any other feature at -1 is skipped.
        // An int compared with -1F passes from 0 upward.
        if (isCorrectValue) {
            event.setCurrentFeature(feature);
            YMKApplyBaseEvent.putFeatureValue(feature, value, event);
            event.setCurrentFeature(null);
        }
    }

    public static void applyFeatureBoolean(final YMKFeatures.EventFeature feature, final Boolean value, final YMKApplyBaseEvent event) {
        event.setCurrentFeature(feature);
        YMKApplyBaseEvent.putFeatureSwitch(feature, value, event);
        event.setCurrentFeature(null);
    }

    private static void addChangeParam(final Map<String, String> params) {
        params.put("change", boolToString(changed));
    }

    public enum SaveButton {
        SHARE("share"),
        SAVE("save"),
        ELSE(""),
        ;
        private final String name;

        SaveButton(final String name) {
            this.name = name;
        }

        void addParams(final Map<String, String> params) {
            params.put("save_btn", name);
        }
    }

    public enum Page {
        LIVECAM_AUTO("livecam_auto"),
        LIVE_CAM_PREVIEW("livecam_preview"){
            @Override
            void addParams(final Map<String, String> params) {
                super.addParams(params);
                // Reads the static saveButton from the most recent constructor call, not a value
                // stored with this event.
                saveButton.addParams(params);
            }
        },
        SAVING_PAGE("savingpage") {
            @Override
            void addParams(final Map<String, String> params) {
                super.addParams(params);
                // This enum body is a static context, so source here is the shared static source,
                // the same one the constructor's switch reads.
                source.addSavingPageParams(params);
                // Adds the change flag even for photo-picker saves, which the constructor's switch
                // skipped.
                addChangeParam(params);
            }
        }
        ;
        private final String name;

        Page(final String name) {
            this.name = name;
        }

        void addParams(final Map<String, String> params) {
            params.put("page", name);
        }
    }

    /**
     * Per event. report combines it with source to decide whether bit_map is computed.
     */
    private Page page;
    private static SaveButton saveButton;

    public void report() {
        // Every case except a photo-picker save on SAVING_PAGE sends right away on the calling
        // thread, with no bit_map.
        if (!(Source.PHOTO_PICKER == source && page == Page.SAVING_PAGE)) {
            prepare().send();
            return;
        }

        fillBaseParams();
        YMKSaveEvent event = this;
        // bit_map needs a comparison of the original look with the current edit, done off the calling thread
        io.reactivex.Single.fromCallable((Callable<String>) YMKSaveEvent::computeChangeCode)
            .subscribeOn(CLFlurryAgentHelper.scheduler)
            .subscribe(
                RxConsumers.wrap(
                    event::onBitMapComputed
                )
            );
    }

    private static String computeChangeCode() throws Exception {
        return computeChangeBits(YMKApplyBaseEvent.getOriginLookGuid());
    }

    /**
     * Runs on a CLFlurryAgentHelper.scheduler thread because the Single applies no observeOn.
     * bit_map is therefore put and the event sent off the caller's thread.
     */
    private void onBitMapComputed(final String changeBits) throws Exception {
        params.put("bit_map", changeBits);
        prepare().send();
    }

    /**
     * For example, if only blush and lipstick differ, code = 32 + 1 = 33 and bit_map is "33". With
     * no differences it is "0".
     */
    private static String computeChangeBits(String originLook) {
        DataEditCenter lastCenter = EditorKernel.currentEditCenterData();
        YMKPrimitiveData.LookData lookData = PanelDataCenter.getLookData(originLook);
        // A fresh edit center loaded with the origin look is the baseline that each effect is
        // compared against.
        DataEditCenter originCenter = new DataEditCenter();
        originCenter.loadLook(lookData, null);
        int code = 0;
        for (YMKPrimitiveData.Effect effect : PanelDataCenter.getEffects(lookData)) {
            if (!isSameEffect(effect, originCenter, lastCenter)) {
                Log.debug("YMKSaveEvent", effect.getBeautyMode() +  " is not the same");
                // Adding codes acts like a bitwise OR only while each beauty mode is counted once.
                // A mode appearing in two effects would add its value twice.
                code += getEffectCode(effect, lastCenter);
            }
        }
        return String.valueOf(code);
    }

    private static boolean isSameEffect(YMKPrimitiveData.Effect effect, DataEditCenter origin, DataEditCenter last) {
        BeautyMode beautyMode = effect.getBeautyMode();
        // A mode not listed here falls through to false and so counts as changed. If BinaryCode
        // also lacks that mode, find returns NONE and it adds 0.
        switch (beautyMode) {
            case EYE_BROW:
                return origin.getEyebrow().isSame(last.getEyebrow());
            case FACE_CONTOUR:
                return origin.getFaceContour().isSame(last.getFaceContour());
            case BLUSH:
                return origin.getBlush().isSame(last.getBlush());
            case EYE_LASHES:
                return origin.getEyeLashes().isSame(last.getEyeLashes());
            case EYE_LINES:
                return origin.getEyeLiner().isSame(last.getEyeLiner());
            case EYE_SHADOW:
                return origin.getEyeShadow().isSame(last.getEyeShadow());
            case LIP_STICK:
                return origin.getLipstick().isSame(last.getLipstick());
            case SKIN_TONER:
                return origin.getSkinToner().isSame(last.getSkinToner());
            case WIG:
                return origin.getWig().isSame(last.getWig());
        }
        return false;
    }

    private static int getEffectCode(YMKPrimitiveData.Effect effect, DataEditCenter lastCenter) {
        BeautyMode beautyMode = effect.getBeautyMode();
        switch (beautyMode) {
            case EYE_LASHES:
                String subType;
                // A missing lashes item, or a subtype named "none" in any case, is turned into an
                // empty name before the lookup.
                if (lastCenter.getEyeLashes() == null || lastCenter.getEyeLashes().getItemInfo() == null) {
                    subType = "none";
                } else {
                    subType = lastCenter.getEyeLashes().getItemInfo().getSubTypeName();
                }
                subType = "none".equalsIgnoreCase(subType) ? "" : subType;
                // find matches an EYE_LASHES entry only when the subtype is MASCARA (8) or
                // EYELASHES (4). Any other subtype reaches NONE and adds 0.
                return BinaryCode.find(beautyMode, ItemSubType.fromName(beautyMode, subType)).getValue();
        }
        // Other modes pass ItemSubType.NONE, which find ignores for every mode except EYE_LASHES.
        return BinaryCode.find(beautyMode, ItemSubType.NONE).getValue();
    }

    // Bit added to bit_map for each effect that differs from the original look.
    private enum BinaryCode {
        /**
         * The values are distinct powers of two from 512 down to 1, so each changed effect sets
         * its own bit in bit_map. NONE adds 0.
         */
        WIG(BeautyMode.WIG, ItemSubType.NONE, 512),
        FACE_CONTOUR(BeautyMode.FACE_CONTOUR, ItemSubType.NONE, 256),
        FOUNDATION(BeautyMode.SKIN_TONER, ItemSubType.NONE, 128),
        EYESHADOW(BeautyMode.EYE_SHADOW, ItemSubType.NONE, 64),
        BLUSH(BeautyMode.BLUSH, ItemSubType.NONE, 32),
        EYELINER(BeautyMode.EYE_LINES, ItemSubType.NONE, 16),
        EYELASHES(BeautyMode.EYE_LASHES, ItemSubType.MASCARA, 8),
        FAKE_EYELASHES(BeautyMode.EYE_LASHES, ItemSubType.EYELASHES, 4),
        EYEBROWS(BeautyMode.EYE_BROW, ItemSubType.NONE, 2),
        LIPSTICK(BeautyMode.LIP_STICK, ItemSubType.NONE, 1),
        NONE(BeautyMode.UNDEFINED, ItemSubType.NONE, 0)
        ;

        private final BeautyMode beautyMode;
        private final ItemSubType subType;
        private final int value;

        BinaryCode(BeautyMode beautyMode, ItemSubType subType, int value) {
            this.beautyMode = beautyMode;
            this.subType = subType;
            this.value = value;
        }

        private int getValue() {
            return value;
        }

        /**
         * Returns the first entry with the same mode, checking the subtype only for EYE_LASHES.
         * Declaration order decides which entry wins, and no match yields NONE.
         */
        private static BinaryCode find(BeautyMode beautyMode, ItemSubType subType) {
            for (final BinaryCode b : values()) {
                if (b.beautyMode == beautyMode) {
                    switch (beautyMode) {
                        case EYE_LASHES:
                            if (subType == b.subType) {
                                return b;
                            }
                            break;
                        default:
                            return b;
                    }
                }
            }
            return NONE;
        }
    }
}
