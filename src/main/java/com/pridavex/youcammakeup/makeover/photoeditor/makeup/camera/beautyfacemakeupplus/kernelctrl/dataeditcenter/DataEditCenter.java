/*
 * Holds one photo's makeup edit as three kinds of state. There is a map from each BeautyMode to
 * that feature's EffectLevel data, a face contour highlight layer kept outside the map, and scalar
 * beautifier values and removal flags. fromLook and putEffect turn a look's effect list into this
 * state, and toEffects turns it back into effects in the order putEffect expects, with the
 * highlight after the contour. The editor's open feature, read from StatusManager, decides which
 * entry getLevel returns and where setEffectLevel stores a level. The nested classes form the data
 * hierarchy (BaseEditData, EditItem, EffectLevel, then one kind per feature), and copy()
 * duplicates it.
 */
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
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.sku.SkuManager3;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.SkuSetUploadData.Pattern;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.preference.QuickLaunchPreferenceHelper.State;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.template.PanelDataCenter;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.status.StatusManager;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;

public class DataEditCenter {
    /**
     * A new edit applies nothing. The map is empty, the reshaper, enlarger and luid hold NO_VALUE
     * (-1000), hairDyeMaskId holds -1000, and the other values are zero, false or null.
     */
    public DataEditCenter() {
    }

    /** A copy of the whole edit: each feature's data is copied, so editing the copy leaves the original unchanged. */
    public DataEditCenter(DataEditCenter other) {
        // Each feature's data goes through copy(). The clone keeps the subclass and gets fresh
        // colour and pattern lists, while SKU, mask and other object references stay shared with
        // the original.
        for (Map.Entry<BeautyMode, EffectLevel> entry : other.effects.entrySet()) {
            effects.put(entry.getKey(), entry.getValue().copy());
        }
        // effectLevel is copied on its own. If it was the same object as a map entry in the
        // original, the copy holds two separate objects, and a change to one does not show in the
        // other.
        effectLevel = other.effectLevel == null ? null : other.effectLevel.copy();
        // The cast is valid because clone keeps the FaceContourData class even though copy() is
        // typed EffectLevel.
        highlightData = other.highlightData == null ? null : (FaceContourData) other.highlightData.copy();
        // The remaining fields are primitives, strings or plain Object references and are copied
        // as they are. Object fields such as lookGuid, warp and lookIntensity end up shared by
        // both edits.
        hairDyeMaskId = other.hairDyeMaskId;
        autoSaved = other.autoSaved;
        blemishRemoval = other.blemishRemoval;
        editing = other.editing;
        eyeBagValue = other.eyeBagValue;
        eyeEnlargerIntensity = other.eyeEnlargerIntensity;
        eyeEnlargerValue = other.eyeEnlargerValue;
        eyeSparkleValue = other.eyeSparkleValue;
        faceReshaperIntensity = other.faceReshaperIntensity;
        faceReshaperValue = other.faceReshaperValue;
        hasLook = other.hasLook;
        intensity = other.intensity;
        lookGuid = other.lookGuid;
        lookIntensity = other.lookIntensity;
        lookSaved = other.lookSaved;
        luid = other.luid;
        modified = other.modified;
        noseValue = other.noseValue;
        pending = other.pending;
        redEyeRemoval = other.redEyeRemoval;
        saveToLook = other.saveToLook;
        savedLookName = other.savedLookName;
        savedToLook = other.savedToLook;
        shineRemoval = other.shineRemoval;
        skinSmoother = other.skinSmoother;
        smoothStrength = other.smoothStrength;
        strength = other.strength;
        teethWhitener = other.teethWhitener;
        toneStrength = other.toneStrength;
        warp = other.warp;
    }

    /**
     * Same as getEyebrow: the EYE_BROW entry, or null when no brow is applied.
     */
    public DataEditCenter.EyebrowData a() {
        return getEyebrow();
    }

    /**
     * Same as setEyebrowData, so passing null removes the brow entry instead of storing null.
     */
    public void a(EyebrowData eyebrow) {
        setEyebrowData(eyebrow);
    }

    /** Whether the current image's edit history has a state to go back to. */
    public boolean canUndo() {
        // Asks the image state that StatusManager reports as current, not this edit, so every
        // DataEditCenter instance gives the same answer at a given moment.
        return StatusManager.getInstance().getCurrentImageState().canUndo();
    }

    public Map<? extends String,? extends String> collectFeatureValues(Object featureData, String keySuffix) {
        return new HashMap<>();
    }

    /** Takes over the current skin smoother and double eyelid (each when asked: the look defines none of its own). */
    public void copySpecificSetting(DataEditCenter current, boolean copySkinSmoother, boolean copyDoubleEyelid) {
        // The smoother value and its strength are taken as a pair, so the strength always matches
        // the value it came with.
        if (copySkinSmoother) {
            skinSmoother = current.skinSmoother;
            smoothStrength = current.smoothStrength;
        }
        if (copyDoubleEyelid) {
            // The eyelid is copied, so later changes in current do not reach this edit. When
            // current has no eyelid, put(null) removes this edit's eyelid as well.
            EffectLevel eyelid = current.effects.get(BeautyMode.DOUBLE_EYELID);
            put(BeautyMode.DOUBLE_EYELID, eyelid == null ? null : eyelid.copy());
        }
    }

    /**
     * The edit a look makes (its data or its guid): the features of the look's effects on top of the
     * previous edit's other settings (none when there is no previous edit).
     */
    public static DataEditCenter fromLook(Object look, DataEditCenter previous) {
        // A LookData is used as given. Anything else is turned into a guid string with toString
        // and looked up, and a null look becomes a null guid.
        final YMKPrimitiveData.LookData lookData = look instanceof YMKPrimitiveData.LookData ? (YMKPrimitiveData.LookData) look
                : PanelDataCenter.getLookData(look == null ? null : look.toString());
        // Copying previous keeps its beautifier values, removal flags and save flags. Only its
        // makeup is dropped by the clearing that follows.
        final DataEditCenter edit = previous == null ? new DataEditCenter() : new DataEditCenter(previous);
        // Without this clearing, a feature of previous that the look lacks would remain in the
        // result. The highlight and the smoother are reset for the same reason, since the look's
        // effects may set both.
        edit.effects.clear();
        edit.highlightData = null;
        edit.skinSmoother = 0;
        // Effects are applied in the look's order. For FACE_CONTOUR this order matters: the first
        // contour effect fills the map entry and a later one becomes the highlight.
        for (YMKPrimitiveData.Effect effect : PanelDataCenter.getEffects(lookData)) {
            edit.putEffect(effect);
        }
        // The look's guid is recorded so that isLookApplied, getLookGuid and getExportInfo report
        // it.
        edit.lookGuid = lookData.getGuid();
        edit.hasLook = true;
        return edit;
    }

    /** The edit the look under the name makes. */
    public static DataEditCenter fromLook(String lookGuid, Object previous) {
        // A previous that is not a DataEditCenter, including null, is treated as none, so the edit
        // starts from defaults.
        return fromLook((Object) lookGuid, previous instanceof DataEditCenter ? (DataEditCenter) previous : null);
    }

    /**
     * The effects this edit applies, one a feature (the face contour's highlight as a second face contour
     * effect after the contour, and the skin smoother when set), as a look stores them.
     */
    public List<YMKPrimitiveData.Effect> toEffects() {
        final List<YMKPrimitiveData.Effect> effects = new ArrayList<>();
        // Entries are collected into a list so the highlight can be appended without putting it
        // into the map. The highlight lands after every map entry and therefore after the contour,
        // which is the order putEffect relies on when reading the list back.
        final List<Map.Entry<BeautyMode, EffectLevel>> entries = new ArrayList<>(this.effects.entrySet());
        if (highlightData != null) {
            entries.add(new AbstractMap.SimpleEntry<>(BeautyMode.FACE_CONTOUR, highlightData));
        }
        for (Map.Entry<BeautyMode, EffectLevel> entry : entries) {
            final EffectLevel level = entry.getValue();
            // Colours are copied one by one, so the returned effects do not share PrimitiveColor
            // objects with this edit.
            final List<PrimitiveColor> colors = new ArrayList<>();
            for (PrimitiveColor color : level.getColorList()) {
                colors.add(new PrimitiveColor(color));
            }
            // The level's pattern id serves as both the effect id and its patternGuid. Animation
            // is a default-built one, and the settings carry only the intensity.
            final YMKPrimitiveData.Effect effect = new YMKPrimitiveData.Effect(entry.getKey(), level.getId(), colors,
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(), level.getBlendName(),
                    new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity(level.getIntensity()).build());
            effect.patternGuid = level.getId();
            effect.paletteGuid = level.getPaletteGuid();
            effects.add(effect);
        }
        // The smoother is written last as an effect of its own, with no id and no colours, and its
        // float value is truncated (42.7 becomes 42). A value of 0 or below writes nothing.
        // Example: lipstick at 60 plus smoother 30 gives two effects, which putEffect reads back
        // into a MakeupEditData and skinSmoother 30.
        if (skinSmoother > 0) {
            effects.add(new YMKPrimitiveData.Effect(BeautyMode.SKIN_SMOOTHER, null, new ArrayList<PrimitiveColor>(),
                    new EffectTemplate.Animation.EffectAnimationBuilder().build(), null,
                    new EffectTemplate.Settings.EffectSettingsBuilder().setIntensity((int) skinSmoother).build()));
        }
        return effects;
    }

