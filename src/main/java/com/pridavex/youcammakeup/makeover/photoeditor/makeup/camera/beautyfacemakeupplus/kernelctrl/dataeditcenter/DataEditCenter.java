package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter;

import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.google.common.collect.ImmutableList;
import com.pf.makeupcam.camera.HairDyeItem;
import com.pf.ymk.model.BeautyMode;
import com.pf.ymk.model.YMKPrimitiveData;
import com.pf.ymk.model.YMKPrimitiveData.PrimitiveColor;
import com.pf.ymk.template.EffectTemplate;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.PatternInfoDao.YmkLipstick.MakeupColorData;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.sku.SkuMetadata;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetUploadData.Pattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.State;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEditCenter {
    public DataEditCenter() { }
    /** A copy of the whole edit: each feature's data is copied, so editing the copy leaves the original unchanged. */
    public DataEditCenter(DataEditCenter p0) {
        for (Map.Entry<BeautyMode, EffectLevel> entry : p0.fEffects.entrySet()) {
            fEffects.put(entry.getKey(), entry.getValue().copy());
        }
        fEffectLevel = p0.fEffectLevel == null ? null : p0.fEffectLevel.copy();
        fHighlightData = p0.fHighlightData == null ? null : (FaceContourData) p0.fHighlightData.copy();
        fHairDyeMaskId = p0.fHairDyeMaskId;
        fAutoSaved = p0.fAutoSaved;
        fBlemishRemoval = p0.fBlemishRemoval;
        fEditing = p0.fEditing;
        fEyeBagValue = p0.fEyeBagValue;
        fEyeEnlargerIntensity = p0.fEyeEnlargerIntensity;
        fEyeEnlargerValue = p0.fEyeEnlargerValue;
        fEyeSparkleValue = p0.fEyeSparkleValue;
        fFaceReshaperIntensity = p0.fFaceReshaperIntensity;
        fFaceReshaperValue = p0.fFaceReshaperValue;
        fHasLook = p0.fHasLook;
        fIntensity = p0.fIntensity;
        fLookGuid = p0.fLookGuid;
        fLookIntensity = p0.fLookIntensity;
        fLookSaved = p0.fLookSaved;
        fLuid = p0.fLuid;
        fModified = p0.fModified;
        fNoseValue = p0.fNoseValue;
        fPending = p0.fPending;
        fRedEyeRemoval = p0.fRedEyeRemoval;
        fSaveToLook = p0.fSaveToLook;
        fSavedLookName = p0.fSavedLookName;
        fSavedToLook = p0.fSavedToLook;
        fShineRemoval = p0.fShineRemoval;
        fSkinSmoother = p0.fSkinSmoother;
        fSmoothStrength = p0.fSmoothStrength;
        fStrength = p0.fStrength;
        fTeethWhitener = p0.fTeethWhitener;
        fToneStrength = p0.fToneStrength;
        fWarp = p0.fWarp;
    }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyebrowData a() { return getEyebrow(); }
    public void a(EyebrowData p0) { setEyebrowData(p0); }
    public void a(Object p0, Object p1) { }
    public boolean canUndo() { return false; }
    public Map<? extends String,? extends String> collectFeatureValues(Object p0, String p1) { return new HashMap<>(); }
    /** Takes over the current skin smoother and double eyelid (each when asked: the look defines none of its own). */
    public void copySpecificSetting(DataEditCenter current, boolean copySkinSmoother, boolean copyDoubleEyelid) {
        if (copySkinSmoother) {
            fSkinSmoother = current.fSkinSmoother;
            fSmoothStrength = current.fSmoothStrength;
        }
        if (copyDoubleEyelid) {
            EffectLevel eyelid = current.fEffects.get(BeautyMode.DOUBLE_EYELID);
            put(BeautyMode.DOUBLE_EYELID, eyelid == null ? null : eyelid.copy());
        }
    }

    /**
     * The edit a look makes (its data or its guid): the features of the look's effects on top of the
     * previous edit's other settings (none when there is no previous edit).
     */
    public static DataEditCenter fromLook(Object look, DataEditCenter previous) {
        final YMKPrimitiveData.LookData lookData = look instanceof YMKPrimitiveData.LookData ? (YMKPrimitiveData.LookData) look
                : PanelDataCenter.getLookData(look == null ? null : look.toString());
        final DataEditCenter edit = previous == null ? new DataEditCenter() : new DataEditCenter(previous);
        edit.fEffects.clear();
        edit.fSkinSmoother = 0;
        for (YMKPrimitiveData.Effect effect : PanelDataCenter.getEffects(lookData)) {
            edit.putEffect(effect);
        }
        edit.fLookGuid = lookData.getGuid();
        edit.fHasLook = true;
        return edit;
    }

    /** The edit the look under the name makes. */
    public static DataEditCenter fromLook(String lookGuid, Object previous) {
        return fromLook((Object) lookGuid, previous instanceof DataEditCenter ? (DataEditCenter) previous : null);
    }

    /** The effects this edit applies, one a feature (and the skin smoother when set), as a look stores them. */
    public List<YMKPrimitiveData.Effect> toEffects() {
        final List<YMKPrimitiveData.Effect> effects = new ArrayList<>();
        for (Map.Entry<BeautyMode, EffectLevel> entry : fEffects.entrySet()) {
            final EffectLevel level = entry.getValue();
            final List<PrimitiveColor> colors = new ArrayList<>();
            for (PrimitiveColor color : level.getColorList()) {
                colors.add(new PrimitiveColor(color));
            }
            final YMKPrimitiveData.Effect effect = new YMKPrimitiveData.Effect(entry.getKey(), level.getId(), colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(), level.getBlendName(),
                    new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity(level.getIntensity()).build());
            effect.patternGuid = level.getId();
            effect.paletteGuid = level.getPaletteGuid();
            effects.add(effect);
        }
        if (fSkinSmoother > 0) {
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.SKIN_SMOOTHER, null, new ArrayList<PrimitiveColor>(),
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(), null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity((int) fSkinSmoother).build()));
        }
        return effects;
    }

    /** Applies one effect of a look: the feature's data of its kind, with the effect's pattern, palette, colours and intensity. */
    private void putEffect(YMKPrimitiveData.Effect effect) {
        final int intensity = effect.getSettings() == null ? 0 : effect.getSettings().toJson().optInt("intensity");
        if (effect.getBeautyMode() == BeautyMode.SKIN_SMOOTHER) {
            fSkinSmoother = intensity;
            return;
        }
        final EffectLevel level = newLevel(effect.getBeautyMode());
        final String pattern = effect.getPatternGuid() != null ? effect.getPatternGuid() : effect.getId();
        level.setPatternGuid(pattern);
        level.setPaletteGuid(effect.getPaletteGuid());
        level.setColors(effect.getColors() == null ? new ArrayList<>() : new ArrayList<>(effect.getColors()));
        level.setIntensity(intensity);
        if (level instanceof PositionedEffectData) {
            ((PositionedEffectData) level).setSource(pattern);
        }
        put(effect.getBeautyMode(), level);
    }

    /** Empty data of the kind the feature's getter reads. */
    private static EffectLevel newLevel(BeautyMode mode) {
        switch (mode) {
            case DOUBLE_EYELID: return new DoubleEyelidData();
            case EARRINGS: return new EarringsData();
            case EYE_CONTACT: return new EyeContactData();
            case EYE_SHADOW: return new EyeShadowData();
            case EYE_WEAR: return new EyeWearData();
            case EYE_BROW: return new EyebrowData();
            case FACE_ART: case MUSTACHE: return new EditSessionData();
            case FACE_CONTOUR: return new FaceContourData();
            case HAIR_BAND: return new HairBandData();
            case HAIR_DYE: return new StyleData();
            case HAT: return new HatData();
            case LIP_STICK: return new MakeupEditData();
            case NECKLACE: return new NecklaceData();
            case SKIN_TONER: return new SkinTonerData();
            case WIG: return new WigData();
            default: return new EffectLevel();
        }
    }
    /** The eyewear panel's state: the eyewear data. */
    public PositionedEffectData getAccessoryState() { return getEyeWear(); }
    /** The features the edit applies: each feature with stored data, then each beautifier with a value set and each removal turned on. */
    public List<BeautyMode> getAppliedEffects() {
        final List<BeautyMode> applied = new ArrayList<>(fEffects.keySet());
        for (BeautyMode mode : BeautyMode.values()) {
            if (isBeautifyApplied(mode) || isRemovalApplied(mode)) {
                applied.add(mode);
            }
        }
        return applied;
    }
    /** The guid of the applied look (null when none). */
    public String getAppliedLook() { return getLookGuid(); }
    /** The beauty modes the edit data applies. */
    public List<BeautyMode> getBeautyModes() { return getAppliedEffects(); }
    public boolean getBlemishRemoval() { return fBlemishRemoval; }
    public EffectLevel getBlush() { return fEffects.get(BeautyMode.BLUSH); }
    public EffectLevel getBlushSetting() { return getBlush(); }
    public FaceContourData getContour() { return getFaceContour(); }
    public Object getCurrentFeatureData() { return null; }
    /** The state as it is now: this edit. */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter getCurrentState() { return this; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.DoubleEyelidData getDoubleEyelid() { return (DoubleEyelidData) fEffects.get(BeautyMode.DOUBLE_EYELID); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.DoubleEyelidData getDoubleEyelidData() { return getDoubleEyelid(); }
    public EffectLevel getDoubleEyelidSetting() { return getDoubleEyelid(); }
    public PositionedEffectData getEarrings() { return (PositionedEffectData) fEffects.get(BeautyMode.EARRINGS); }
    public EffectLevel getEarringsSetting() { return getEarrings(); }
    public Object getEditContext() { return null; }
    public MakeupEditData getEditData() { return getLipstickData(); }
    /** The saved hair-dye fine-tune mask id (-1000 = none). */
    public int q() { return fHairDyeMaskId; }
    public void b(int maskId) { this.fHairDyeMaskId = maskId; }
    private int fHairDyeMaskId = -1000;
    /** The face paint's session data. */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditSessionData getEditSessionData() { return getFaceArtData(); }
    public Object getEditSettings() { return null; }
    public Object getEditSource() { return null; }
    public Object getEditedState() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getEffect(BeautyMode p0) { return getEffectLevel(p0); }
    /** The level the open panel edits (the same as getLevel). */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getEffectLevel() { return getLevel(); }
    /** The stored data of a feature (null when the feature is not applied). */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getEffectLevel(BeautyMode p0) { return fEffects.get(p0); }
    public String getExportInfo() { return null; }
    public int getEyeBagValue() { return (int) fEyeBagValue; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeContactData getEyeContact() { return (EyeContactData) fEffects.get(BeautyMode.EYE_CONTACT); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeContactData getEyeContactData() { return getEyeContact(); }
    public EffectLevel getEyeContactSetting() { return getEyeContact(); }
    public int getEyeEnlargerValue() { return fEyeEnlargerValue; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditItem getEyeLash() { return getEyeLashes(); }
    public EffectLevel getEyeLashes() { return fEffects.get(BeautyMode.EYE_LASHES); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditItem getEyeLid() { return getDoubleEyelid(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditItem getEyeLine() { return getEyeLines(); }
    public EffectLevel getEyeLiner() { return getEyeLines(); }
    public EffectLevel getEyeLinerSetting() { return getEyeLines(); }
    public EffectLevel getEyeLines() { return fEffects.get(BeautyMode.EYE_LINES); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeShadowData getEyeShadow() { return (EyeShadowData) fEffects.get(BeautyMode.EYE_SHADOW); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyeShadowData getEyeShadowData() { return getEyeShadow(); }
    public EffectLevel getEyeShadowSetting() { return getEyeShadow(); }
    public int getEyeSparkleValue() { return fEyeSparkleValue; }
    public PositionedEffectData getEyeWear() { return (PositionedEffectData) fEffects.get(BeautyMode.EYE_WEAR); }
    public EyebrowData getEyebrow() { return (EyebrowData) fEffects.get(BeautyMode.EYE_BROW); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EyebrowData getEyebrowData() { return getEyebrow(); }
    public EffectLevel getEyebrowsSetting() { return getEyebrow(); }
    public EffectLevel getEyelashesSetting() { return getEyeLashes(); }
    public EffectLevel getEyewearSetting() { return getEyeWear(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditSessionData getFaceArt() { return (EditSessionData) fEffects.get(BeautyMode.FACE_ART); }
    public EditSessionData getFaceArtData() { return getFaceArt(); }
    public EffectLevel getFaceArtSetting() { return getFaceArt(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getFaceContour() { return (FaceContourData) fEffects.get(BeautyMode.FACE_CONTOUR); }
    public FaceContourData getFaceContourData() { return getFaceContour(); }
    public EffectLevel getFaceContourSetting() { return getFaceContour(); }
    public Object getFaceData() { return null; }
    /** The face contour's highlight layer. */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getFaceHighlight() { return fHighlightData; }
    public int getFaceReshaperValue() { return fFaceReshaperValue; }
    /** The accessories in the order a look lists them: eye wear, hair band, necklace, (earrings,) hat. */
    public EditItem getFifthAccessory() { return getHat(); }
    public EditItem getFirstAccessory() { return getEyeWear(); }
    public EffectLevel getFoundationSetting() { return getSkinToner(); }
    public EffectLevel getGeneralColor(BeautyMode p0) { return getEffectLevel(p0); }
    public PositionedEffectData getHairBand() { return (PositionedEffectData) fEffects.get(BeautyMode.HAIR_BAND); }
    public PositionedEffectData getHairBandData() { return getHairBand(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.StyleData getHairDye() { return (StyleData) fEffects.get(BeautyMode.HAIR_DYE); }
    public StyleData getHairDyeData() { return getHairDye(); }
    public EffectLevel getHairDyeSetting() { return getHairDye(); }
    public EffectLevel getHairbandSetting() { return getHairBand(); }
    public PositionedEffectData getHat() { return (PositionedEffectData) fEffects.get(BeautyMode.HAT); }
    public PositionedEffectData getHatData() { return getHat(); }
    public EffectLevel getHatSetting() { return getHat(); }
    public FaceContourData getHighlight() { return fHighlightData; }
    public FaceContourData getHighlightData() { return fHighlightData; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getItemData(BeautyMode p0) { return getEffectLevel(p0); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getLeftFaceContour() { return null; }
    /** The level the open panel edits: the data of the editor's open feature when it has some, else the level last set. */
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EffectLevel getLevel() {
        final BeautyMode mode = openFeature();
        final EffectLevel own = mode == null ? null : fEffects.get(mode);
        return own != null ? own : fEffectLevel;
    }
    /** The feature of the editor's open panel (null when none is open). */
    private static BeautyMode openFeature() {
        final BeautyMode mode = StatusManager.getInstance().getBeautyMode();
        return mode == null || mode == BeautyMode.UNDEFINED ? null : mode;
    }
    public EffectLevel getLipstick() { return getLipstickData(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.MakeupEditData getLipstickData() { return (MakeupEditData) fEffects.get(BeautyMode.LIP_STICK); }
    public EffectLevel getLipstickSetting() { return getLipstickData(); }
    public String getLookGuid() { return fLookGuid == null ? null : fLookGuid.toString(); }
    public String getLookId() { return getLookGuid(); }
    public Object getLookState() { return null; }
    public int getLuid() { return fLuid; }
    /** The makeup of this edit as a look stores it (its effects). */
    public List<YMKPrimitiveData.Effect> getMakeupSettings() { return toEffects(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.EditSessionData getMustache() { return (EditSessionData) fEffects.get(BeautyMode.MUSTACHE); }
    public EffectLevel getMustacheSetting() { return getMustache(); }
    public PositionedEffectData getNecklace() { return (PositionedEffectData) fEffects.get(BeautyMode.NECKLACE); }
    public PositionedEffectData getNecklaceData() { return getNecklace(); }
    public EffectLevel getNecklaceSetting() { return getNecklace(); }
    public int getNoseValue() { return fNoseValue; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter getQuickLaunchData() { return null; }
    public List<BeautyMode> getQuickLaunchModes() { return new ArrayList<>(); }
    public boolean getRedEyeRemoval() { return fRedEyeRemoval; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.FaceContourData getRightFaceContour() { return null; }
    public EditItem getSecondAccessory() { return getHairBand(); }
    public int getShineRemoval() { return (int) fShineRemoval; }
    public int getSkinSmoother() { return (int) fSkinSmoother; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.SkinTonerData getSkinToner() { return (SkinTonerData) fEffects.get(BeautyMode.SKIN_TONER); }
    public SkuMetadata getSku() { return null; }
    public List<Long> getSkuIds() { return new ArrayList<>(); }
    /** The earrings panel's state: the earrings data. */
    public PositionedEffectData getSkuPanelState() { return getEarrings(); }
    public State getState() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.StyleData getStyle() { return getHairDye(); }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter.StyleData getStyleData() { return getHairDye(); }
    public int getTeethWhitener() { return fTeethWhitener; }
    public EditItem getThirdAccessory() { return getNecklace(); }
    public String getThumbKey() { return null; }
    public com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.dataeditcenter.DataEditCenter getVisibleData() { return this; }
    public List<BeautyMode> getVisibleModes() { return getAppliedEffects(); }
    public WigData getWig() { return (WigData) fEffects.get(BeautyMode.WIG); }
    public WigData getWigData() { return getWig(); }
    public EffectLevel getWigSetting() { return getWig(); }
    public boolean hasCustomEdits() { return false; }
    public static boolean hasEdits(BeautyMode p0) { return false; }
    /** Whether a feature's setting carries an effect. */
    public static boolean hasEffect(EffectLevel setting) { return setting != null; }
    /** Whether the edit applies the feature. */
    public boolean hasEffect(BeautyMode mode) { return fEffects.containsKey(mode); }
    public boolean hasMultipleLooks() { return false; }
    public boolean isAutoSaved() { return fAutoSaved; }
    /** Whether a beautifier (reshape, enlarge, whiten, smooth, sparkle, nose, shine, eye bag) has a value set. */
    public boolean isBeautifyApplied(BeautyMode p0) {
        switch (p0) {
            case FACE_RESHAPER: return fFaceReshaperValue != NO_VALUE && fFaceReshaperValue != 0;
            case EYE_ENLARGER: return fEyeEnlargerValue != NO_VALUE && fEyeEnlargerValue != 0;
            case TEETH_WHITENER: return fTeethWhitener > 0;
            case SKIN_SMOOTHER: return fSkinSmoother > 0;
            case EYE_SPARKLE: return fEyeSparkleValue > 0;
            case CONTOUR_NOSE: return fNoseValue > 0;
            case SHINE_REMOVAL: return fShineRemoval > 0;
            case EYE_BAG_REMOVAL: return fEyeBagValue > 0;
            default: return false;
        }
    }
    public boolean isEnabled() { return false; }
    public boolean isLaunchWindowOpen() { return false; }
    public boolean isLookApplied() { return fLookGuid != null; }
    public boolean isLookFileReady() { return false; }
    /** A look can be saved from the edit: it applies a makeup feature. */
    public boolean isLookSavable() { return !fEffects.isEmpty(); }
    public boolean isMakeupApplied(BeautyMode p0) { return hasEffect(p0); }
    public static boolean isQuickLaunchSupported(BeautyMode p0) { return false; }
    /** Whether a removal (red eye, blemish) is turned on. */
    public boolean isRemovalApplied(BeautyMode p0) { return (p0 == BeautyMode.RED_EYE_REMOVAL && fRedEyeRemoval) || (p0 == BeautyMode.BLEMISH_REMOVAL && fBlemishRemoval); }
    public boolean isSaveToLook() { return fSaveToLook; }
    public boolean isSavedToLook() { return fSavedToLook; }
    /** Takes the features of a look (its data or its guid) as they are stored. */
    public void loadLook(Object look, Object p1) {
        final DataEditCenter lookEdit = fromLook(look, (DataEditCenter) null);
        fEffects.clear();
        fEffects.putAll(lookEdit.fEffects);
        fSkinSmoother = lookEdit.fSkinSmoother;
        fLookGuid = lookEdit.fLookGuid;
    }
    public void setAutoSaved(boolean p0) { this.fAutoSaved = p0; }
    public void setBlemishRemoval(boolean p0) { this.fBlemishRemoval = p0; }
    public void setBlushData(EffectLevel p0) { put(BeautyMode.BLUSH, p0); }
    public void setContourData(FaceContourData p0) { put(BeautyMode.FACE_CONTOUR, p0); }
    public void setDoubleEyelidData(DoubleEyelidData p0) { put(BeautyMode.DOUBLE_EYELID, p0); }
    public void setEarringsData(EarringsData p0) { put(BeautyMode.EARRINGS, p0); }
    public void setEditData(MakeupEditData p0) { put(BeautyMode.LIP_STICK, p0); }
    public void setEditSessionData(EditSessionData p0) { put(BeautyMode.FACE_ART, p0); }
    public void setEditing(boolean p0) { this.fEditing = p0; }
    /** Sets the level the open panel edits; in the editor it is the data of the open feature. */
    public void setEffectLevel(EffectLevel level) {
        this.fEffectLevel = level;
        final BeautyMode mode = openFeature();
        // Only data of the kind the feature's getter reads stands under the feature.
        if (mode != null && level != null && newLevel(mode).getClass().isInstance(level)) {
            put(mode, level);
        }
    }
    public void setEyeBagValue(float p0) { this.fEyeBagValue = p0; }
    public void setEyeContact(EyeContactData p0) { put(BeautyMode.EYE_CONTACT, p0); }
    public void setEyeContactData(EyeContactData p0) { put(BeautyMode.EYE_CONTACT, p0); }
    public void setEyeEnlargerIntensity(Object p0) { this.fEyeEnlargerIntensity = p0; }
    public void setEyeEnlargerValue(int p0) { this.fEyeEnlargerValue = p0; }
    public void setEyeLashesData(EffectLevel p0) { put(BeautyMode.EYE_LASHES, p0); }
    public void setEyeLinerData(EffectLevel p0) { put(BeautyMode.EYE_LINES, p0); }
    public void setEyeShadowData(EyeShadowData p0) { put(BeautyMode.EYE_SHADOW, p0); }
    public void setEyeSparkleValue(int p0) { this.fEyeSparkleValue = p0; }
    public void setEyeWearData(EyeWearData p0) { put(BeautyMode.EYE_WEAR, p0); }
    public void setEyebrowData(EyebrowData p0) { put(BeautyMode.EYE_BROW, p0); }
    public void setFaceArtData(EditSessionData p0) { put(BeautyMode.FACE_ART, p0); }
    public void setFaceContour(FaceContourData p0) { put(BeautyMode.FACE_CONTOUR, p0); }
    public void setFaceHighlight(FaceContourData p0) { this.fHighlightData = p0; }
    public void setFaceReshaperIntensity(Object p0) { this.fFaceReshaperIntensity = p0; }
    public void setFaceReshaperValue(int p0) { this.fFaceReshaperValue = p0; }
    public void setHairBandData(HairBandData p0) { put(BeautyMode.HAIR_BAND, p0); }
    public void setHairBandData(HairBandEffectData p0) { put(BeautyMode.HAIR_BAND, p0); }
    public void setHairDyeData(StyleData p0) { put(BeautyMode.HAIR_DYE, p0); }
    public void setHasLook(boolean p0) { this.fHasLook = p0; }
    public void setHatData(HatData p0) { put(BeautyMode.HAT, p0); }
    public void setHatData(HatEffectData p0) { put(BeautyMode.HAT, p0); }
    public void setHighlightData(FaceContourData p0) { this.fHighlightData = p0; }
    public void setIntensity(int p0) { this.fIntensity = p0; }
    public void setLevel(EffectLevel p0) { setEffectLevel(p0); }
    public void setLipstickData(MakeupEditData p0) { put(BeautyMode.LIP_STICK, p0); }
    public void setLookGuid(Object p0) { this.fLookGuid = p0; }
    public void setLookIntensity(Object p0) { this.fLookIntensity = p0; }
    public void setLookSaved(boolean p0) { this.fLookSaved = p0; }
    public void setLuid(int p0) { this.fLuid = p0; }
    public void setModified(boolean p0) { this.fModified = p0; }
    public void setNecklaceData(NecklaceData p0) { put(BeautyMode.NECKLACE, p0); }
    public void setNecklaceData(NecklaceEffectData p0) { put(BeautyMode.NECKLACE, p0); }
    public void setNoseValue(int p0) { this.fNoseValue = p0; }
    public void setPending(boolean p0) { this.fPending = p0; }
    public void setRedEyeRemoval(boolean p0) { this.fRedEyeRemoval = p0; }
    public void setSaveToLook(boolean p0) { this.fSaveToLook = p0; }
    public void setSavedLookName(String p0) { this.fSavedLookName = p0; }
    public void setSavedToLook(boolean p0) { this.fSavedToLook = p0; }
    public void setShineRemoval(float p0) { this.fShineRemoval = p0; }
    public void setSkinSmoother(float p0) { this.fSkinSmoother = p0; }
    public void setSkinToner(SkinTonerData p0) { put(BeautyMode.SKIN_TONER, p0); }
    public void setSkinTonerData(SkinTonerData p0) { put(BeautyMode.SKIN_TONER, p0); }
    public void setSmoothStrength(float p0) { this.fSmoothStrength = p0; }
    public void setStrength(float p0) { this.fStrength = p0; }
    public void setStyleData(StyleData p0) { put(BeautyMode.HAIR_DYE, p0); }
    public void setTeethWhitener(int p0) { this.fTeethWhitener = p0; }
    public void setToneStrength(Object p0) { this.fToneStrength = p0; }
    public void setWarp(Object p0) { this.fWarp = p0; }
    public void setWigData(WigData p0) { put(BeautyMode.WIG, p0); }
    public boolean shouldSkipLookUpload() { return false; }
    public Object w() { return null; }
    public static Iterable<BeautyMode> EDIT_MODES;
    private final Map<BeautyMode, EffectLevel> fEffects = new EnumMap<>(BeautyMode.class);
    /** Stores a feature's data; null takes the feature off. */
    private void put(BeautyMode mode, EffectLevel level) {
        if (level == null) {
            fEffects.remove(mode);
        } else {
            fEffects.put(mode, level);
        }
    }
    /** A beautifier value that was never set. */
    private static final int NO_VALUE = -1000;
    private boolean fAutoSaved;
    private boolean fBlemishRemoval;
    private boolean fEditing;
    private EffectLevel fEffectLevel;
    private float fEyeBagValue;
    private Object fEyeEnlargerIntensity;
    private int fEyeEnlargerValue = NO_VALUE;
    private int fEyeSparkleValue;
    private Object fFaceReshaperIntensity;
    private int fFaceReshaperValue = NO_VALUE;
    private boolean fHasLook;
    private FaceContourData fHighlightData;
    private int fIntensity;
    private Object fLookGuid;
    private Object fLookIntensity;
    private boolean fLookSaved;
    private int fLuid = NO_VALUE;
    private boolean fModified;
    private int fNoseValue;
    private boolean fPending;
    private boolean fRedEyeRemoval;
    private boolean fSaveToLook;
    private String fSavedLookName;
    private boolean fSavedToLook;
    private float fShineRemoval;
    private float fSkinSmoother;
    private float fSmoothStrength;
    private float fStrength;
    private int fTeethWhitener;
    private Object fToneStrength;
    private Object fWarp;
    public static class BaseEditData {
        public int getIntensity() { return 0; }
        public String getPaletteGuid() { return null; }
        public String getPatternGuid() { return null; }
    }
    public static class DoubleEyelidData extends EffectLevel {
        public DoubleEyelidData() { }
        public DoubleEyelidData(String p0, float p1, Object color) { super(null, p0, null, null, null, (int) p1); this.color = color instanceof PrimitiveColor ? (PrimitiveColor) color : null; }
        public DoubleEyelidData(int p0) { }
        private PrimitiveColor color;
        /** The eyelid's colour (null when none was given). */
        public PrimitiveColor getColor() { return color; }
    }
    public static class EarringsData extends PositionedEffectData {
        public EarringsData() { }
        /** Earrings: the item, its guid, the two ear masks, then left visible, right visible, left preview selected, right preview selected. */
        public EarringsData(SkuMetadata p0, String p1, Object p2, Object p3, boolean p4, boolean p5, boolean p6, boolean p7) {
            super(p0, p1, p4 || p5);
            setEarringFlags(p4, p5, p6, p7);
        }
    }
    /** Every edit item is a base edit: intensity, palette and pattern. */
    public static class EditItem extends BaseEditData {
        public List<YMKPrimitiveData.PrimitiveColor> getColors() { return new ArrayList<>(); }
        public int getCurvature() { return 0; }
        public int getDefinition() { return 0; }
        public int getHiddenIntensity() { return 0; }
        public int getIntensity() { return 0; }
        public String getPaletteGuid() { return null; }
        public String getPatternGuid() { return null; }
        public int getPositionX() { return 0; }
        public int getPositionY() { return 0; }
        public SkuMetadata getSku() { return null; }
        public String getStyleGuid() { return null; }
        public int getThickness() { return 0; }
        /** Whether another edit holds the same item, pattern, palette, colours and intensity. */
        public boolean isSame(EditItem p0) {
            return p0 != null && java.util.Objects.equals(getSku(), p0.getSku())
                    && java.util.Objects.equals(getPatternGuid(), p0.getPatternGuid())
                    && java.util.Objects.equals(getPaletteGuid(), p0.getPaletteGuid())
                    && java.util.Objects.equals(getColors(), p0.getColors())
                    && getIntensity() == p0.getIntensity();
        }
        public boolean isShapeEnabled() { return false; }
        /** Keeps the engine's placement of the (right) accessory; gives the one kept before. */
        public Object setRightSpecific(Object specific) {
            final Object previous = fRightSpecific;
            fRightSpecific = specific;
            return previous;
        }
        public Object setSpecific(Object specific) {
            final Object previous = fSpecific;
            fSpecific = specific;
            return previous;
        }
        private Object fRightSpecific;
        private Object fSpecific;
    }
    public static class EditSessionData extends EffectLevel {
        public void addPatternGuid(Object p0) { fPatternIds.add((String) p0); }
        private final Map<String, PrimitiveColor> fColors = new java.util.LinkedHashMap<>();
        /** The colour of one pattern id (null when none). */
        public PrimitiveColor getColor(String id) { return fColors.get(id); }
        /** The pattern ids of the session. */
        public java.util.Collection<String> getKeys() { return fColors.keySet(); }
        public List<String> getPatternGuids() { return fPatternIds; }
        public List<String> getPatternIds() { return fPatternIds; }
        public void setPatternIds(List p0) { this.fPatternIds = new ArrayList<String>(p0); }
        private List<String> fPatternIds = new ArrayList<>();
    }
    public static class EffectLevel extends EditItem implements Cloneable {
        public EffectLevel() { }
        /** An effect with its item, pattern, palette, sub-palette, colours and intensity. */
        public EffectLevel(SkuMetadata p0, String p1, String p2, Object p3, List p4, int p5) {
            this.fSku = p0;
            this.fPatternGuid = p1;
            this.fPaletteGuid = p2;
            this.fSubPalette = p3;
            this.fColors = p4;
            this.fIntensity = p5;
        }
        /** A copy of another effect's data. */
        public EffectLevel(EffectLevel p0) {
            this(p0.fSku, p0.fPatternGuid, p0.fPaletteGuid, p0.fSubPalette, p0.fColors == null ? null : new ArrayList<>(p0.fColors), p0.fIntensity);
            this.fStyle = p0.fStyle;
            this.fColor = p0.fColor;
            this.fSkuSetGuid = p0.fSkuSetGuid;
            this.fMask = p0.fMask;
        }
        public EffectLevel(SkuMetadata p0) { this.fSku = p0; }
        /** An effect with its pattern, palette, sub-palette, style name, colours and intensity. */
        public EffectLevel(SkuMetadata sku, String patternGuid, String paletteGuid, Object subPalette, String styleName, List colors, int intensity) {
            this(sku, patternGuid, paletteGuid, subPalette, colors, intensity);
            this.fStyle = styleName;
        }
        /** The item (SKU) the effect comes from. */
        public SkuMetadata getItemInfo() { return getSku(); }
        public String getBlendName() { return null; }
        public String getColorId() { return null; }
        public List<YMKPrimitiveData.PrimitiveColor> getColorList() { return fColors == null ? new ArrayList<>() : fColors; }
        /** The accessory's mask (null = no mask). */
        public YMKPrimitiveData.Mask getMask() { return fMask; }
        public void setMask(YMKPrimitiveData.Mask mask) { this.fMask = mask; }
        private YMKPrimitiveData.Mask fMask;
        /** The guid of the effect's SKU (null when it comes from none). */
        public String getGuid() { return getSkuId(); }
        /** The effect's id: its pattern. */
        public String getId() { return fPatternGuid; }
        /** The SKU item (sub-palette) the effect's colours come from. */
        public String getItemGuid() { return fSubPalette == null ? null : fSubPalette.toString(); }
        public String getPaletteId() { return fPaletteGuid; }
        public String getPatternId() { return fPatternGuid; }
        public String getSkuId() { return fSku == null ? null : fSku.getSkuGuid(); }
        public SkuMetadata getSkuMetadata() { return fSku; }
        public String getSkuSetId() { return fSkuSetGuid; }
        public Object getStyle() { return fStyle; }
        public String getSubPaletteName() { return getItemGuid(); }
        public String getTemplatePath() { return null; }
        public boolean sameAs(EffectLevel p0) { return isSame(p0); }
        public void setColor(Object p0) { this.fColor = p0; }
        public void setColors(List p0) { this.fColors = p0; }
        public void setIntensity(int p0) { this.fIntensity = p0; }
        public void setPaletteGuid(String p0) { this.fPaletteGuid = p0; }
        public void setPatternGuid(String p0) { this.fPatternGuid = p0; }
        public void setSkuSetGuid(String p0) { this.fSkuSetGuid = p0; }
        public void setStyle(Object p0) { this.fStyle = p0; }
        private Object fColor;
        private List fColors;
        private int fIntensity;
        private String fPaletteGuid;
        private String fPatternGuid;
        private String fSkuSetGuid;
        private Object fStyle;
        private SkuMetadata fSku;
        private Object fSubPalette;
        @Override public SkuMetadata getSku() { return fSku; }
        @Override public String getPatternGuid() { return fPatternGuid; }
        @Override public String getPaletteGuid() { return fPaletteGuid; }
        @Override public int getIntensity() { return fIntensity; }
        @Override public List<YMKPrimitiveData.PrimitiveColor> getColors() { return getColorList(); }
        /** A copy of this data, of the same kind, that can be changed apart from it. */
        EffectLevel copy() {
            try {
                final EffectLevel copy = (EffectLevel) clone();
                copy.fColors = fColors == null ? null : new ArrayList<>(fColors);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
    public static class EyeContactData extends EffectLevel {
        public EyeContactData() { }
        /** Eye colour: item, pattern, palette, colours, colour intensity and opacity. */
        public EyeContactData(SkuMetadata p0, String p1, String p2, List p3, float p4, float p5) {
            super(p0, p1, p2, null, p3, (int) p4);
            this.fColorIntensity = p4;
            this.fOpacity = p5;
        }
        public EyeContactData(Object p0, String p1, String p2, List p3, float p4, float p5) { }
        public float getColorIntensity() { return fColorIntensity; }
        public int getCount() { return 0; }
        public Object getDensity() { return null; }
        public float getOpacity() { return fOpacity; }
        public int getRadius() { return 0; }
        public void setColorIntensity(float p0) { this.fColorIntensity = p0; }
        public void setOpacity(float p0) { this.fOpacity = p0; }
        private float fColorIntensity;
        private float fOpacity;
    }
    public static class EyeShadowData extends EffectLevel {
        public EyeShadowData() { }
        public EyeShadowData(SkuMetadata sku, List colorItems) { super(sku); this.fColorItems = colorItems; }
        public List<EyeShadowColor> getColorItems() { return fColorItems == null ? new ArrayList<>() : fColorItems; }
        public List<EyeShadowColor> getColorSettings() { return fColorSettings == null ? new ArrayList<>() : fColorSettings; }
        public List<EyeShadowColor> getEyeShadowColors() { return getColorItems(); }
        /** Whether the shadow has colours. */
        public boolean isEnabled() { return !getColorItems().isEmpty() || !getColorList().isEmpty(); }
        public boolean isSame(EyeShadowData p0) {
            if (!isSame((EditItem) p0) || getColorItems().size() != p0.getColorItems().size()) {
                return false;
            }
            for (int i = 0; i < getColorItems().size(); i++) {
                if (!getColorItems().get(i).isSame(p0.getColorItems().get(i))) {
                    return false;
                }
            }
            return true;
        }
        public void setColorItems(List p0) { this.fColorItems = p0; }
        public void setColorSettings(List p0) { this.fColorSettings = p0; }
        /** The colour of each colour item (its palette's colour at its index), in order. */
        public List<PrimitiveColor> toPrimitiveColors() {
            final List<PrimitiveColor> colors = new ArrayList<>();
            for (EyeShadowColor item : getColorItems()) {
                if (!item.getColors().isEmpty()) {
                    colors.add(item.getColors().get(item.getColorIndex() < item.getColors().size() ? item.getColorIndex() : 0));
                }
            }
            return colors;
        }
        private List fColorItems;
        private List fColorSettings;
        /** One eye shadow colour: its pattern and palette, the colour's index and position, and its colours. */
        public static class EyeShadowColor {
            private final String patternGuid;
            private final String paletteGuid;
            private final int colorIndex;
            private final int position;
            private final List<PrimitiveColor> colors;
            public EyeShadowColor() { this(null, null, 0, 0, null); }
            public EyeShadowColor(String patternGuid, String paletteGuid, int colorIndex, int position, List<PrimitiveColor> colors) {
                this.patternGuid = patternGuid;
                this.paletteGuid = paletteGuid;
                this.colorIndex = colorIndex;
                this.position = position;
                this.colors = colors == null ? new ArrayList<>() : new ArrayList<>(colors);
            }
            public int getColorIndex() { return colorIndex; }
            public String getColorPath() { return null; }
            public List<PrimitiveColor> getColors() { return colors; }
            public Object getGloss() { return null; }
            public String getKey() { return patternGuid + "_" + paletteGuid + "_" + colorIndex; }
            public String getName() { return null; }
            public String getPaletteGuid() { return paletteGuid; }
            public String getPatternGuid() { return patternGuid; }
            public int getPosition() { return position; }
            public int getStrength() { return 0; }
            public boolean isSame(EyeShadowColor other) { return other != null && getKey().equals(other.getKey()) && position == other.position; }
        }
    }
    public static class EyeWearData extends PositionedEffectData {
        public EyeWearData() { }
        /** Eyewear: the item, its guid, its mask and whether it is shown (its preview selected). */
        public EyeWearData(SkuMetadata p0, String p1, Object p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class EyebrowData extends EffectLevel {
        public EyebrowData() { }
        public EyebrowData(SkuMetadata p0, String p1, String p2, List<PrimitiveColor> p3, float intensity, int offset) {
            super(p0, p1, p2, null, p3, (int) intensity);
            this.fColorIntensity = intensity;
            this.fOffset = offset;
        }
        public EyebrowData(SkuMetadata sku, String pattern, String palette, List<PrimitiveColor> colors, float intensity, int arch, int thickness,
                int hue, int saturation, int offset, int styleIndex, int left, int right, boolean leftFlag, boolean rightFlag) {
            this(sku, pattern, palette, colors, intensity, offset);
            this.fArch = arch;
            this.fThickness = thickness;
            this.fHue = hue;
            this.fSaturation = saturation;
            this.fStyleIndex = styleIndex;
            this.fLeft = left;
            this.fRight = right;
            this.fLeftFlag = leftFlag;
            this.fRightFlag = rightFlag;
        }
        private float fColorIntensity = -1f;
        private int fOffset;
        private int fThickness;
        private int fHue;
        private int fSaturation;
        private int fStyleIndex = -1;
        private int fLeft;
        private int fRight;
        private boolean fLeftFlag;
        private boolean fRightFlag;
        /** The 3D offset. */
        public int a() { return fOffset; }
        /** The pattern guid. */
        public String aa_() { return getPatternGuid(); }
        /** The palette guid. */
        public String af_() { return getPaletteGuid(); }
        /** The colours. */
        public List ah_() { return getColorList(); }
        /** The hue. */
        public int b() { return fHue; }
        /** Sets the colours. */
        public void b(List colors) { setColors(colors); }
        /** Sets the colour intensity. */
        public void b(float intensity) { fColorIntensity = intensity; }
        /** Sets the thickness. */
        public void b(int thickness) { fThickness = thickness; }
        /** The saturation. */
        public int c() { return fSaturation; }
        /** Sets the arch; gives it back. */
        public int c(int arch) { fArch = arch; return fArch; }
        /** Sets the 3D offset. */
        public void d(Object offset) { fOffset = ((Number) offset).intValue(); }
        /** Sets the left brow position. */
        public void e(Object left) { fLeft = ((Number) left).intValue(); }
        /** Sets the right brow position. */
        public void f(Object right) { fRight = ((Number) right).intValue(); }
        /** The thickness. */
        public int g() { return fThickness; }
        public int getAngle() { return 0; }
        public int getArch() { return fArch; }
        /** The brow colour (the first colour; null when there is none). */
        public PrimitiveColor getColor() { return getColorList().isEmpty() ? null : getColorList().get(0); }
        public int getEyelashes() { return 0; }
        public Object getHeadX() { return null; }
        public Object getHeadY() { return null; }
        public int getLegacyTilt() { return 0; }
        public int getLength() { return 0; }
        public String getMaskPath() { return null; }
        public int getMode() { return fMode; }
        public int getOpacity() { return Math.round(fColorIntensity); }
        public Pattern getPattern() { return null; }
        public Object getPeakX() { return null; }
        public int getPosition() { return fPosition; }
        public Object getSource() { return null; }
        public int getSpacing() { return fSpacing; }
        public Object getTailX() { return null; }
        public Object getTailY() { return null; }
        public int getTilt() { return fTilt; }
        public int getWidth() { return 0; }
        /** The arch. */
        public int h() { return fArch; }
        /** The offset. */
        public int i() { return fOffset; }
        public boolean isApplied() { return false; }
        public boolean isHidden() { return false; }
        public boolean isNewMode() { return false; }
        /** The style index. */
        public int j() { return fStyleIndex; }
        /** Whether the left brow value is set. */
        public boolean k() { return fLeftFlag; }
        /** Whether the right brow value is set. */
        public boolean l() { return fRightFlag; }
        public boolean m() { return false; }
        /** The left brow position. */
        public int n() { return fLeft; }
        /** The right brow position. */
        public int o() { return fRight; }
        /** The colour intensity (-1 = none). */
        public float r() { return fColorIntensity; }
        public void setArch(int p0) { this.fArch = p0; }
        public void setIntensity(float p0) { this.fColorIntensity = p0; }
        public void setMode(int p0) { this.fMode = p0; }
        public void setModeLevel(int p0) { this.fModeLevel = p0; }
        public void setPosition(int p0) { this.fPosition = p0; }
        public void setSpacing(int p0) { this.fSpacing = p0; }
        public void setTilt(int p0) { this.fTilt = p0; }
        private int fArch;
        private int fMode;
        private int fModeLevel;
        private int fPosition;
        private int fSpacing;
        private int fTilt;
    }
    public static class FaceContourData extends EffectLevel {
        public FaceContourData() { }
        /** A contour layer rebuilt for an item: pattern, palette, colours, the item and sub-palette guids, the layer and the colour index. */
        public FaceContourData(SkuMetadata p0, String p1, String p2, Object p3, String p4, String p5, int p6, int p7) {
            super(p0, p1, p2, null, p3 instanceof List ? new ArrayList<>((List) p3) : null, 0);
            this.fSkuItemGuid = p4;
            this.fSubPaletteGuid = p5;
            this.fColorIndex = p7;
        }
        /** A live contour layer: its pattern, palette, colours, intensity, contour mode and the colour and shape indexes. */
        public FaceContourData(SkuMetadata sku, String patternGuid, String paletteGuid, List<PrimitiveColor> colors, int intensity, String contourMode, int colorIndex, int shapeIndex) {
            super(sku, patternGuid, paletteGuid, null, colors, intensity);
            this.fColorIndex = colorIndex;
            this.fColors = colors == null ? null : new ArrayList<>(colors);
        }
        public int getColorIndex() { return fColorIndex; }
        public int getSelectedIndex() { return fColorIndex; }
        public Object getShape() { return null; }
        public String getSkuItemGuid() { return fSkuItemGuid; }
        public Object getSkuType() { return null; }
        public String getSubPaletteGuid() { return fSubPaletteGuid; }
        public int getWidth() { return 0; }
        public boolean isSame(FaceContourData p0) { return isSame((EditItem) p0) && fColorIndex == p0.fColorIndex; }
        public void setColors(ArrayList p0) { this.fColors = p0; }
        private ArrayList fColors;
        private int fColorIndex;
        private String fSkuItemGuid;
        private String fSubPaletteGuid;
    }
    public static class HairBandData extends PositionedEffectData {
        public HairBandData() { }
        public HairBandData(SkuMetadata p0, String p1, Object p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class HairBandEffectData extends PositionedEffectData {
        public HairBandEffectData() { }
        public HairBandEffectData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class HatData extends PositionedEffectData {
        public HatData() { }
        public HatData(SkuMetadata p0, String p1, Object p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class HatEffectData extends PositionedEffectData {
        public HatEffectData() { }
        public HatEffectData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class LipstickEffectSettings {
        public LipstickEffectSettings() { }
        public LipstickEffectSettings(Object p0, Object p1, Object p2, int p3) { }
        public LipstickEffectSettings(Object p0, int p1, Object p2, Object p3) { }
    }
    public static class MakeupEditData extends EffectLevel {
        public MakeupEditData() { }
        /** Lipstick: item, pattern, palette, style name, colours, intensity, lipstick type and effect settings. */
        public MakeupEditData(SkuMetadata p0, String p1, String p2, String p3, List p4, Object p5, Object p6, LipstickEffectSettings p7) {
            super(p0, p1, p2, null, p3, p4, ((Number) p5).intValue());
            this.fGloss = p6;
            this.fEffectSettings = p7;
        }
        /** The colour data of the seven values the lipstick panels set. */
        public static PatternInfoDao.YmkLipstick.MakeupColorData createColorData(int p0, int p1, int p2, int p3, int p4, int p5, int p6) {
            return MakeupColorData.of(p0, p1, p2, p3, p4, p5, p6);
        }
        /** The lipstick's colour data: its colour, gloss and texture level. */
        public MakeupColorData getColorData() {
            final List<PrimitiveColor> colors = getColorList();
            return MakeupColorData.of(colors.isEmpty() ? 0 : colors.get(0).getColor(), fGloss instanceof Number ? ((Number) fGloss).intValue() : 0,
                    0, 0, 0, 0, 0, 0, 0, 0, fTextureLevel);
        }
        public void setEffectSettings(LipstickEffectSettings p0) { this.fEffectSettings = p0; }
        public void setGloss(Object p0) { this.fGloss = p0; }
        public void setLipStyle(Object p0) { this.fLipStyle = p0; }
        public void setTextureLevel(int p0) { this.fTextureLevel = p0; }
        private LipstickEffectSettings fEffectSettings;
        private Object fGloss;
        private Object fLipStyle;
        private int fTextureLevel;
    }
    public static class NecklaceData extends PositionedEffectData {
        public NecklaceData() { }
        public NecklaceData(SkuMetadata p0, String p1, Object p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class NecklaceEffectData extends PositionedEffectData {
        public NecklaceEffectData() { }
        public NecklaceEffectData(SkuMetadata p0, String p1, AccessoryMask p2, boolean p3) { super(p0, p1, p3); }
    }
    public static class PositionedEffectData extends EffectLevel {
        public PositionedEffectData() { }
        /** An accessory: its item, its item guid (or template name) and whether it is shown. */
        PositionedEffectData(SkuMetadata sku, String source, boolean visible) {
            super(sku);
            this.fSource = source;
            this.fVisible = visible;
        }
        /** The earrings' flags: left visible, right visible, left preview selected, right preview selected. */
        void setEarringFlags(boolean leftVisible, boolean rightVisible, boolean leftPreview, boolean rightPreview) {
            this.fLeftVisible = leftVisible;
            this.fRightVisible = rightVisible;
            this.fLeftPreview = leftPreview;
            this.fRightPreview = rightPreview;
        }
        public YMKPrimitiveData.Effect.Position getPosition() { return null; }
        public String getSkuGuid() { return fSource; }
        public String getTemplateName() { return fSource; }
        public Object getVariant() { return null; }
        /** Whether an item is chosen. */
        public boolean hasEffect() { return fSource != null && !fSource.isEmpty(); }
        public boolean isLeftEarringVisible() { return fLeftVisible; }
        public boolean isLeftPreviewSelected() { return fLeftPreview; }
        public boolean isPreviewSelected() { return fVisible; }
        public boolean isRightEarringVisible() { return fRightVisible; }
        public boolean isRightPreviewSelected() { return fRightPreview; }
        public boolean isVisible() { return fVisible; }
        public void setSkuGuid(String p0) { this.fSource = p0; }
        public void setSource(String p0) { this.fSource = p0; }
        private boolean fVisible;
        private boolean fLeftVisible;
        private boolean fRightVisible;
        private boolean fLeftPreview;
        private boolean fRightPreview;
        private String fSource;
    }
    public static class SkinTonerData extends EffectLevel {
        public SkinTonerData() { }
        public SkinTonerData(SkuMetadata p0, String p1, Object p2, int p3, YMKPrimitiveData.FoundationIntensityMode p4) { super(p0, null, p1, null, p2 instanceof List ? (List) p2 : null, p3); this.fTonerType = p4; }
        private YMKPrimitiveData.FoundationIntensityMode fTonerType;
        public YMKPrimitiveData.FoundationIntensityMode getTonerType() { return fTonerType; }
        public boolean isSame(SkinTonerData p0) { return isSame((EditItem) p0) && fTonerType == p0.fTonerType; }
    }
    public static class StyleData extends EffectLevel {
        public StyleData() { }
        /** Hair dye made from an effect and its shine intensity. */
        public StyleData(EffectLevel p0, int p1) {
            super(p0);
            this.fShineIntensities = new ArrayList<>(java.util.Collections.singletonList(p1));
        }
        public StyleData(EffectLevel p0, HairDyeItem p1) { super(p0); }
        public Object getCategory() { return null; }
        public float getColorBlend() { return fColorBlend; }
        public List<String> getColorGuids() { return new ArrayList<>(); }
        public List<Integer> getColorIntensities() { return fColorIntensities == null ? new ArrayList<>() : fColorIntensities; }
        public int getColorIntensity() { return fColorIntensity instanceof Number ? ((Number) fColorIntensity).intValue() : 0; }
        public Object getFilterSetting() { return null; }
        public List<String> getItemGuids() { return new ArrayList<>(); }
        public String getLabel() { return null; }
        public int getLevel() { return 0; }
        public int getOmbreLineOffset() { return (int) fOmbreLineOffset; }
        public int getOmbreRange() { return (int) fOmbreRange; }
        public List<String> getPaletteGuids() { return fPaletteGuids == null ? new ArrayList<>() : fPaletteGuids; }
        public List<Integer> getPositions() { return new ArrayList<>(); }
        /** Per-colour primary values (get(i)/set(i, v) by the colour panel). */
        public List<Integer> getPrimaryValues() { return fPrimaryValues; }
        public List<Integer> getRotations() { return new ArrayList<>(); }
        public int getScale() { return 0; }
        public List<Integer> getSecondaryValues() { return fSecondaryValues; }
        public List<Integer> getShineIntensities() { return fShineIntensities == null ? new ArrayList<>() : fShineIntensities; }
        /** The guid of the item the style comes from. */
        public String getSkuGuid() { return getSku() == null ? null : getSku().getSkuGuid(); }
        public List<String> getSkuIds() { return new ArrayList<>(); }
        public List<String> getStyleGuids() { return new ArrayList<>(); }
        public List<String> getTemplateIds() { return new ArrayList<>(); }
        public boolean isColorReversed() { return fColorReversed; }
        /** Whether the style has colours. */
        public boolean isEnabled() { return !getColorList().isEmpty(); }
        public boolean isReversed() { return fColorReversed; }
        public StyleData setColorBlend(float colorBlend) { this.fColorBlend = colorBlend; return this; }
        public StyleData setColorIntensities(List<Integer> intensities) { this.fColorIntensities = intensities == null ? null : new ArrayList<>(intensities); return this; }
        public void setColorIntensity(Object p0) { this.fColorIntensity = p0; }
        public void setColorReversed(boolean p0) { this.fColorReversed = p0; }
        public void setIntensity(float p0) { setIntensity((int) p0); }
        public void setOmbreLineOffset(float p0) { this.fOmbreLineOffset = p0; }
        public void setOmbreRange(float p0) { this.fOmbreRange = p0; }
        public void setPaletteGuids(List p0) { this.fPaletteGuids = p0; }
        public StyleData setShineIntensities(List<Integer> intensities) { this.fShineIntensities = intensities == null ? null : new ArrayList<>(intensities); return this; }
        private float fColorBlend;
        private List<Integer> fColorIntensities;
        private final List<Integer> fPrimaryValues = new ArrayList<>();
        private final List<Integer> fSecondaryValues = new ArrayList<>();
        private String fPresetGuid;
        private boolean fMatching;
        /** The style is a two-colour (ombre) style. */
        public boolean o() { return getColorList().size() > 1; }
        /** The preset the style was made from. */
        public void a(String presetGuid) { this.fPresetGuid = presetGuid; }
        /** Whether the colours match the preset. */
        public void a(boolean isMatching) { this.fMatching = isMatching; }
        private Object fColorIntensity;
        private boolean fColorReversed;
        private float fOmbreLineOffset;
        private float fOmbreRange;
        private List fPaletteGuids;
        private List<Integer> fShineIntensities;
    }
    public static class WigData extends EffectLevel {
        public WigData() { }
        /** A wig: item, pattern, palette, colours, intensity, palette id, warp mask, dirty and old flags. */
        public WigData(SkuMetadata p0, String p1, String p2, List p3, float p4, String p5, AccessoryMask p6, boolean p7, boolean p8) {
            super(p0, p1, p2, null, p3, (int) p4);
            this.fPaletteId = p5;
            this.fWarpMask = p6;
            this.fDirty = p7;
        }
        /** The wig colour (the first colour; null when there is none). */
        public PrimitiveColor getColor() { return getColorList().isEmpty() ? null : getColorList().get(0); }
        public boolean hasWarp() { return fWarpMask != null; }
        public boolean isEmpty() { return false; }
        /** Whether the user changed the wig (the data is dirty). */
        public boolean isUserAdjusted() { return fDirty; }
        public void setDirty(boolean p0) { this.fDirty = p0; }
        public void setName(String p0) { this.fName = p0; }
        public void setPaletteId(String p0) { this.fPaletteId = p0; }
        private AccessoryMask fWarpMask;
        private boolean fDirty;
        private String fName;
        private String fPaletteId;
    }
}
