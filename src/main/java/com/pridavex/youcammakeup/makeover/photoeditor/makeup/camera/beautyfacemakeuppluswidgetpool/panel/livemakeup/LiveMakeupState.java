/*
 * Turns the current camera session's live makeup effects into DataEditCenter objects, and keeps
 * the SKU chosen for each beauty mode and subtype in a static map with one entry per
 * CameraSession. Each builder reads colors, GUIDs and intensity from CameraSession.getCurrent().
 * Most mode builders wrap buildModeData as their common base. buildEditCenterData walks every
 * BeautyMode and calls the matching builder for each enabled mode. The SKU setters and getters
 * always work on the map of whichever session is current at the call, so switching sessions
 * switches the SKU set. The public one-line methods at the end forward to these builders and SKU
 * accessors under other names.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.panel.livemakeup;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.PreferenceHelper;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.YmkDatabase;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pf.common.Checks;
import com.pf.common.utility.CollectionUtils;
import com.pf.makeupcam.camera.CameraSession;
import com.pf.makeupcam.camera.ContourEffectState;
import com.pf.makeupcam.camera.FaceEyeShadowItem;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.ItemSubType;
import com.pf.ymk.model.YMKPrimitiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LiveMakeupState {

    // Selected SKUs, kept per camera session.
    private static final Map<CameraSession, Map<BeautyMode, Map<ItemSubType, SkuMetadata>>> skuCache = new HashMap<>();

    /**
     * The SKU map is cleared before the session itself is reset; going through getCurrentSkuMap
     * also creates an empty map if the session had none.
     */
    public static void resetCurrent() {
        getCurrentSkuMap().clear();
        CameraSession.getCurrent().reset();
    }

    public static void keepCurrentOnly() {
        // The main session's map must be read before the clear, which would drop it. It is put
        // back only if one existed, so a main session without SKUs stays without an entry.
        Map<BeautyMode, Map<ItemSubType, SkuMetadata>> mainSessionSkus = skuCache.get(CameraSession.getMainSession());

        skuCache.clear();

        if (mainSessionSkus != null) {
            skuCache.put(CameraSession.getMainSession(), mainSessionSkus);
        }

        // The SKU cache and the session list are pruned to the same single session.
        CameraSession.clearOtherSessions();
    }

    public static DataEditCenter.EyeShadowData buildEyeShadow() {
        // Returns null when the session has no eye shadow colors, or when its effect item is not a
        // FaceEyeShadowItem (a null item fails instanceof too). The cast below relies on the
        // second check.
        if (CameraSession.getCurrent().getColors(BeautyMode.EYE_SHADOW) == null) {
            return null;
        }

        if (!(CameraSession.getCurrent().getEffectItem(BeautyMode.EYE_SHADOW) instanceof FaceEyeShadowItem)) {
            return null;
        }

        // Guava's Lists.transform returns a lazy view, so buildEyeLayer runs each time an element
        // is read and sees the item's layer list as it is at that moment.
        List layers = Lists.transform(((FaceEyeShadowItem) CameraSession.getCurrent().getEffectItem(BeautyMode.EYE_SHADOW))
                .getLayers(), item -> buildEyeLayer(item));
        return new DataEditCenter.EyeShadowData(getSku(BeautyMode.EYE_SHADOW), layers);
    }

    private static DataEditCenter.EyeShadowData.EyeShadowColor buildEyeLayer(FaceEyeShadowItem.EyeShadowItem item) {
        // Each layer must be non-null; a null entry fails here at the moment that element of the
        // view is read.
        Checks.Preconditions2.checkNotNull(item);
        return new DataEditCenter.EyeShadowData.EyeShadowColor(
                item.getPatternGuid(),
                item.getPaletteGuid(),
                item.getColorIndex(),
                item.getLayerIndex(),
                item.getColors()
        );
    }

    public static DataEditCenter.EffectLevel buildEyeLines() {
        return buildModeData(BeautyMode.EYE_LINES);
    }

    public static DataEditCenter.EffectLevel buildEyeLashes() {
        return buildModeData(BeautyMode.EYE_LASHES);
    }

    public static DataEditCenter.EffectLevel buildBlush() {
        return buildModeData(BeautyMode.BLUSH);
    }

    public static DataEditCenter.MakeupEditData buildLipstick() {
        List colors = new ArrayList<>();
        List<YMKPrimitiveData.PrimitiveColor> primitiveColorArray = CameraSession.getCurrent().getColors(BeautyMode.LIP_STICK);
        if (primitiveColorArray != null) {
            colors.addAll(primitiveColorArray);
        }

        // Intensity comes from the first color only. Example: colors with intensities 40 then 70
        // give 40. No colors give the lipstick default, and a first color holding -1 also ends up
        // with the default through the check in the constructor call.
        int intensity = CollectionUtils.isEmpty((Collection) primitiveColorArray) ? CameraSession.getDefaultIntensity(BeautyMode.LIP_STICK) : primitiveColorArray.get(0).getIntensity();
        String patternGuid = CameraSession.getCurrent().getPatternGuid(BeautyMode.LIP_STICK);
        String paletteGuid = CameraSession.getCurrent().getPaletteGuid(BeautyMode.LIP_STICK);
        // Lipstick type, gloss and shimmer values are looked up in the database by the pattern and
        // palette GUID pair. The style name is looked up separately, from the palette GUID alone.
        PatternInfoDao.YmkLipstick.MakeupColorData makeupColorData = PatternInfoDao.MakeupColorRepository.getMakeupColorData(YmkDatabase.getReadableDatabase(), patternGuid, paletteGuid);
        return new DataEditCenter.MakeupEditData(
                getSku(BeautyMode.LIP_STICK),
                patternGuid, paletteGuid, getLipstickStyleName(BeautyMode.LIP_STICK, CameraSession.getCurrent().getPaletteGuid(BeautyMode.LIP_STICK)),
                colors, intensity == -1 ? CameraSession.getDefaultIntensity(BeautyMode.LIP_STICK) : intensity,
                makeupColorData.getLipstickType(), new DataEditCenter.LipstickEffectSettings(makeupColorData.getGloss(), makeupColorData.getShimmerDensity(), makeupColorData.getShimmerGranularity(), makeupColorData.getShimmerIntensity())
        );
    }

    /**
     * Shared base of most builders. The colors are copied into a new list, so the result does not
     * share the session's list, and the SKU is the one stored under subtype NONE.
     */
    private static DataEditCenter.EffectLevel buildModeData(BeautyMode mode) {
        List colors = new ArrayList<>();
        List<YMKPrimitiveData.PrimitiveColor> primitiveColorArray = CameraSession.getCurrent().getColors(mode);
        if (primitiveColorArray != null) {
            colors.addAll(primitiveColorArray);
        }

        // Same rule as the lipstick: an empty or null color list, or a first color at -1, falls
        // back to the mode's default intensity.
        int intensity = CollectionUtils.isEmpty((Collection) primitiveColorArray) ? CameraSession.getDefaultIntensity(mode) : primitiveColorArray.get(0).getIntensity();
        return new DataEditCenter.EffectLevel(
                getSku(mode),
                CameraSession.getCurrent().getPatternGuid(mode), CameraSession.getCurrent().getPaletteGuid(mode), CameraSession.getCurrent().getSubPaletteGuid(mode), getLipstickStyleName(mode, CameraSession.getCurrent().getPaletteGuid(mode)),
                colors, intensity == -1 ? CameraSession.getDefaultIntensity(mode) : intensity
        );
    }

    /**
     * Only LIP_STICK gets a style name. Every other mode gets null, as does a palette GUID with no
     * style in PanelDataCenter.
     */
    private static String getLipstickStyleName(BeautyMode mode, String guid) {
        if (mode != BeautyMode.LIP_STICK) {
            return null;
        }

        YMKPrimitiveData.LipstickStyle item = PanelDataCenter.getLipstickStyle(guid);
        return (item != null) ? item.getName() : null;
    }

    public static DataEditCenter.EyebrowData buildEyeBrow() {
        // Reuses the generic mode data but drops its sub-palette GUID and adds the session's
        // eyebrow mode.
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.EYE_BROW);
        return new DataEditCenter.EyebrowData(
                effectLevel.getSku(), effectLevel.getPatternGuid(), effectLevel.getPaletteGuid(), effectLevel.getColorList(), effectLevel.getIntensity(),
                CameraSession.getCurrent().getEyebrowMode()
        );
    }

    public static DataEditCenter.EyeContactData buildEyeContact() {
        // Same shape as the brow: the generic mode data plus the session's eye contact mode.
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.EYE_CONTACT);
        return new DataEditCenter.EyeContactData(
                effectLevel.getSku(), effectLevel.getPatternGuid(), effectLevel.getPaletteGuid(),
                effectLevel.getColorList(), effectLevel.getIntensity(), CameraSession.getCurrent().getEyeContactMode()
        );
    }

    public static DataEditCenter.SkinTonerData buildSkinToner() {
        // Skin toner data carries no pattern GUID, and its intensity mode is always NORMAL
        // whatever the session holds.
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.SKIN_TONER);
        return new DataEditCenter.SkinTonerData(
                effectLevel.getSku(), effectLevel.getPaletteGuid(),
                effectLevel.getColorList(), effectLevel.getIntensity(), YMKPrimitiveData.FoundationIntensityMode.NORMAL
        );
    }

    /**
     * Gathers only pattern GUIDs, one per mode, in the order the iterable yields them; for the
     * HashSet passed by buildEditCenterData that order is not fixed.
     */
    private static DataEditCenter.EditSessionData buildMakeupSet(Iterable<BeautyMode> beautyModes) {
        DataEditCenter.EditSessionData set = new DataEditCenter.EditSessionData();
        for (BeautyMode mode : beautyModes) {
            set.addPatternGuid(CameraSession.getCurrent().getPatternGuid(mode));
        }

        return set;
    }

    private static DataEditCenter.EyeWearData buildEyeWear() {
        // The eye wear, hair band, necklace, earrings and hat builders keep only the SKU and
        // pattern GUID from the generic data; their other constructor arguments are fixed values.
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.EYE_WEAR);
        return new DataEditCenter.EyeWearData(effectLevel.getSku(), effectLevel.getPatternGuid(), null, false);
    }

    private static DataEditCenter.HairBandData buildHairBand() {
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.HAIR_BAND);
        return new DataEditCenter.HairBandData(effectLevel.getSku(), effectLevel.getPatternGuid(), null, false);
    }

    private static DataEditCenter.NecklaceData buildNecklace() {
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.NECKLACE);
        return new DataEditCenter.NecklaceData(effectLevel.getSku(), effectLevel.getPatternGuid(), null, false);
    }

    private static DataEditCenter.EarringsData buildEarrings() {
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.EARRINGS);
        return new DataEditCenter.EarringsData(effectLevel.getSku(), effectLevel.getPatternGuid(), null, null, false, false, true, true);
    }

    private static DataEditCenter.HatData buildHat() {
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.HAT);
        return new DataEditCenter.HatData(effectLevel.getSku(), effectLevel.getPatternGuid(), null, false);
    }

    public static DataEditCenter.StyleData buildHairDye() {
        // The generic data is built before the type check, so it is discarded and null is returned
        // when the effect item is not a HairDyeItem.
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.HAIR_DYE);

        Object effectItem = CameraSession.getCurrent().getEffectItem(BeautyMode.HAIR_DYE);
        if (!(effectItem instanceof HairDyeItem)) {
            return null;
        }

        HairDyeItem item = (HairDyeItem) effectItem;
        return new DataEditCenter.StyleData(effectLevel, item);
    }

    public static DataEditCenter.FaceContourData buildFaceContour(ItemSubType type) {
        // One intensity, taken from the FACE_CONTOUR mode's first color, is shared by the
        // highlight and contour results.
        DataEditCenter.EffectLevel effectLevel = buildModeData(BeautyMode.FACE_CONTOUR);

        Object effectItem = CameraSession.getCurrent().getEffectItem(BeautyMode.FACE_CONTOUR);
        if (!(effectItem instanceof ContourEffectState)) {
            return null;
        }

        ContourEffectState item = (ContourEffectState) effectItem;
        // Any subtype other than HIGHLIGHT selects the contour layer. The SKU is the one stored
        // for this subtype, or SkuManager3.DEFAULT_SKU if none is stored. Example with both
        // indices at -1: a contour layer with 3 colors gets color and shape index 1, while the
        // same layer with 1 color, or any highlight layer, gets 0.
        ContourEffectState.ContourLayerConfig layerConfig = (type == ItemSubType.HIGHLIGHT) ? item.getHighlightLayer() : item.getContourLayer();
        if (layerConfig == null) {
            return null;
        }

        // An unset index (-1) defaults to 1 only for a multi-color contour layer.
        return new DataEditCenter.FaceContourData(
                getSkuForSubType(BeautyMode.FACE_CONTOUR, type) == null ? SkuManager3.DEFAULT_SKU : getSkuForSubType(BeautyMode.FACE_CONTOUR, type), layerConfig.getPatternGuid(),
                layerConfig.getPaletteGuid(), layerConfig.getColors(), effectLevel.getIntensity(), item.getContourMode(),
                (layerConfig.getColorIndex() != -1) ? layerConfig.getColorIndex() : (type != ItemSubType.HIGHLIGHT && layerConfig.getColors().size() != 1 ? 1 : 0),
                (layerConfig.getShapeIndex() != -1) ? layerConfig.getShapeIndex() : (type != ItemSubType.HIGHLIGHT && layerConfig.getColors().size() != 1 ? 1 : 0)
        );
    }


    /**
     * These four modes are emitted by buildEditCenterData even when the session has no pattern
     * GUID for them.
     */
    private static boolean isSpecialMode(BeautyMode mode) {
        switch (mode) {
            case FACE_RESHAPER:
            case EYE_ENLARGER:
            case SKIN_TONER:
            case HAIR_DYE:
                return true;
            default:
                return false;
        }
    }

    public static DataEditCenter buildEditCenterData() {
        DataEditCenter editCenter = new DataEditCenter();
        // The preference value is applied first so it survives when the session is disabled;
        // otherwise the session's own strength overwrites it below.
        if (PreferenceHelper.hasCustomSmoothStrength()) {
            editCenter.setSmoothStrength((float) PreferenceHelper.getCustomSmoothStrength());
        }

        // A disabled session yields a DataEditCenter holding at most the custom smooth strength.
        if (CameraSession.getCurrent().disabled) {
            return editCenter;
        }
        if (!TextUtils.isEmpty(CameraSession.getCurrent().getLookGuid())) {
            editCenter.setLookGuid(CameraSession.getCurrent().getLookGuid());
        }

        editCenter.setSmoothStrength(CameraSession.getCurrent().getSmoothStrength());
        editCenter.setToneStrength(CameraSession.getCurrent().getToneStrength());
        // Having a look means the look data is anything other than LookData.DEFAULT, compared by
        // reference.
        editCenter.setHasLook(CameraSession.getCurrent().getLookData() != YMKPrimitiveData.LookData.DEFAULT);

        editCenter.setLookIntensity(CameraSession.getCurrent().getLookIntensity());
        // Both face art layers are collected here and turned into one set after the loop.
        Collection<BeautyMode> faceArtModes = new HashSet<>();
        // Every BeautyMode is visited. Modes not enabled in the session are skipped. Other modes
        // need a pattern GUID, unless they are special or FACE_CONTOUR, which reads its GUIDs from
        // its layers.
        for (BeautyMode mode : BeautyMode.values()) {

            if (!CameraSession.getCurrent().isEnabled(mode)) {
                continue;
            }

            if (!isSpecialMode(mode) && (CameraSession.getCurrent().getPatternGuid(mode) == null) && (mode != BeautyMode.FACE_CONTOUR)) {
                continue;
            }

            switch (mode) {
                case FACE_RESHAPER:
                    editCenter.setFaceReshaperIntensity(CameraSession.getCurrent().getIntensity(BeautyMode.FACE_RESHAPER));
                    break;
                case EYE_ENLARGER:
                    editCenter.setEyeEnlargerIntensity(CameraSession.getCurrent().getIntensity(BeautyMode.EYE_ENLARGER));
                    break;
                case SKIN_TONER:
                    editCenter.setSkinTonerData(buildSkinToner());
                    break;
                case HAIR_DYE:
                    editCenter.setHairDyeData(buildHairDye());
                    break;
                case EYE_SHADOW:
                    editCenter.setEyeShadowData(buildEyeShadow());
                    break;
                case EYE_LINES:
                    editCenter.setEyeLinerData(buildEyeLines());
                    break;
                case EYE_LASHES:
                    editCenter.setEyeLashesData(buildEyeLashes());
                    break;
                case BLUSH:
                    editCenter.setBlushData(buildBlush());
                    break;
                case LIP_STICK:
                    editCenter.setLipstickData(buildLipstick());
                    break;
                case EYE_BROW:
                    editCenter.setEyebrowData(buildEyeBrow());
                    break;
                case EYE_CONTACT:
                    editCenter.setEyeContactData(buildEyeContact());
                    break;
                case FACE_ART:
                case FACE_ART_LAYER_2:
                    faceArtModes.add(mode);
                    break;
                case EYE_WEAR:
                    editCenter.setEyeWearData(buildEyeWear());
                    break;
                case HAIR_BAND:
                    editCenter.setHairBandData(buildHairBand());
                    break;
                case NECKLACE:
                    editCenter.setNecklaceData(buildNecklace());
                    break;
                case EARRINGS:
                    editCenter.setEarringsData(buildEarrings());
                    break;
                case HAT:
                    editCenter.setHatData(buildHat());
                    break;
                case FACE_CONTOUR:
                    // Each call rebuilds the generic FACE_CONTOUR data, and either result may be
                    // null when its layer is missing.
                    editCenter.setHighlightData(buildFaceContour(ItemSubType.HIGHLIGHT));
                    editCenter.setContourData(buildFaceContour(ItemSubType.CONTOUR));
                    break;
                // Enabled modes that have a pattern GUID but no case here add nothing.
                default:
                    break;
            }
        }

        // The face art setter is not called when no face art layer qualified.
        if (!faceArtModes.isEmpty()) {
            editCenter.setFaceArtData(buildMakeupSet(faceArtModes));
        }

        return editCenter;
    }

    private static Map<BeautyMode, Map<ItemSubType, SkuMetadata>> getCurrentSkuMap() {
        // Creates and stores an empty EnumMap on first use for each session, so callers always get
        // a live map whose changes persist in the cache.
        Map<BeautyMode, Map<ItemSubType, SkuMetadata>> ret = skuCache.get(CameraSession.getCurrent());

        if (ret == null) {
            ret = new EnumMap<>(BeautyMode.class);
            skuCache.put(CameraSession.getCurrent(), ret);
        }

        return ret;
    }

    public static void setSku(BeautyMode mode, SkuMetadata sku) {
        setSkuForSubType(mode, sku, ItemSubType.NONE);
    }

    public static void setSkuForSubType(BeautyMode mode, SkuMetadata sku, ItemSubType subType) {
        // A new subtype map is created only when the mode has none, and putting it back under the
        // mode keeps that new map stored. A second call with the same subtype replaces the earlier
        // SKU. A null sku is stored as a null value and reads back as null, like an absent one.
        Map<ItemSubType, SkuMetadata> subTypeMap = getCurrentSkuMap().get(mode);
        if (subTypeMap == null) {
            subTypeMap = new EnumMap<>(ItemSubType.class);
        }

        subTypeMap.put(subType, sku);
        getCurrentSkuMap().put(mode, subTypeMap);
    }

    /**
     * Reads only the NONE subtype, so SKUs stored for other subtypes are not returned here.
     */
    // The same data under the names the live panels read it by.

    public static void reset() {
        resetCurrent();
    }

    /** The session's data of the mode; null when the session holds none for it. */
    public static DataEditCenter.EffectLevel getState(BeautyMode mode) {
        // The check is on the effect item, not on colors or pattern GUID. A mode with an item but
        // no colors therefore still returns data, with an empty color list and the default
        // intensity.
        return CameraSession.getCurrent().getEffectItem(mode) == null ? null : buildModeData(mode);
    }

    /**
     * The accessors from here down are pure forwards. Each call builds fresh objects from the
     * session's state at that moment, so a result does not follow later changes.
     */
    public static DataEditCenter.EffectLevel mascaraLevel() {
        return buildEyeLashes();
    }

    public static DataEditCenter.EffectLevel lipstickLevel() {
        return buildLipstick();
    }

    /** The contour or highlight layer's data. */
    public static DataEditCenter.EffectLevel getEffectLevel(ItemSubType subType) {
        // Both this and forSubType forward to buildFaceContour, so HIGHLIGHT picks the highlight
        // layer and any other subtype picks the contour layer.
        return buildFaceContour(subType);
    }

    public static DataEditCenter.EffectLevel forSubType(ItemSubType subType) {
        return buildFaceContour(subType);
    }

    /** The brow's data (the brow panels' level). */
    public static DataEditCenter.EffectLevel getEffectLevel() {
        return buildEyeBrow();
    }

    /** The hair dye's data (the hair panels' default level). */
    public static DataEditCenter.EffectLevel getDefaultLevel() {
        // Null when the session's hair dye item is not a HairDyeItem.
        return buildHairDye();
    }

    public static DataEditCenter.EffectLevel getHairDyeEffectLevel() {
        return buildHairDye();
    }

    public static DataEditCenter.EffectLevel getEyeColorLevel() {
        return buildEyeContact();
    }

    public static DataEditCenter.EffectLevel getEyeShadowState() {
        return buildEyeShadow();
    }

    /**
     * Stores under subtype NONE, the same slot that getSkuMetadata and getSku read.
     */
    public static void setSkuMetadata(BeautyMode mode, SkuMetadata sku) {
        setSku(mode, sku);
    }

    /**
     * Both this and getEditCenter rebuild the full DataEditCenter on each call.
     */
    public static DataEditCenter getDataEditCenter() {
        return buildEditCenterData();
    }

    public static DataEditCenter getEditCenter() {
        return buildEditCenterData();
    }

    public static DataEditCenter.EffectLevel getBlushLevel() {
        return buildBlush();
    }

    public static DataEditCenter.EffectLevel getEyelashLevel() {
        return buildEyeLashes();
    }

    public static DataEditCenter.MakeupEditData getLipstickLevel() {
        return buildLipstick();
    }

    public static DataEditCenter.MakeupEditData getLipstickData() {
        return buildLipstick();
    }

    public static DataEditCenter.EyebrowData getEyebrowData() {
        return buildEyeBrow();
    }

    public static DataEditCenter.EyebrowData getEyebrowLevel() {
        return buildEyeBrow();
    }

    public static DataEditCenter.EyeContactData getCurrentEyeContact() {
        return buildEyeContact();
    }

    public static DataEditCenter.SkinTonerData currentSkinToner() {
        return buildSkinToner();
    }

    public static DataEditCenter.SkinTonerData getSkinTonerLevel() {
        return buildSkinToner();
    }

    public static DataEditCenter.StyleData getHairDyeSetting() {
        return buildHairDye();
    }

    public static DataEditCenter.StyleData getHairDyeLevel() {
        return buildHairDye();
    }

    public static SkuMetadata getSkuMetadata(BeautyMode mode) {
        return getSku(mode);
    }

    /**
     * SKUs stored under other subtypes, such as the HIGHLIGHT and CONTOUR ones that
     * buildFaceContour reads, are reachable only through this method and getSkuForSubType.
     */
    public static SkuMetadata getSkuMetadataBySubType(BeautyMode mode, ItemSubType subType) {
        return getSkuForSubType(mode, subType);
    }

    public static SkuMetadata getSku(BeautyMode mode) {
        return getSkuForSubType(mode, ItemSubType.NONE);
    }

    public static SkuMetadata getSkuForSubType(BeautyMode mode, ItemSubType subType) {
        // Null when nothing was stored for the mode in the current session, or when the mode has
        // SKUs only under other subtypes.
        Map<ItemSubType, SkuMetadata> subTypeMap = getCurrentSkuMap().get(mode);
        if (subTypeMap == null) {
            return null;
        }

        return subTypeMap.get(subType);
    }

}