    /**
     * Applies one effect of a look: the feature's data of its kind, with the effect's pattern, palette, colours and intensity
     * (a second face contour effect, after the contour, is the highlight).
     */
    private void putEffect(YMKPrimitiveData.Effect effect) {
        // Intensity comes from the settings JSON's "intensity" key. Missing settings or a missing
        // key give 0, optInt's default.
        final int intensity = effect.getSettings() == null ? 0 : effect.getSettings().toJson().optInt("intensity");
        // The smoother has no EffectLevel. Its intensity goes straight to the scalar field and
        // nothing enters the map.
        if (effect.getBeautyMode() == BeautyMode.SKIN_SMOOTHER) {
            skinSmoother = intensity;
            return;
        }
        // newLevel picks the subclass that the feature's typed getter casts to, so getEyeShadow
        // and the other typed getters can read the stored entry afterwards.
        final EffectLevel level = newLevel(effect.getBeautyMode());
        // patternGuid wins over the effect id when both are present. toEffects writes the same
        // value into both, so a round trip keeps it.
        final String pattern = effect.getPatternGuid() != null ? effect.getPatternGuid() : effect.getId();
        level.setPatternGuid(pattern);
        level.setPaletteGuid(effect.getPaletteGuid());
        // The colour list is copied, so later changes to the level do not alter the effect's own
        // list. A null list becomes an empty one.
        level.setColors(effect.getColors() == null ? new ArrayList<>() : new ArrayList<>(effect.getColors()));
        level.setIntensity(intensity);
        level.setBlendName(effect.getBlendName());
        // Uses optString with a null default, so settings without template_path leave the path
        // null instead of an empty string.
        level.setTemplatePath(effect.getSettings() == null ? null : effect.getSettings().toJson().optString("template_path", null));
        // Accessories also keep the pattern as their source, which hasEffect, getSkuGuid and
        // getTemplateName read.
        if (level instanceof PositionedEffectData) {
            ((PositionedEffectData) level).setSource(pattern);
        }
        // Example: the first FACE_CONTOUR effect finds no contour and is stored in the map. A
        // second one finds the contour and becomes highlightData. A third would replace that
        // highlight.
        if (effect.getBeautyMode() == BeautyMode.FACE_CONTOUR && getFaceContour() != null) {
            highlightData = (FaceContourData) level;
        } else {
            put(effect.getBeautyMode(), level);
        }
    }

    /** Empty data of the kind the feature's getter reads. */
    private static EffectLevel newLevel(BeautyMode mode) {
        // FACE_ART and MUSTACHE share EditSessionData. BLUSH, EYE_LASHES, EYE_LINES and every
        // other unlisted mode get a plain EffectLevel, so setEffectLevel's kind check accepts any
        // level for those modes.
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
    public PositionedEffectData getAccessoryState() {
        return getEyeWear();
    }

    /** The features the edit applies: each feature with stored data, then each beautifier with a value set and each removal turned on. */
    public List<BeautyMode> getAppliedEffects() {
        // Map keys come first in BeautyMode declaration order, as EnumMap iterates them. Then
        // every beautifier with a value and every removal switched on follows, also in declaration
        // order.
        final List<BeautyMode> applied = new ArrayList<>(effects.keySet());
        for (BeautyMode mode : BeautyMode.values()) {
            if (isBeautifyApplied(mode) || isRemovalApplied(mode)) {
                applied.add(mode);
            }
        }
        return applied;
    }
    /** The guid of the applied look (null when none). */
    public String getAppliedLook() {
        return getLookGuid();
    }

    /** The beauty modes the edit data applies. */
    public List<BeautyMode> getBeautyModes() {
        return getAppliedEffects();
    }

    public boolean getBlemishRemoval() {
        return blemishRemoval;
    }

    /**
     * BLUSH is kept as a plain EffectLevel, so it is returned without a cast.
     */
    public EffectLevel getBlush() {
        return effects.get(BeautyMode.BLUSH);
    }

    public EffectLevel getBlushSetting() {
        return getBlush();
    }

    public FaceContourData getContour() {
        return getFaceContour();
    }

    public Object getCurrentFeatureData() {
        return null;
    }

    /** The state as it is now: this edit. */
    public DataEditCenter getCurrentState() {
        return this;
    }

    public DataEditCenter.DoubleEyelidData getDoubleEyelid() {
        // Like the other typed getters, this casts the map entry and gives null when the feature
        // is absent. The typed setters, newLevel and setEffectLevel's kind check keep each entry
        // of the class its getter expects.
        return (DoubleEyelidData) effects.get(BeautyMode.DOUBLE_EYELID);
    }

    public DataEditCenter.DoubleEyelidData getDoubleEyelidData() {
        return getDoubleEyelid();
    }

    public EffectLevel getDoubleEyelidSetting() {
        return getDoubleEyelid();
    }

    public PositionedEffectData getEarrings() {
        // Earrings are read as PositionedEffectData, the base of EarringsData, which already
        // carries the left and right visibility and preview flags.
        return (PositionedEffectData) effects.get(BeautyMode.EARRINGS);
    }

    public EffectLevel getEarringsSetting() {
        return getEarrings();
    }

    public Object getEditContext() {
        return getLevel();
    }

    public MakeupEditData getEditData() {
        return getLipstickData();
    }

    /** The saved hair-dye fine-tune mask id (-1000 = none). */
    public int q() {
        return hairDyeMaskId;
    }

    /**
     * No range check: any int is kept, and -1000 restores the "none" state that q reports.
     */
    public void b(int maskId) {
        this.hairDyeMaskId = maskId;
    }

    private int hairDyeMaskId = -1000;
    /** The face paint's session data. */
    public DataEditCenter.EditSessionData getEditSessionData() {
        return getFaceArtData();
    }

    public Object getEditSettings() {
        return null;
    }

    public Object getEditSource() {
        return getLevel();
    }

    public Object getEditedState() {
        return null;
    }

    public DataEditCenter.EffectLevel getEffect(BeautyMode mode) {
        return getEffectLevel(mode);
    }

    /** The level the open panel edits (the same as getLevel). */
    public DataEditCenter.EffectLevel getEffectLevel() {
        return getLevel();
    }

    /** The stored data of a feature (null when the feature is not applied). */
    public DataEditCenter.EffectLevel getEffectLevel(BeautyMode mode) {
        // A raw map read with no cast, so it works for every mode, including those without a typed
        // class such as BLUSH, EYE_LASHES and EYE_LINES.
        return effects.get(mode);
    }

    /** The guid of the look the export goes with: the look just saved from the edit, else the applied look. */
    public String getExportInfo() {
        // When lookSaved is set, the saved name is returned even if it is null. Otherwise the
        // result is lookGuid's string form, or null when no look is applied.
        return lookSaved ? savedLookName : getLookGuid();
    }

    public int getEyeBagValue() {
        // The float is truncated toward zero, so 37.9 reads as 37. isBeautifyApplied tests the
        // float itself, so 0.5 counts as applied yet reads here as 0.
        return (int) eyeBagValue;
    }

    public DataEditCenter.EyeContactData getEyeContact() {
        return (EyeContactData) effects.get(BeautyMode.EYE_CONTACT);
    }

    public DataEditCenter.EyeContactData getEyeContactData() {
        return getEyeContact();
    }

    public EffectLevel getEyeContactSetting() {
        return getEyeContact();
    }

    public int getEyeEnlargerValue() {
        // Gives NO_VALUE (-1000) until a value is set. Callers must tell it apart from a real
        // value, as isBeautifyApplied does.
        return eyeEnlargerValue;
    }

    public DataEditCenter.EditItem getEyeLash() {
        return getEyeLashes();
    }

    public EffectLevel getEyeLashes() {
        // EYE_LASHES and EYE_LINES hold plain EffectLevel data. getEyeLash, getEyeLine,
        // getEyeLiner and the Setting variants all read these two entries.
        return effects.get(BeautyMode.EYE_LASHES);
    }

    public DataEditCenter.EditItem getEyeLid() {
        return getDoubleEyelid();
    }

    public DataEditCenter.EditItem getEyeLine() {
        return getEyeLines();
    }

    public EffectLevel getEyeLiner() {
        return getEyeLines();
    }

    public EffectLevel getEyeLinerSetting() {
        return getEyeLines();
    }

    public EffectLevel getEyeLines() {
        return effects.get(BeautyMode.EYE_LINES);
    }

    public DataEditCenter.EyeShadowData getEyeShadow() {
        return (EyeShadowData) effects.get(BeautyMode.EYE_SHADOW);
    }

    public DataEditCenter.EyeShadowData getEyeShadowData() {
        return getEyeShadow();
    }

    public EffectLevel getEyeShadowSetting() {
        return getEyeShadow();
    }

    public int getEyeSparkleValue() {
        return eyeSparkleValue;
    }

    public PositionedEffectData getEyeWear() {
        // Eyewear stored as either EyeWearData or a plain accessory level passes this cast, as
        // both are PositionedEffectData.
        return (PositionedEffectData) effects.get(BeautyMode.EYE_WEAR);
    }

    public EyebrowData getEyebrow() {
        return (EyebrowData) effects.get(BeautyMode.EYE_BROW);
    }

    public DataEditCenter.EyebrowData getEyebrowData() {
        return getEyebrow();
    }

    public EffectLevel getEyebrowsSetting() {
        return getEyebrow();
    }

    public EffectLevel getEyelashesSetting() {
        return getEyeLashes();
    }

    public EffectLevel getEyewearSetting() {
        return getEyeWear();
    }

    public DataEditCenter.EditSessionData getFaceArt() {
        return (EditSessionData) effects.get(BeautyMode.FACE_ART);
    }

    public EditSessionData getFaceArtData() {
        return getFaceArt();
    }

    public EffectLevel getFaceArtSetting() {
        return getFaceArt();
    }

    public DataEditCenter.FaceContourData getFaceContour() {
        return (FaceContourData) effects.get(BeautyMode.FACE_CONTOUR);
    }

    public FaceContourData getFaceContourData() {
        return getFaceContour();
    }

    public EffectLevel getFaceContourSetting() {
        return getFaceContour();
    }

    /** The panel's edit state handed to the palette writes: the open feature's data. */
    public Object getFaceData() {
        return getLevel();
    }

    /** The face contour's highlight layer. */
    public DataEditCenter.FaceContourData getFaceHighlight() {
        // The highlight lives outside the map, so hasEffect(FACE_CONTOUR), getAppliedEffects,
        // getSkuIds and isLookSavable do not see it. Only toEffects and the copy constructor carry
        // it along.
        return highlightData;
    }

    public int getFaceReshaperValue() {
        // Gives NO_VALUE (-1000) until a value is set, as with the enlarger.
        return faceReshaperValue;
    }

    /** The accessories in the order a look lists them: eye wear, hair band, necklace, (earrings,) hat. */
    public EditItem getFifthAccessory() {
        return getHat();
    }

    public EditItem getFirstAccessory() {
        return getEyeWear();
    }

    public EffectLevel getFoundationSetting() {
        // Foundation is the SKIN_TONER entry.
        return getSkinToner();
    }

    public EffectLevel getGeneralColor(BeautyMode mode) {
        return getEffectLevel(mode);
    }

    public PositionedEffectData getHairBand() {
        return (PositionedEffectData) effects.get(BeautyMode.HAIR_BAND);
    }

    public PositionedEffectData getHairBandData() {
        return getHairBand();
    }

    public DataEditCenter.StyleData getHairDye() {
        return (StyleData) effects.get(BeautyMode.HAIR_DYE);
    }

    public StyleData getHairDyeData() {
        return getHairDye();
    }

    public EffectLevel getHairDyeSetting() {
        return getHairDye();
    }

    public EffectLevel getHairbandSetting() {
        return getHairBand();
    }

    public PositionedEffectData getHat() {
        return (PositionedEffectData) effects.get(BeautyMode.HAT);
    }

    public PositionedEffectData getHatData() {
        return getHat();
    }

    public EffectLevel getHatSetting() {
        return getHat();
    }

    public FaceContourData getHighlight() {
        return highlightData;
    }

    public FaceContourData getHighlightData() {
        return highlightData;
    }

    public DataEditCenter.EffectLevel getItemData(BeautyMode mode) {
        return getEffectLevel(mode);
    }

    /** The face contour's two layers as a look writes them: the contour, then the highlight. */
    public DataEditCenter.FaceContourData getLeftFaceContour() {
        return getFaceContour();
    }

    /** The level the open panel edits: the data of the editor's open feature when it has some, else the level last set. */
    public DataEditCenter.EffectLevel getLevel() {
        final BeautyMode mode = openFeature();
        // Example: with the lipstick panel open and a lipstick entry stored, that entry is
        // returned even when effectLevel points to another object. With no entry for the open
        // mode, or with no panel open, effectLevel is returned, which may be null.
        final EffectLevel own = mode == null ? null : effects.get(mode);
        return own != null ? own : effectLevel;
    }
    /** The feature of the editor's open panel (null when none is open). */
    private static BeautyMode openFeature() {
        // StatusManager is global, so getLevel and setEffectLevel depend on editor state outside
        // this object. UNDEFINED is folded into null so that callers test a single case.
        final BeautyMode mode = StatusManager.getInstance().getBeautyMode();
        return mode == null || mode == BeautyMode.UNDEFINED ? null : mode;
    }

    public EffectLevel getLipstick() {
        return getLipstickData();
    }

    public DataEditCenter.MakeupEditData getLipstickData() {
        return (MakeupEditData) effects.get(BeautyMode.LIP_STICK);
    }

    public EffectLevel getLipstickSetting() {
        return getLipstickData();
    }

    public String getLookGuid() {
        // lookGuid is stored as an Object, so any value can be set. toString gives its string
        // form.
        return lookGuid == null ? null : lookGuid.toString();
    }

    public String getLookId() {
        return getLookGuid();
    }

    public Object getLookState() {
        return null;
    }

    public int getLuid() {
        // NO_VALUE (-1000) until setLuid is called.
        return luid;
    }

    /** The makeup of this edit as a look stores it (its effects). */
    public List<YMKPrimitiveData.Effect> getMakeupSettings() {
        return toEffects();
    }

    public DataEditCenter.EditSessionData getMustache() {
        return (EditSessionData) effects.get(BeautyMode.MUSTACHE);
    }

    public EffectLevel getMustacheSetting() {
        return getMustache();
    }

    public PositionedEffectData getNecklace() {
        return (PositionedEffectData) effects.get(BeautyMode.NECKLACE);
    }

    public PositionedEffectData getNecklaceData() {
        return getNecklace();
    }

    public EffectLevel getNecklaceSetting() {
        return getNecklace();
    }

    public int getNoseValue() {
        return noseValue;
    }

    /** In a kiosk's quick launch the detail page shows this edit, as it does elsewhere. */
    public DataEditCenter getQuickLaunchData() {
        return getVisibleData();
    }

    public List<BeautyMode> getQuickLaunchModes() {
        return getVisibleModes();
    }

    public boolean getRedEyeRemoval() {
        return redEyeRemoval;
    }

    public DataEditCenter.FaceContourData getRightFaceContour() {
        // The highlight layer, paired with getLeftFaceContour's contour entry. It is the same
        // field getHighlight returns.
        return highlightData;
    }

    public EditItem getSecondAccessory() {
        return getHairBand();
    }

    public int getShineRemoval() {
        // Truncates like the eye bag value: 0.9 reads as 0, while isBeautifyApplied(SHINE_REMOVAL)
        // is true.
        return (int) shineRemoval;
    }

    public int getSkinSmoother() {
        // putEffect stores whole numbers here. A float set through setSkinSmoother is truncated on
        // the way out.
        return (int) skinSmoother;
    }

    public DataEditCenter.SkinTonerData getSkinToner() {
        return (SkinTonerData) effects.get(BeautyMode.SKIN_TONER);
    }

    public SkuMetadata getSku() {
        return null;
    }

    /** The ids of the SKUs the applied features come from, each once. */
    public List<Long> getSkuIds() {
        // Only map entries count, not the highlight. The contains check drops repeats and keeps
        // the order of first appearance: lipstick and blush from the same SKU give a single id.
        final List<Long> ids = new ArrayList<>();
        for (EffectLevel level : effects.values()) {
            if (level.getSku() != null && !ids.contains(level.getSku().getId())) {
                ids.add(level.getSku().getId());
            }
        }
        return ids;
    }
    /** The earrings panel's state: the earrings data. */
    public PositionedEffectData getSkuPanelState() {
        return getEarrings();
    }

    public State getState() {
        return null;
    }

    public DataEditCenter.StyleData getStyle() {
        return getHairDye();
    }

    public DataEditCenter.StyleData getStyleData() {
        return getHairDye();
    }

    public int getTeethWhitener() {
        return teethWhitener;
    }

    public EditItem getThirdAccessory() {
        return getNecklace();
    }

    public String getThumbKey() {
        return null;
    }

    public DataEditCenter getVisibleData() {
        return this;
    }

    /** The features the look's detail page lists: each makeup feature with stored data (the retouch values have no section there). */
    public List<BeautyMode> getVisibleModes() {
        // A fresh list on each call, so callers can change it without touching the map. It follows
        // BeautyMode declaration order.
        return new ArrayList<>(effects.keySet());
    }

    public WigData getWig() {
        return (WigData) effects.get(BeautyMode.WIG);
    }

    public WigData getWigData() {
        return getWig();
    }

    public EffectLevel getWigSetting() {
        return getWig();
    }

    public boolean hasCustomEdits() {
        return false;
    }

    public static boolean hasEdits(BeautyMode mode) {
        return false;
    }

    /** Whether a feature's setting carries an effect. */
    public static boolean hasEffect(EffectLevel setting) {
        // Only a null check: a level with no pattern, colours or intensity still counts as an
        // effect.
        return setting != null;
    }

    /** Whether the edit applies the feature. */
    public boolean hasEffect(BeautyMode mode) {
        // Checks map membership only, so beautifier values, removals and the highlight are not
        // seen.
        return effects.containsKey(mode);
    }

    public boolean hasMultipleLooks() {
        return false;
    }

    public boolean isAutoSaved() {
        return autoSaved;
    }

    /** A beautifier's value as its slider set it; a removal switched on counts full (100); 0 for any other feature. */
    public int getBeautifyValue(BeautyMode mode) {
        // Values come back raw. An unset reshaper or enlarger gives -1000, and the float fields
        // are truncated by their getters. For RED_EYE_REMOVAL or BLEMISH_REMOVAL the flag becomes
        // 100 or 0.
        switch (mode) {
            case FACE_RESHAPER: return faceReshaperValue;
            case EYE_ENLARGER: return eyeEnlargerValue;
            case TEETH_WHITENER: return teethWhitener;
            case SKIN_SMOOTHER: return getSkinSmoother();
            case EYE_SPARKLE: return eyeSparkleValue;
            case CONTOUR_NOSE: return noseValue;
            case SHINE_REMOVAL: return getShineRemoval();
            case EYE_BAG_REMOVAL: return getEyeBagValue();
            default: return isRemovalApplied(mode) ? 100 : 0;
        }
    }

    /** Whether a beautifier (reshape, enlarge, whiten, smooth, sparkle, nose, shine, eye bag) has a value set. */
    public boolean isBeautifyApplied(BeautyMode mode) {
        // The reshaper and enlarger can be negative, so they count whenever they are set and
        // non-zero: -20 counts, while -1000 and 0 do not. The other beautifiers count only when
        // positive.
        switch (mode) {
            case FACE_RESHAPER: return faceReshaperValue != NO_VALUE && faceReshaperValue != 0;
            case EYE_ENLARGER: return eyeEnlargerValue != NO_VALUE && eyeEnlargerValue != 0;
            case TEETH_WHITENER: return teethWhitener > 0;
            case SKIN_SMOOTHER: return skinSmoother > 0;
            case EYE_SPARKLE: return eyeSparkleValue > 0;
            case CONTOUR_NOSE: return noseValue > 0;
            case SHINE_REMOVAL: return shineRemoval > 0;
            case EYE_BAG_REMOVAL: return eyeBagValue > 0;
            default: return false;
        }
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isLaunchWindowOpen() {
        return false;
    }

    public boolean isLookApplied() {
        // Based on lookGuid alone. hasLook is not consulted.
        return lookGuid != null;
    }

    public boolean isLookFileReady() {
        return false;
    }

    /** A look can be saved from the edit: it applies a makeup feature. */
    public boolean isLookSavable() {
        // Only map entries count, so an edit with just the smoother, a removal or a highlight is
        // not savable.
        return !effects.isEmpty();
    }

    public boolean isMakeupApplied(BeautyMode mode) {
        return hasEffect(mode);
    }

    public static boolean isQuickLaunchSupported(BeautyMode mode) {
        return false;
    }

    /** Whether a removal (red eye, blemish) is turned on. */
    public boolean isRemovalApplied(BeautyMode mode) {
        // Each removal mode is matched to its own flag. Any other mode gives false.
        return (mode == BeautyMode.RED_EYE_REMOVAL && redEyeRemoval) || (mode == BeautyMode.BLEMISH_REMOVAL && blemishRemoval);
    }

    public boolean isSaveToLook() {
        return saveToLook;
    }

    public boolean isSavedToLook() {
        return savedToLook;
    }

    /** Takes the features of a look (its data or its guid) as they are stored. */
    public void loadLook(Object look, Object previous) {
        // The look is built from defaults rather than from this edit, so none of this edit's
        // values leak into it.
        final DataEditCenter lookEdit = fromLook(look, (DataEditCenter) null);
        // The map is replaced as a whole. The look's level objects are placed in it directly,
        // since lookEdit is discarded afterwards. highlightData, hasLook and the beautifier values
        // of this edit stay as they were.
        effects.clear();
        effects.putAll(lookEdit.effects);
        skinSmoother = lookEdit.skinSmoother;
        lookGuid = lookEdit.lookGuid;
    }

    public void setAutoSaved(boolean autoSaved) {
        this.autoSaved = autoSaved;
    }

    public void setBlemishRemoval(boolean blemishRemoval) {
        this.blemishRemoval = blemishRemoval;
    }

    public void setBlushData(EffectLevel blushData) {
        put(BeautyMode.BLUSH, blushData);
    }

    public void setContourData(FaceContourData contourData) {
        put(BeautyMode.FACE_CONTOUR, contourData);
    }

    public void setDoubleEyelidData(DoubleEyelidData doubleEyelidData) {
        put(BeautyMode.DOUBLE_EYELID, doubleEyelidData);
    }

    public void setEarringsData(EarringsData earringsData) {
        put(BeautyMode.EARRINGS, earringsData);
    }

    public void setEditData(MakeupEditData editData) {
        put(BeautyMode.LIP_STICK, editData);
    }

    public void setEditSessionData(EditSessionData editSessionData) {
        put(BeautyMode.FACE_ART, editSessionData);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** Sets the level the open panel edits; in the editor it is the data of the open feature. */
    public void setEffectLevel(EffectLevel level) {
        // effectLevel is always kept, even when the kind check below refuses to store the level
        // under the open feature.
        this.effectLevel = level;
        // Example: with EYE_SHADOW open, an EyeShadowData is stored under EYE_SHADOW, while a
        // plain EffectLevel is kept only in effectLevel. A null level never removes an entry.
        final BeautyMode mode = openFeature();
        // Only data of the kind the feature's getter reads stands under the feature.
        if (mode != null && level != null && newLevel(mode).getClass().isInstance(level)) {
            put(mode, level);
        }
    }

    public void setEyeBagValue(float eyeBagValue) {
        this.eyeBagValue = eyeBagValue;
    }

    public void setEyeContact(EyeContactData eyeContact) {
        put(BeautyMode.EYE_CONTACT, eyeContact);
    }

    public void setEyeContactData(EyeContactData eyeContactData) {
        put(BeautyMode.EYE_CONTACT, eyeContactData);
    }

    public void setEyeEnlargerIntensity(Object eyeEnlargerIntensity) {
        this.eyeEnlargerIntensity = eyeEnlargerIntensity;
    }

    public void setEyeEnlargerValue(int eyeEnlargerValue) {
        this.eyeEnlargerValue = eyeEnlargerValue;
    }

    public void setEyeLashesData(EffectLevel eyeLashesData) {
        put(BeautyMode.EYE_LASHES, eyeLashesData);
    }

    public void setEyeLinerData(EffectLevel eyeLinerData) {
        put(BeautyMode.EYE_LINES, eyeLinerData);
    }

    public void setEyeShadowData(EyeShadowData eyeShadowData) {
        put(BeautyMode.EYE_SHADOW, eyeShadowData);
    }

    public void setEyeSparkleValue(int eyeSparkleValue) {
        this.eyeSparkleValue = eyeSparkleValue;
    }

    public void setEyeWearData(EyeWearData eyeWearData) {
        put(BeautyMode.EYE_WEAR, eyeWearData);
    }

    public void setEyebrowData(EyebrowData eyebrowData) {
        put(BeautyMode.EYE_BROW, eyebrowData);
    }

    public void setFaceArtData(EditSessionData faceArtData) {
        put(BeautyMode.FACE_ART, faceArtData);
    }

    public void setFaceContour(FaceContourData faceContour) {
        put(BeautyMode.FACE_CONTOUR, faceContour);
    }

    public void setFaceHighlight(FaceContourData highlightData) {
        // The same field that setHighlightData writes. The map's FACE_CONTOUR entry is left
        // untouched.
        this.highlightData = highlightData;
    }

    public void setFaceReshaperIntensity(Object faceReshaperIntensity) {
        this.faceReshaperIntensity = faceReshaperIntensity;
    }

    public void setFaceReshaperValue(int faceReshaperValue) {
        this.faceReshaperValue = faceReshaperValue;
    }

    public void setHairBandData(HairBandData hairBandData) {
        put(BeautyMode.HAIR_BAND, hairBandData);
    }

    public void setHairBandData(HairBandEffectData hairBandData) {
        // HairBandEffectData is stored under HAIR_BAND too. getHairBand reads either kind through
        // their common PositionedEffectData base. Hats and necklaces follow the same pattern.
        put(BeautyMode.HAIR_BAND, hairBandData);
    }

    public void setHairDyeData(StyleData hairDyeData) {
        put(BeautyMode.HAIR_DYE, hairDyeData);
    }

    public void setHasLook(boolean hasLook) {
        this.hasLook = hasLook;
    }

    public void setHatData(HatData hatData) {
        put(BeautyMode.HAT, hatData);
    }

    public void setHatData(HatEffectData hatData) {
        put(BeautyMode.HAT, hatData);
    }

    public void setHighlightData(FaceContourData highlightData) {
        this.highlightData = highlightData;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public void setLevel(EffectLevel level) {
        // Same as setEffectLevel, including the kind check under the open feature.
        setEffectLevel(level);
    }

    public void setLipstickData(MakeupEditData lipstickData) {
        put(BeautyMode.LIP_STICK, lipstickData);
    }

    public void setLookGuid(Object lookGuid) {
        // Any non-null object marks a look as applied for isLookApplied. Null clears it.
        this.lookGuid = lookGuid;
    }

    public void setLookIntensity(Object lookIntensity) {
        this.lookIntensity = lookIntensity;
    }

    public void setLookSaved(boolean lookSaved) {
        this.lookSaved = lookSaved;
    }

    public void setLuid(int luid) {
        this.luid = luid;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setNecklaceData(NecklaceData necklaceData) {
        put(BeautyMode.NECKLACE, necklaceData);
    }

    public void setNecklaceData(NecklaceEffectData necklaceData) {
        put(BeautyMode.NECKLACE, necklaceData);
    }

    public void setNoseValue(int noseValue) {
        this.noseValue = noseValue;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setRedEyeRemoval(boolean redEyeRemoval) {
        this.redEyeRemoval = redEyeRemoval;
    }

    public void setSaveToLook(boolean saveToLook) {
        this.saveToLook = saveToLook;
    }

    public void setSavedLookName(String savedLookName) {
        this.savedLookName = savedLookName;
    }

    public void setSavedToLook(boolean savedToLook) {
        this.savedToLook = savedToLook;
    }

    public void setShineRemoval(float shineRemoval) {
        this.shineRemoval = shineRemoval;
    }

    public void setSkinSmoother(float skinSmoother) {
        this.skinSmoother = skinSmoother;
    }

    public void setSkinToner(SkinTonerData skinToner) {
        put(BeautyMode.SKIN_TONER, skinToner);
    }

    public void setSkinTonerData(SkinTonerData skinTonerData) {
        put(BeautyMode.SKIN_TONER, skinTonerData);
    }

    public void setSmoothStrength(float smoothStrength) {
        this.smoothStrength = smoothStrength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setStyleData(StyleData styleData) {
        put(BeautyMode.HAIR_DYE, styleData);
    }

    public void setTeethWhitener(int teethWhitener) {
        this.teethWhitener = teethWhitener;
    }

    public void setToneStrength(Object toneStrength) {
        this.toneStrength = toneStrength;
    }

    public void setWarp(Object warp) {
        this.warp = warp;
    }

    public void setWigData(WigData wigData) {
        put(BeautyMode.WIG, wigData);
    }

    public boolean shouldSkipLookUpload() {
        return false;
    }

    /** The panel's edit state handed to the palette writes: the open feature's data. */
    public Object w() {
        return getLevel();
    }

    public static Iterable<BeautyMode> EDIT_MODES;
    /**
     * EnumMap keeps at most one data object per BeautyMode, iterates in the enum's declaration
     * order and refuses null keys.
     */
    private final Map<BeautyMode, EffectLevel> effects = new EnumMap<>(BeautyMode.class);
    /** Stores a feature's data; null takes the feature off. */
    private void put(BeautyMode mode, EffectLevel level) {
        // Every typed setter goes through this branch. Passing null removes the feature rather
        // than storing a null that hasEffect would still count.
        if (level == null) {
            effects.remove(mode);
        } else {
            effects.put(mode, level);
        }
    }
    /** A beautifier value that was never set. */
    private static final int NO_VALUE = -1000;
    private boolean autoSaved;
    private boolean blemishRemoval;
    private boolean editing;
    /**
     * The open panel's level. setEffectLevel can make it the same object as a map entry.
     */
    private EffectLevel effectLevel;
    private float eyeBagValue;
    private Object eyeEnlargerIntensity;
    private int eyeEnlargerValue = NO_VALUE;
    private int eyeSparkleValue;
    private Object faceReshaperIntensity;
    private int faceReshaperValue = NO_VALUE;
    private boolean hasLook;
    private FaceContourData highlightData;
    private int intensity;
    private Object lookGuid;
    private Object lookIntensity;
    private boolean lookSaved;
    private int luid = NO_VALUE;
    private boolean modified;
    private int noseValue;
    private boolean pending;
    private boolean redEyeRemoval;
    private boolean saveToLook;
    private String savedLookName;
    private boolean savedToLook;
    private float shineRemoval;
    /**
     * A float so setSkinSmoother can take fractions. toEffects and getSkinSmoother truncate it,
     * and isBeautifyApplied tests it as a float.
     */
    private float skinSmoother;
    private float smoothStrength;
    private float strength;
    private int teethWhitener;
    private Object toneStrength;
    private Object warp;
    /**
     * Root of the item hierarchy. Its neutral answers (0 and null) are what an item without data
     * reports.
     */
    public static class BaseEditData {
        public int getIntensity() {
            return 0;
        }

        public String getPaletteGuid() {
            return null;
        }

        public String getPatternGuid() {
            return null;
        }
    }
    public static class DoubleEyelidData extends EffectLevel {
        public DoubleEyelidData() {
        }

        public DoubleEyelidData(String patternGuid, float intensity, Object color) {
            super(null, patternGuid, null, null, null, (int) intensity);
            this.color = color instanceof PrimitiveColor ? (PrimitiveColor) color : null;
        }

        private PrimitiveColor color;
        /** The eyelid's colour (null when none was given). */
        public PrimitiveColor getColor() {
            return color;
        }
    }
    public static class EarringsData extends PositionedEffectData {
        public EarringsData() {
        }

        /** Earrings: the item, its guid, the two ear masks, then left visible, right visible, left preview selected, right preview selected. */
        public EarringsData(SkuMetadata sku, String skuGuid, Object leftMask, Object rightMask, boolean leftVisible, boolean rightVisible, boolean leftPreview, boolean rightPreview) {
            super(sku, skuGuid, leftVisible || rightVisible);
            setEarringFlags(leftVisible, rightVisible, leftPreview, rightPreview);
        }
    }
    /** Every edit item is a base edit: intensity, palette and pattern. */
    public static class EditItem extends BaseEditData {
        /**
         * A new empty list on each call. EffectLevel overrides this with its stored colours.
         */
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return new ArrayList<>();
        }

        public int getCurvature() {
            return 0;
        }

        public int getDefinition() {
            return 0;
        }

        public int getHiddenIntensity() {
            return 0;
        }

        public int getIntensity() {
            return 0;
        }

        public String getPaletteGuid() {
            return null;
        }

        public String getPatternGuid() {
            return null;
        }

        public int getPositionX() {
            return 0;
        }

        public int getPositionY() {
            return 0;
        }

        public SkuMetadata getSku() {
            return null;
        }

        public String getStyleGuid() {
            return null;
        }

        public int getThickness() {
            return 0;
        }

        /** Whether another edit holds the same item, pattern, palette, colours and intensity. */
        public boolean isSame(EditItem other) {
            // Compares through the getters, so subclass overrides take part. Objects.equals makes
            // null fields equal to each other, and colour lists compare element by element.
            // Example: the same pattern and colours at intensity 50 and 60 are not the same.
            return other != null && Objects.equals(getSku(), other.getSku())
                    && Objects.equals(getPatternGuid(), other.getPatternGuid())
                    && Objects.equals(getPaletteGuid(), other.getPaletteGuid())
                    && Objects.equals(getColors(), other.getColors())
                    && getIntensity() == other.getIntensity();
        }

        public boolean isShapeEnabled() {
            return false;
        }

        /** Keeps the engine's placement of the (right) accessory; gives the one kept before. */
        public Object setRightSpecific(Object specific) {
            final Object previous = rightSpecific;
            rightSpecific = specific;
            return previous;
        }
        public Object setSpecific(Object specific) {
            // The same swap for the other placement slot. It returns the old value so a caller can
            // put it back.
            final Object previous = this.specific;
            this.specific = specific;
            return previous;
        }
        private Object rightSpecific;
        private Object specific;
    }
    public static class EditSessionData extends EffectLevel {
        public void addPatternGuid(Object patternGuid) {
            // The argument is cast to String, so a non-String throws ClassCastException.
            // Duplicates are kept in insertion order.
            patternIds.add((String) patternGuid);
        }

        private final Map<String, PrimitiveColor> colors = new LinkedHashMap<>();
        /** The colour of one pattern id (null when none). */
        public PrimitiveColor getColor(String id) {
            return colors.get(id);
        }

        /** The pattern ids of the session. */
        public Collection<String> getKeys() {
            return colors.keySet();
        }

        public List<String> getPatternGuids() {
            // This and getPatternIds return the live list, so a caller's change alters the
            // session.
            return patternIds;
        }

        public List<String> getPatternIds() {
            return patternIds;
        }

        public void setPatternIds(List patternIds) {
            // Copies the given list, so later changes to the caller's list do not reach the
            // session.
            this.patternIds = new ArrayList<String>(patternIds);
        }

        private List<String> patternIds = new ArrayList<>();
    }
    public static class EffectLevel extends EditItem implements Cloneable {
        public EffectLevel() {
        }

        /** An effect with its item, pattern, palette, sub-palette, colours and intensity. */
        public EffectLevel(SkuMetadata sku, String patternGuid, String paletteGuid, Object subPalette, List colors, int intensity) {
            // The colour list is stored without copying, so the caller and the level share it.
            this.sku = sku;
            this.patternGuid = patternGuid;
            this.paletteGuid = paletteGuid;
            this.subPalette = subPalette;
            this.colors = colors;
            this.intensity = intensity;
        }
        /** A copy of another effect's data. */
        public EffectLevel(EffectLevel other) {
            // Copies the colour list but shares sku, subPalette, style and mask. Fields of other's
            // subclass are not copied, so a StyleData passed in yields only its EffectLevel part.
            this(other.sku, other.patternGuid, other.paletteGuid, other.subPalette, other.colors == null ? null : new ArrayList<>(other.colors), other.intensity);
            this.style = other.style;
            this.blendName = other.blendName;
            this.templatePath = other.templatePath;
            this.color = other.color;
            this.skuSetGuid = other.skuSetGuid;
            this.mask = other.mask;
        }

        public EffectLevel(SkuMetadata sku) {
            this.sku = sku;
        }

        /** An effect with its pattern, palette, sub-palette, style name, colours and intensity. */
        public EffectLevel(SkuMetadata sku, String patternGuid, String paletteGuid, Object subPalette, String styleName, List colors, int intensity) {
            this(sku, patternGuid, paletteGuid, subPalette, colors, intensity);
            this.style = styleName;
        }
        /** The item (SKU) the effect comes from. */
        public SkuMetadata getItemInfo() {
            return getSku();
        }

        /** The blend the effect is drawn with (null: the engine's own). */
        public String getBlendName() {
            return blendName;
        }

        public void setBlendName(String blendName) {
            this.blendName = blendName;
        }

        private String blendName;
        /** The id of the effect's (first) colour as palettes store their colours: its hex RGB; null when it has none. */
        public String getColorId() {
            // Formats the first colour's RGB as at least six uppercase hex digits: 0xFF8800 gives
            // FF8800 and 0x0000FF gives 0000FF.
            return getColorList().isEmpty() ? null : String.format("%06X", getColorList().get(0).getRgb());
        }

        public List<YMKPrimitiveData.PrimitiveColor> getColorList() {
            // A null list gives a new empty list on each call, so adding to it stores nothing. A
            // list that is set is returned live.
            return colors == null ? new ArrayList<>() : colors;
        }

        /** The accessory's mask (null = no mask). */
        public YMKPrimitiveData.Mask getMask() {
            return mask;
        }

        public void setMask(YMKPrimitiveData.Mask mask) {
            this.mask = mask;
        }

        private YMKPrimitiveData.Mask mask;
        /** The guid of the effect's SKU (null when it comes from none). */
        public String getGuid() {
            // The SKU's guid, not the pattern. Use getId or getPatternId for the pattern.
            return getSkuId();
        }

        /** The effect's id: its pattern. */
        public String getId() {
            return patternGuid;
        }

        /** The SKU item (sub-palette) the effect's colours come from. */
        public String getItemGuid() {
            // subPalette may be any object, and its toString is used as the guid.
            return subPalette == null ? null : subPalette.toString();
        }

        public String getPaletteId() {
            return paletteGuid;
        }

        public String getPatternId() {
            return patternGuid;
        }

        public String getSkuId() {
            return sku == null ? null : sku.getSkuGuid();
        }

        public SkuMetadata getSkuMetadata() {
            return sku;
        }

        public String getSkuSetId() {
            return skuSetGuid;
        }

        public Object getStyle() {
            return style;
        }

        public String getSubPaletteName() {
            return getItemGuid();
        }

        /** The template file the effect's pattern comes from (null when none is named). */
        public String getTemplatePath() {
            return templatePath;
        }

        public void setTemplatePath(String templatePath) {
            this.templatePath = templatePath;
        }

        private String templatePath;

        public boolean sameAs(EffectLevel other) {
            // Delegates to EditItem.isSame, so it compares item, pattern, palette, colours and
            // intensity.
            return isSame(other);
        }

        /** The effect's one colour, which is also its colour list (as the panels and the render read it). */
        public void setColor(Object color) {
            this.color = color;
            // The colour list becomes a new one-element list, replacing whatever list was there. A
            // null colour gives [null], which is not empty, so getColorList and getColorId see one
            // entry.
            this.colors = new ArrayList<>(Collections.singletonList(color));
        }

        public void setColors(List colors) {
            // Stored as given, without copying, so the caller keeps sharing the list.
            this.colors = colors;
        }

        public void setIntensity(int intensity) {
            this.intensity = intensity;
        }

        public void setPaletteGuid(String paletteGuid) {
            this.paletteGuid = paletteGuid;
        }

        public void setPatternGuid(String patternGuid) {
            this.patternGuid = patternGuid;
        }

        public void setSkuSetGuid(String skuSetGuid) {
            this.skuSetGuid = skuSetGuid;
        }

        public void setStyle(Object style) {
            this.style = style;
        }

        private Object color;
        private List colors;
        /** Unset (-1) until set: readers take a negative intensity as unset (BlushPanel 35, HairDyePanel 50). */
        private int intensity = -1;
        private String paletteGuid;
        private String patternGuid;
        private String skuSetGuid;
        private Object style;
        private SkuMetadata sku;
        private Object subPalette;
        @Override
        public SkuMetadata getSku() {
            return sku;
        }

        @Override
        public String getPatternGuid() {
            return patternGuid;
        }

        @Override
        public String getPaletteGuid() {
            return paletteGuid;
        }

        @Override
        public int getIntensity() {
            return intensity;
        }

        @Override
        public List<YMKPrimitiveData.PrimitiveColor> getColors() {
            return getColorList();
        }

        /** A copy of this data, of the same kind, that can be changed apart from it. */
        EffectLevel copy() {
            try {
                // clone is shallow. Each mutable list this class knows of is replaced below, and
                // any field not replaced here stays shared by the original and the copy.
                final EffectLevel copy = (EffectLevel) clone();
                copy.colors = colors == null ? null : new ArrayList<>(colors);
                if (copy instanceof StyleData) {
                    final StyleData style = (StyleData) copy;
                    // primaryValues and secondaryValues start as empty lists and have no setter
                    // that could null them, so they are copied without a null check.
                    style.primaryValues = new ArrayList<>(style.primaryValues);
                    style.secondaryValues = new ArrayList<>(style.secondaryValues);
                }
                if (copy instanceof EditSessionData) {
                    final EditSessionData session = (EditSessionData) copy;
                    session.patternIds = new ArrayList<>(session.patternIds);
                }
                // colorItems is null for an EyeShadowData built with the no-argument constructor,
                // hence the check.
                if (copy instanceof EyeShadowData && ((EyeShadowData) copy).colorItems != null) {
                    final EyeShadowData shadow = (EyeShadowData) copy;
                    shadow.colorItems = new ArrayList<>(shadow.colorItems);
                }
                return copy;
            } catch (CloneNotSupportedException e) {
                // EffectLevel implements Cloneable, so the exception cannot occur here. It is
                // rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        }
    }
    public static class EyeContactData extends EffectLevel {
        public EyeContactData() {
        }

        /** Eye colour: item, pattern, palette, colours, colour intensity and opacity. */
        public EyeContactData(SkuMetadata sku, String patternGuid, String paletteGuid, List colors, float colorIntensity, float opacity) {
            // The colour intensity is kept twice: truncated as the base intensity (45.8 gives 45)
            // and exact in colorIntensity.
            super(sku, patternGuid, paletteGuid, null, colors, (int) colorIntensity);
            this.colorIntensity = colorIntensity;
            this.opacity = opacity;
        }

        public float getColorIntensity() {
            return colorIntensity;
        }

        public int getCount() {
            return 0;
        }

        /** No panel sets a density: none (0). */
        public int getDensity() {
            return 0;
        }

        public float getOpacity() {
            return opacity;
        }

        public int getRadius() {
            return 0;
        }

        public void setColorIntensity(float colorIntensity) {
            this.colorIntensity = colorIntensity;
        }

        public void setOpacity(float opacity) {
            this.opacity = opacity;
        }

        private float colorIntensity;
        private float opacity;
    }
    public static class EyeShadowData extends EffectLevel {
        /** A shadow of the panel's own (built-in) items: no brand's SKU. */
        public EyeShadowData() {
            super(SkuManager3.NO_SKU);
        }

        public EyeShadowData(SkuMetadata sku, List colorItems) {
            super(sku);
            this.colorItems = colorItems;
        }

        public List<EyeShadowColor> getColorItems() {
            // A null list gives a new empty list on each call. A list that is set is returned
            // live.
            return colorItems == null ? new ArrayList<>() : colorItems;
        }

        public List<EyeShadowColor> getColorSettings() {
            return colorSettings == null ? new ArrayList<>() : colorSettings;
        }

        public List<EyeShadowColor> getEyeShadowColors() {
            return getColorItems();
        }

        /** Whether the shadow has colours. */
        public boolean isEnabled() {
            // Either colour source counts: colour items or the base colour list.
            return !getColorItems().isEmpty() || !getColorList().isEmpty();
        }

        public boolean isSame(EyeShadowData other) {
            // Compares the EditItem fields first, then the colour items pairwise in order, each by
            // key and position. The same items in a different order are not the same.
            if (!isSame((EditItem) other) || getColorItems().size() != other.getColorItems().size()) {
                return false;
            }
            for (int i = 0; i < getColorItems().size(); i++) {
                if (!getColorItems().get(i).isSame(other.getColorItems().get(i))) {
                    return false;
                }
            }
            return true;
        }

        public void setColorItems(List colorItems) {
            this.colorItems = colorItems;
        }

        public void setColorSettings(List colorSettings) {
            this.colorSettings = colorSettings;
        }

        /** The colour of each colour item (its palette's colour at its index), in order. */
        public List<PrimitiveColor> toPrimitiveColors() {
            final List<PrimitiveColor> colors = new ArrayList<>();
            for (EyeShadowColor item : getColorItems()) {
                if (!item.getColors().isEmpty()) {
                    // Example: index 2 with three colours picks the third colour, and index 5 with
                    // three colours falls back to the first. Items without colours are skipped, so
                    // the result can be shorter than the item list.
                    colors.add(item.getColors().get(item.getColorIndex() < item.getColors().size() ? item.getColorIndex() : 0));
                }
            }
            return colors;
        }
        private List colorItems;
        private List colorSettings;
        /** One eye shadow colour: its pattern and palette, the colour's index and position, and its colours. */
        public static class EyeShadowColor {
            private final String patternGuid;
            private final String paletteGuid;
            private final int colorIndex;
            private final int position;
            private final List<PrimitiveColor> colors;
            public EyeShadowColor() {
                this(null, null, 0, 0, null);
            }

            public EyeShadowColor(String patternGuid, String paletteGuid, int colorIndex, int position, List<PrimitiveColor> colors) {
                this.patternGuid = patternGuid;
                this.paletteGuid = paletteGuid;
                this.colorIndex = colorIndex;
                this.position = position;
                this.colors = colors == null ? new ArrayList<>() : new ArrayList<>(colors);
            }

            public int getColorIndex() {
                return colorIndex;
            }

            public String getColorPath() {
                return null;
            }

            public List<PrimitiveColor> getColors() {
                return colors;
            }

            public Object getGloss() {
                return null;
            }

            public String getKey() {
                // Example: pattern p, palette q and index 3 give "p_q_3". Null guids print as
                // "null".
                return patternGuid + "_" + paletteGuid + "_" + colorIndex;
            }

            public String getName() {
                return null;
            }

            public String getPaletteGuid() {
                return paletteGuid;
            }

            public String getPatternGuid() {
                return patternGuid;
            }

            public int getPosition() {
                return position;
            }

            public int getStrength() {
                return 0;
            }

            public boolean isSame(EyeShadowColor other) {
                // Equal key and equal position make two colours the same. The colour lists
                // themselves are not compared.
                return other != null && getKey().equals(other.getKey()) && position == other.position;
            }
        }
    }
    public static class EyeWearData extends PositionedEffectData {
        public EyeWearData() {
        }

        /** Eyewear: the item, its guid, its mask and whether it is shown (its preview selected). */
        public EyeWearData(SkuMetadata sku, String skuGuid, Object mask, boolean visible) {
            super(sku, skuGuid, visible);
        }
    }
    public static class EyebrowData extends EffectLevel {
        public EyebrowData() {
        }

        public EyebrowData(SkuMetadata sku, String patternGuid, String paletteGuid, List<PrimitiveColor> colors, float intensity, int offset) {
            // The intensity is kept both as the truncated base intensity and exactly in
            // colorIntensity, which r and getOpacity read.
            super(sku, patternGuid, paletteGuid, null, colors, (int) intensity);
            this.colorIntensity = intensity;
            this.offset = offset;
        }
        public EyebrowData(SkuMetadata sku, String pattern, String palette, List<PrimitiveColor> colors, float intensity, int arch, int thickness,
                int hue, int saturation, int offset, int styleIndex, int left, int right, boolean leftFlag, boolean rightFlag) {
            this(sku, pattern, palette, colors, intensity, offset);
            this.arch = arch;
            this.thickness = thickness;
            this.hue = hue;
            this.saturation = saturation;
            this.styleIndex = styleIndex;
            this.left = left;
            this.right = right;
            this.leftFlag = leftFlag;
            this.rightFlag = rightFlag;
        }
        /**
         * -1 until an intensity is given. r reports it as is, and getOpacity rounds it to -1.
         */
        private float colorIntensity = -1f;
        private int offset;
        private int thickness;
        private int hue;
        private int saturation;
        private int styleIndex = -1;
        private int left;
        private int right;
        private boolean leftFlag;
        private boolean rightFlag;
        /** The 3D offset. */
        public int a() {
            return offset;
        }

        /** The pattern guid. */
        public String aa_() {
            return getPatternGuid();
        }

        /** The palette guid. */
        public String af_() {
            return getPaletteGuid();
        }

        /** The colours. */
        public List ah_() {
            return getColorList();
        }

        /** The hue. */
        public int b() {
            return hue;
        }

        /** Sets the colours. */
        public void b(List colors) {
            setColors(colors);
        }

        /** Sets the colour intensity. */
        public void b(float intensity) {
            colorIntensity = intensity;
        }

        /** Sets the thickness. */
        public void b(int thickness) {
            this.thickness = thickness;
        }

        /** The saturation. */
        public int c() {
            return saturation;
        }

        /** Sets the arch; gives it back. */
        public int c(int arch) {
            this.arch = arch;
            // Returns the stored arch, which is the argument just given.
            return this.arch;
        }

        /** Sets the 3D offset. */
        public void d(Object offset) {
            // Takes any Number and truncates it through intValue (3.7 gives 3). A non-Number
            // throws ClassCastException and null throws NullPointerException. e and f behave the
            // same way.
            this.offset = ((Number) offset).intValue();
        }

        /** Sets the left brow position. */
        public void e(Object left) {
            this.left = ((Number) left).intValue();
        }

        /** Sets the right brow position. */
        public void f(Object right) {
            this.right = ((Number) right).intValue();
        }

        /** The thickness. */
        public int g() {
            return thickness;
        }

        public int getAngle() {
            return 0;
        }

        public int getArch() {
            return arch;
        }

        /** The brow colour (the first colour; null when there is none). */
        public PrimitiveColor getColor() {
            return getColorList().isEmpty() ? null : getColorList().get(0);
        }

        public int getEyelashes() {
            return 0;
        }

        public Object getHeadX() {
            return null;
        }

        public Object getHeadY() {
            return null;
        }

        public int getLegacyTilt() {
            return 0;
        }

        public int getLength() {
            return 0;
        }

        public String getMaskPath() {
            return null;
        }

        public int getMode() {
            return mode;
        }

        public int getOpacity() {
            // Rounds to nearest: 62.5 gives 63, and the unset -1 gives -1.
            return Math.round(colorIntensity);
        }

        public Pattern getPattern() {
            return null;
        }

        public Object getPeakX() {
            return null;
        }

        public int getPosition() {
            return position;
        }

        /** Where the brow comes from: its pattern (null when none). */
        public Object getSource() {
            // An empty pattern string counts as no source, the same as null.
            return getPatternGuid() == null || getPatternGuid().isEmpty() ? null : getPatternGuid();
        }

        public int getSpacing() {
            return spacing;
        }

        public Object getTailX() {
            return null;
        }

        public Object getTailY() {
            return null;
        }

        public int getTilt() {
            return tilt;
        }

        public int getWidth() {
            return 0;
        }

        /** The arch. */
        public int h() {
            return arch;
        }

        /** The offset. */
        public int i() {
            return offset;
        }

        /** Whether a brow pattern is applied. */
        public boolean isApplied() {
            return getSource() != null;
        }

        public boolean isHidden() {
            return false;
        }

        public boolean isNewMode() {
            return false;
        }

        /** The style index. */
        public int j() {
            return styleIndex;
        }

        /** Whether the left brow value is set. */
        public boolean k() {
            return leftFlag;
        }

        /** Whether the right brow value is set. */
        public boolean l() {
            return rightFlag;
        }

        public boolean m() {
            return false;
        }

        /** The left brow position. */
        public int n() {
            return left;
        }

        /** The right brow position. */
        public int o() {
            return right;
        }

        /** The colour intensity (-1 = none). */
        public float r() {
            return colorIntensity;
        }

        public void setArch(int arch) {
            this.arch = arch;
        }

        /**
         * This overloads setIntensity(int) rather than overriding it. A float argument sets only
         * colorIntensity, and an int sets only the base intensity, as putEffect does.
         */
        public void setIntensity(float colorIntensity) {
            this.colorIntensity = colorIntensity;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setModeLevel(int modeLevel) {
            this.modeLevel = modeLevel;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        public void setTilt(int tilt) {
            this.tilt = tilt;
        }

        private int arch;
        private int mode;
        private int modeLevel;
        private int position;
        private int spacing;
        private int tilt;
    }
    public static class FaceContourData extends EffectLevel {
        public FaceContourData() {
        }

        /** A contour layer rebuilt for an item: pattern, palette, colours, the item and sub-palette guids, the layer and the colour index. */
        public FaceContourData(SkuMetadata sku, String patternGuid, String paletteGuid, Object colors, String skuItemGuid, String subPaletteGuid, int shapeIndex, int colorIndex) {
            // The colours may be any object. Only a List is copied, anything else gives no
            // colours, and the intensity starts at 0.
            super(sku, patternGuid, paletteGuid, null, colors instanceof List ? new ArrayList<>((List) colors) : null, 0);
            this.skuItemGuid = skuItemGuid;
            this.subPaletteGuid = subPaletteGuid;
            this.colorIndex = colorIndex;
            this.shapeIndex = shapeIndex;
        }
        /** A live contour layer: its pattern, palette, colours, intensity, contour mode and the colour and shape indexes. */
        public FaceContourData(SkuMetadata sku, String patternGuid, String paletteGuid, List<PrimitiveColor> colors, int intensity, String contourMode, int colorIndex, int shapeIndex) {
            super(sku, patternGuid, paletteGuid, null, colors, intensity);
            this.colorIndex = colorIndex;
            this.shapeIndex = shapeIndex;
            // This class keeps its own copy of the colours next to the base list. getColorList and
            // the getters read the base one.
            this.colors = colors == null ? null : new ArrayList<>(colors);
        }

        public int getColorIndex() {
            return colorIndex;
        }

        public int getSelectedIndex() {
            return colorIndex;
        }

        /** The index of the layer's shape. */
        public int getShape() {
            return shapeIndex;
        }

        public String getSkuItemGuid() {
            return skuItemGuid;
        }

        /** The item the layer comes from (SkuManager3.NO_SKU for none), as FaceContourPanel compares it. */
        public Object getSkuType() {
            return getSku();
        }

        public String getSubPaletteGuid() {
            return subPaletteGuid;
        }

        /** The layer's strength (a look writes it as the effect's intensity). */
        public int getWidth() {
            // The width is the intensity, so setting either one moves both.
            return getIntensity();
        }

        public boolean isSame(FaceContourData other) {
            // Adds the colour index to EditItem's comparison. The shape index is not compared.
            return isSame((EditItem) other) && colorIndex == other.colorIndex;
        }

        public void setColors(ArrayList colors) {
            // This overload takes an ArrayList and updates both the base list and this class's
            // field. A call with a plain List reaches only the base setter.
            super.setColors(colors);
            this.colors = colors;
        }

        private ArrayList colors;
        private int colorIndex;
        private int shapeIndex;
        private String skuItemGuid;
        private String subPaletteGuid;
    }
    public static class HairBandData extends PositionedEffectData {
        public HairBandData() {
        }

        public HairBandData(SkuMetadata sku, String skuGuid, Object mask, boolean visible) {
            super(sku, skuGuid, visible);
        }
    }
    public static class HairBandEffectData extends PositionedEffectData {
        public HairBandEffectData() {
        }

        public HairBandEffectData(SkuMetadata sku, String templateName, AccessoryMask mask, boolean visible) {
            super(sku, templateName, visible);
        }
    }
    public static class HatData extends PositionedEffectData {
        public HatData() {
        }

        public HatData(SkuMetadata sku, String skuGuid, Object mask, boolean visible) {
            super(sku, skuGuid, visible);
        }
    }
    public static class HatEffectData extends PositionedEffectData {
        public HatEffectData() {
        }

        public HatEffectData(SkuMetadata sku, String templateName, AccessoryMask mask, boolean visible) {
            super(sku, templateName, visible);
        }
    }
    public static class LipstickEffectSettings {
        public LipstickEffectSettings() {
        }

        public LipstickEffectSettings(Object gloss, Object shimmerDensity, Object shimmerGranularity, int shimmerIntensity) {
        }

        public LipstickEffectSettings(Object gloss, int shimmerIntensity, Object shimmerGranularity, Object shimmerDensity) {
        }
    }
    public static class MakeupEditData extends EffectLevel {
        public MakeupEditData() {
        }

        /** Lipstick: item, pattern, palette, style name, colours, intensity, lipstick type and effect settings. */
        public MakeupEditData(SkuMetadata sku, String patternGuid, String paletteGuid, String styleName, List colors, Object intensity, Object gloss, LipstickEffectSettings effectSettings) {
            // The intensity must be a Number. Its intValue is used, so 70.0 gives 70.
            super(sku, patternGuid, paletteGuid, null, styleName, colors, ((Number) intensity).intValue());
            this.gloss = gloss;
            this.effectSettings = effectSettings;
        }
        /** The colour data of the seven values the lipstick panels set. */
        public static PatternInfoDao.YmkLipstick.MakeupColorData createColorData(int color, int gloss, int shimmerIntensity, int shimmerGranularity, int shimmerDensity, int shimmerColor, int shimmerValue) {
            // Passes the seven values to MakeupColorData.of in the order given.
            return MakeupColorData.of(color, gloss, shimmerIntensity, shimmerGranularity, shimmerDensity, shimmerColor, shimmerValue);
        }
        /** The lipstick's colour data: its colour, gloss and texture level. */
        public MakeupColorData getColorData() {
            final List<PrimitiveColor> colors = getColorList();
            // The colour is the first colour's value, or 0 when there is none. Gloss counts only
            // when it is a Number, else 0. textureLevel is the last argument and the rest are
            // zero.
            return MakeupColorData.of(colors.isEmpty() ? 0 : colors.get(0).getColor(), gloss instanceof Number ? ((Number) gloss).intValue() : 0,
                    0, 0, 0, 0, 0, 0, 0, 0, textureLevel);
        }

        public void setEffectSettings(LipstickEffectSettings effectSettings) {
            this.effectSettings = effectSettings;
        }

        public void setGloss(Object gloss) {
            this.gloss = gloss;
        }

        public void setLipStyle(Object lipStyle) {
            this.lipStyle = lipStyle;
        }

        public void setTextureLevel(int textureLevel) {
            this.textureLevel = textureLevel;
        }

        private LipstickEffectSettings effectSettings;
        private Object gloss;
        private Object lipStyle;
        private int textureLevel;
    }
    public static class NecklaceData extends PositionedEffectData {
        public NecklaceData() {
        }

        public NecklaceData(SkuMetadata sku, String skuGuid, Object mask, boolean visible) {
            super(sku, skuGuid, visible);
        }
    }
    public static class NecklaceEffectData extends PositionedEffectData {
        public NecklaceEffectData() {
        }

        public NecklaceEffectData(SkuMetadata sku, String templateName, AccessoryMask mask, boolean visible) {
            super(sku, templateName, visible);
        }
    }
    public static class PositionedEffectData extends EffectLevel {
        public PositionedEffectData() {
        }

        /** An accessory: its item, its item guid (or template name) and whether it is shown. */
        PositionedEffectData(SkuMetadata sku, String source, boolean visible) {
            super(sku);
            // source holds the item guid or the template name. getSkuGuid, getTemplateName and
            // hasEffect all read it.
            this.source = source;
            this.visible = visible;
        }
        /** The earrings' flags: left visible, right visible, left preview selected, right preview selected. */
        void setEarringFlags(boolean leftVisible, boolean rightVisible, boolean leftPreview, boolean rightPreview) {
            this.leftVisible = leftVisible;
            this.rightVisible = rightVisible;
            this.leftPreview = leftPreview;
            this.rightPreview = rightPreview;
        }

        /** An accessory sits on no contour layer: its position is none. */
        public YMKPrimitiveData.Effect.Position getPosition() {
            return YMKPrimitiveData.Effect.Position.NONE;
        }

        public String getSkuGuid() {
            return source;
        }

        public String getTemplateName() {
            return source;
        }

        public Object getVariant() {
            return null;
        }

        /** Whether an item is chosen. */
        public boolean hasEffect() {
            // Null or "" gives false. Any other string, even whitespace, counts as chosen.
            return source != null && !source.isEmpty();
        }

        public boolean isLeftEarringVisible() {
            return leftVisible;
        }

        public boolean isLeftPreviewSelected() {
            return leftPreview;
        }

        public boolean isPreviewSelected() {
            return visible;
        }

        public boolean isRightEarringVisible() {
            return rightVisible;
        }

        public boolean isRightPreviewSelected() {
            return rightPreview;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setSkuGuid(String source) {
            this.source = source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        private boolean visible;
        private boolean leftVisible;
        private boolean rightVisible;
        private boolean leftPreview;
        private boolean rightPreview;
        private String source;
    }
    public static class SkinTonerData extends EffectLevel {
        public SkinTonerData() {
        }

        public SkinTonerData(SkuMetadata sku, String paletteGuid, Object colors, int intensity, YMKPrimitiveData.FoundationIntensityMode tonerType) {
            // A skin toner has no pattern. Colours are kept only when a List is given.
            super(sku, null, paletteGuid, null, colors instanceof List ? (List) colors : null, intensity);
            this.tonerType = tonerType;
        }

        private YMKPrimitiveData.FoundationIntensityMode tonerType;
        public YMKPrimitiveData.FoundationIntensityMode getTonerType() {
            return tonerType;
        }

        public boolean isSame(SkinTonerData other) {
            // Adds the toner type to EditItem's comparison.
            return isSame((EditItem) other) && tonerType == other.tonerType;
        }
    }
    public static class StyleData extends EffectLevel {
        public StyleData() {
        }

        /** Hair dye made from an effect and its shine intensity. */
        public StyleData(EffectLevel level, int shineIntensity) {
            // Built on the level's EffectLevel part through the copy constructor, with a
            // one-element shine intensity list.
            super(level);
            this.shineIntensities = new ArrayList<>(Collections.singletonList(shineIntensity));
        }

        public StyleData(EffectLevel level, HairDyeItem item) {
            super(level);
        }

        public Object getCategory() {
            return null;
        }

        public float getColorBlend() {
            return colorBlend;
        }

        public List<String> getColorGuids() {
            return new ArrayList<>();
        }

        public List<Integer> getColorIntensities() {
            return colorIntensities == null ? new ArrayList<>() : colorIntensities;
        }

        public int getColorIntensity() {
            // A colour intensity that is not a Number, including null, reads as 0.
            return colorIntensity instanceof Number ? ((Number) colorIntensity).intValue() : 0;
        }

        public Object getFilterSetting() {
            return null;
        }

        public List<String> getItemGuids() {
            return new ArrayList<>();
        }

        public String getLabel() {
            return null;
        }

        public int getLevel() {
            return 0;
        }

        public int getOmbreLineOffset() {
            // Truncated from the stored float: 12.8 gives 12. getOmbreRange does the same.
            return (int) ombreLineOffset;
        }

        public int getOmbreRange() {
            return (int) ombreRange;
        }

        public List<String> getPaletteGuids() {
            return paletteGuids == null ? new ArrayList<>() : paletteGuids;
        }

        public List<Integer> getPositions() {
            return new ArrayList<>();
        }

        /** Per-colour primary values (get(i)/set(i, v) by the colour panel). */
        public List<Integer> getPrimaryValues() {
            // The live list, so set(i, v) by the panel changes this style directly. An index that
            // was never added throws.
            return primaryValues;
        }

        public List<Integer> getRotations() {
            return new ArrayList<>();
        }

        public int getScale() {
            return 0;
        }

        public List<Integer> getSecondaryValues() {
            return secondaryValues;
        }

        public List<Integer> getShineIntensities() {
            return shineIntensities == null ? new ArrayList<>() : shineIntensities;
        }

        /** The guid of the item the style comes from. */
        public String getSkuGuid() {
            return getSku() == null ? null : getSku().getSkuGuid();
        }

        public List<String> getSkuIds() {
            return new ArrayList<>();
        }

        public List<String> getStyleGuids() {
            return new ArrayList<>();
        }

        public List<String> getTemplateIds() {
            return new ArrayList<>();
        }

        public boolean isColorReversed() {
            return colorReversed;
        }

        /** Whether the style has colours. */
        public boolean isEnabled() {
            return !getColorList().isEmpty();
        }

        public boolean isReversed() {
            return colorReversed;
        }

        public StyleData setColorBlend(float colorBlend) {
            this.colorBlend = colorBlend;
            return this;
        }

        public StyleData setColorIntensities(List<Integer> intensities) {
            // Copies the list, so later changes to the caller's list do not reach the style. null
            // clears it, and the getter then gives a fresh empty list.
            this.colorIntensities = intensities == null ? null : new ArrayList<>(intensities);
            return this;
        }

        public void setColorIntensity(Object colorIntensity) {
            this.colorIntensity = colorIntensity;
        }

        public void setColorReversed(boolean colorReversed) {
            this.colorReversed = colorReversed;
        }

        public void setIntensity(float intensity) {
            // Forwards to EffectLevel.setIntensity(int), truncating 55.9 to 55.
            setIntensity((int) intensity);
        }

        public void setOmbreLineOffset(float ombreLineOffset) {
            this.ombreLineOffset = ombreLineOffset;
        }

        public void setOmbreRange(float ombreRange) {
            this.ombreRange = ombreRange;
        }

        public void setPaletteGuids(List paletteGuids) {
            this.paletteGuids = paletteGuids;
        }

        public StyleData setShineIntensities(List<Integer> intensities) {
            this.shineIntensities = intensities == null ? null : new ArrayList<>(intensities);
            return this;
        }

        private float colorBlend;
        private List<Integer> colorIntensities;
        private List<Integer> primaryValues = new ArrayList<>();
        private List<Integer> secondaryValues = new ArrayList<>();
        private String presetGuid;
        private boolean matching;
        /** The style is a two-colour (ombre) style. */
        public boolean o() {
            // Two or more colours count as ombre. A single colour gives false.
            return getColorList().size() > 1;
        }

        /** The preset the style was made from. */
        public void a(String presetGuid) {
            this.presetGuid = presetGuid;
        }

        /** Whether the colours match the preset. */
        public void a(boolean isMatching) {
            this.matching = isMatching;
        }

        private Object colorIntensity;
        private boolean colorReversed;
        private float ombreLineOffset;
        private float ombreRange;
        private List paletteGuids;
        private List<Integer> shineIntensities;
    }
    public static class WigData extends EffectLevel {
        public WigData() {
        }

        /** A wig: item, pattern, palette, colours, intensity, palette id, warp mask, dirty and old flags. */
        public WigData(SkuMetadata sku, String patternGuid, String paletteGuid, List colors, float intensity, String paletteId, AccessoryMask warpMask, boolean dirty, boolean old) {
            // The intensity is truncated to the base int, so 80.6 gives 80.
            super(sku, patternGuid, paletteGuid, null, colors, (int) intensity);
            this.paletteId = paletteId;
            this.warpMask = warpMask;
            this.dirty = dirty;
        }
        /** The wig colour (the first colour; null when there is none). */
        public PrimitiveColor getColor() {
            return getColorList().isEmpty() ? null : getColorList().get(0);
        }

        public boolean hasWarp() {
            return warpMask != null;
        }

        /** Whether no wig is chosen: no pattern and no colour (as the wig panel's empty wig data). */
        public boolean isEmpty() {
            // Example: pattern "" with no colours is empty. A colour alone, with no pattern, makes
            // it not empty.
            return (getPatternGuid() == null || getPatternGuid().isEmpty()) && getColorList().isEmpty();
        }

        /** Whether the user changed the wig (the data is dirty). */
        public boolean isUserAdjusted() {
            // Reads the dirty flag, which the constructor and setDirty set.
            return dirty;
        }

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaletteId(String paletteId) {
            this.paletteId = paletteId;
        }

        private AccessoryMask warpMask;
        private boolean dirty;
        private String name;
        private String paletteId;
    }
}
